package com.un4seen.bass;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Un4seen's BASSMIDI Java wrapper (com.un4seen.bass.BASSMIDI), whose native
 * renderer (libbassmidi.so) is not available here. With the members com.un4seen.bass.my.BassMidi
 * calls, it makes BASS streams (see BASS) from a standard MIDI file or from an event list,
 * reading their tempo map and length in ticks, and keeps the soundfonts set on them. A
 * soundfont loads only from a readable SF2 file (RIFF "sfbk"). No sound is made.
 */
public class BASSMIDI {

    // event types used by the callers' event lists
    static final int MIDI_EVENT_END = 0;
    static final int MIDI_EVENT_TEMPO = 62;

    private static final int DEFAULT_US_PER_QUARTER = 500000; // 120 bpm
    private static final Set<Integer> FONTS = new HashSet<>();
    private static int nextFont = 1;
    private static BASS_MIDI_FONT[] defaultFonts = new BASS_MIDI_FONT[0];

    public static class BASS_MIDI_EVENT {
        public int event;
        public int param;
        public int tick;
    }

    public static class BASS_MIDI_FONT {
        public int font;
        public int preset;
        public int bank;
    }

    /** Loads a soundfont: a handle for a readable SF2 file, else 0. */
    public static int BASS_MIDI_FontInit(String file, int flags) {
        if (file == null) {
            return 0;
        }
        byte[] head = new byte[12];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(head);
        } catch (IOException e) {
            return 0;
        }
        String riff = new String(head, 0, 4), form = new String(head, 8, 4);
        // Only the SF2 header is checked here; the library also loads SFZ soundfonts.
        if (!"RIFF".equals(riff) || !"sfbk".equals(form)) {
            return 0;
        }
        synchronized (BASS.LOCK) {
            int handle = nextFont++;
            FONTS.add(handle);
            return handle;
        }
    }

    public static boolean BASS_MIDI_FontFree(int handle) {
        synchronized (BASS.LOCK) {
            return FONTS.remove(handle);
        }
    }

    /** Sets the fonts of a stream, or the default fonts with handle 0. */
    public static boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONT[] fonts, int count) {
        synchronized (BASS.LOCK) {
            BASS.Channel c = BASS.CHANNELS.get(handle);
            if (handle != 0 && c == null) {
                return false;
            }
            BASS_MIDI_FONT[] copy = new BASS_MIDI_FONT[Math.max(0, Math.min(count, fonts == null ? 0 : fonts.length))];
            for (int i = 0; i < copy.length; i++) {
                if (fonts[i] == null || !FONTS.contains(fonts[i].font)) {
                    return false;
                }
                copy[i] = copyOf(fonts[i]);
            }
            if (handle == 0) {
                defaultFonts = copy;
            } else {
                c.fonts = copy;
            }
            return true;
        }
    }

    /**
     * Fills fonts (up to count) with the stream's fonts (the default fonts for a stream that has
     * none of its own, or for handle 0) and returns how many it has; -1 for an unknown stream.
     */
    public static int BASS_MIDI_StreamGetFonts(int handle, BASS_MIDI_FONT[] fonts, int count) {
        synchronized (BASS.LOCK) {
            BASS.Channel c = BASS.CHANNELS.get(handle);
            if (handle != 0 && c == null) {
                return -1;
            }
            BASS_MIDI_FONT[] own = c != null && c.fonts != null ? c.fonts : defaultFonts;
            for (int i = 0; fonts != null && i < count && i < fonts.length && i < own.length; i++) {
                fonts[i] = copyOf(own[i]);
            }
            return own.length;
        }
    }

    /** Applies an event to a stream: a tempo or other controller change does not alter its map here. */
    public static boolean BASS_MIDI_StreamEvent(int handle, int chan, int event, int param) {
        synchronized (BASS.LOCK) {
            return BASS.CHANNELS.containsKey(handle);
        }
    }

    /**
     * A stream from an event list at ppqn ticks per quarter note. The list runs to its
     * MIDI_EVENT_END (or its last element); its length is the tick of that end.
     */
    public static int BASS_MIDI_StreamCreateEvents(BASS_MIDI_EVENT[] events, int ppqn, int flags, int freq) {
        if (events == null || ppqn <= 0) {
            return 0;
        }
        List<long[]> tempos = new ArrayList<>();
        long length = 0;
        for (BASS_MIDI_EVENT e : events) {
            if (e == null) {
                break;
            }
            length = Math.max(length, e.tick);
            if (e.event == MIDI_EVENT_TEMPO && e.param > 0) {
                tempos.add(new long[]{e.tick, e.param});
            } else if (e.event == MIDI_EVENT_END) {
                break;
            }
        }
        // flags and freq are ignored here, so BASS reports byte lengths and positions at the
        // BASS_Init rate. The library renders the stream at freq.
        return BASS.addChannel(channel(tempos, ppqn, length));
    }

    /** A stream from a standard MIDI file (offset/length select part of the file; 0 length = to its end). */
    public static int BASS_MIDI_StreamCreateFile(String file, long offset, long length, int flags, int freq) {
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(new File(file), "r")) {
            long size = length > 0 ? length : in.length() - offset;
            if (offset < 0 || size <= 0 || size > Integer.MAX_VALUE) {
                return 0;
            }
            data = new byte[(int) size];
            in.seek(offset);
            in.readFully(data);
        } catch (IOException | NullPointerException e) {
            return 0;
        }
        try {
            return BASS.addChannel(parseMidi(data));
        } catch (RuntimeException e) {
            return 0; // not a standard MIDI file
        }
    }

    private static BASS_MIDI_FONT copyOf(BASS_MIDI_FONT f) {
        BASS_MIDI_FONT c = new BASS_MIDI_FONT();
        c.font = f.font;
        c.preset = f.preset;
        c.bank = f.bank;
        return c;
    }

    /** Tempo changes {tick, microseconds per quarter} (any order) → a channel's tempo map. */
    private static BASS.Channel channel(List<long[]> tempos, int ppqn, long lengthTicks) {
        java.util.Collections.sort(tempos, (a, b) -> Long.compare(a[0], b[0]));
        List<long[]> map = new ArrayList<>();
        map.add(new long[]{0, DEFAULT_US_PER_QUARTER});
        for (long[] t : tempos) {
            if (map.get(map.size() - 1)[0] == t[0]) {
                map.get(map.size() - 1)[1] = t[1];
            } else {
                map.add(t);
            }
        }
        long[] ticks = new long[map.size()];
        double[] usPerTick = new double[map.size()];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = map.get(i)[0];
            usPerTick[i] = map.get(i)[1] / (double) ppqn;
        }
        return new BASS.Channel(ticks, usPerTick, lengthTicks);
    }

    /** Reads the header, the tempo changes and the end tick of every track of an SMF. */
    private static BASS.Channel parseMidi(byte[] d) {
        // Only data that starts with MThd is read here; the library also opens RIFF MIDI (RMID)
        // files.
        if (d.length < 14 || d[0] != 'M' || d[1] != 'T' || d[2] != 'h' || d[3] != 'd') {
            throw new IllegalArgumentException("no MThd");
        }
        int headLen = be32(d, 4);
        int tracks = be16(d, 10);
        int division = (short) be16(d, 12);
        List<long[]> tempos = new ArrayList<>();
        long length = 0;
        int p = 8 + headLen;
        for (int t = 0; t < tracks && p + 8 <= d.length; t++) {
            int chunkLen = be32(d, p + 4);
            boolean isTrack = d[p] == 'M' && d[p + 1] == 'T' && d[p + 2] == 'r' && d[p + 3] == 'k';
            int start = p + 8, end = Math.min(d.length, start + chunkLen);
            p = start + chunkLen;
            if (!isTrack) {
                t--;
                continue;
            }
            long tick = 0;
            int q = start, status = 0;
            int[] pos = new int[1];
            while (q < end) {
                pos[0] = q;
                tick += vlq(d, pos);
                q = pos[0];
                int b = d[q] & 0xff;
                if (b >= 0x80) {
                    q++;
                    if (b < 0xf0) {
                        status = b; // running status only for channel messages
                    }
                } else {
                    b = status;
                }
                if (b == 0xff) { // meta event
                    int type = d[q++] & 0xff;
                    pos[0] = q;
                    int len = (int) vlq(d, pos);
                    q = pos[0];
                    if (type == 0x51 && len == 3) {
                        tempos.add(new long[]{tick, ((d[q] & 0xff) << 16) | ((d[q + 1] & 0xff) << 8) | (d[q + 2] & 0xff)});
                    }
                    q += len;
                    if (type == 0x2f) {
                        break;
                    }
                } else if (b == 0xf0 || b == 0xf7) { // sysex
                    pos[0] = q;
                    int len = (int) vlq(d, pos);
                    q = pos[0] + len;
                } else {
                    int hi = b & 0xf0;
                    if (hi < 0x80) {
                        throw new IllegalArgumentException("bad event");
                    }
                    q += (hi == 0xc0 || hi == 0xd0) ? 1 : 2;
                }
            }
            length = Math.max(length, tick);
        }
        if (division < 0) { // SMPTE: frames per second × ticks per frame, no tempo
            int fps = -(division >> 8), perFrame = division & 0xff;
            double us = 1000000.0 / (fps * perFrame);
            return new BASS.Channel(new long[]{0}, new double[]{us}, length);
        }
        if (division == 0) {
            throw new IllegalArgumentException("division 0");
        }
        return channel(tempos, division, length);
    }

    private static int be16(byte[] d, int i) {
        return ((d[i] & 0xff) << 8) | (d[i + 1] & 0xff);
    }

    private static int be32(byte[] d, int i) {
        return (be16(d, i) << 16) | be16(d, i + 2);
    }

    private static long vlq(byte[] d, int[] pos) {
        long v = 0;
        int b;
        do {
            b = d[pos[0]++] & 0xff;
            v = (v << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return v;
    }
}
