package com.un4seen.bass;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Un4seen's BASS Java wrapper (com.un4seen.bass.BASS), whose native engine
 * (libbass.so) renders audio on the device and is not available here. It keeps the state the
 * engine reports, with the members com.un4seen.bass.my.BassMidi calls: the device (initialised,
 * started or stopped), streams by handle (made by BASSMIDI), each playing, paused or stopped,
 * with its length, and a position that advances with the elapsed time (SystemClock.uptimeMillis)
 * while it plays and stops at the end. No sound is made.
 */
public class BASS {

    // BASS_ChannelIsActive return values
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;
    /** paused because the output device is stopped (BASS_Stop); BASS_Start resumes it */
    public static final int BASS_ACTIVE_PAUSED_DEVICE = 4;

    /** stream flag: free the stream when it ends (the stand-in holds no native memory to free) */
    public static final int BASS_STREAM_AUTOFREE = 0x40000;

    // position modes of BASS_ChannelGetLength / BASS_ChannelGetPosition
    static final int BASS_POS_BYTE = 0;
    static final int BASS_POS_MIDI_TICK = 2;

    static final Object LOCK = new Object();
    static final Map<Integer, Channel> CHANNELS = new HashMap<>();
    private static final List<Integer> PLUGINS = new ArrayList<>();
    private static int nextHandle = 1;
    private static boolean initialized;
    private static boolean started;
    private static int outputFreq = 44100;

    public static class Utils {
        /** A 16-bit value from a low and a high byte. */
        public static int MAKEWORD(int lo, int hi) {
            return (lo & 0xff) | ((hi & 0xff) << 8);
        }
    }

    /**
     * A stream: its tempo map (tick where each tempo starts, microseconds per tick), its length
     * in ticks and its play state. Position = microseconds played, turned into ticks on demand.
     */
    static class Channel {
        final long[] segTick;
        final double[] segUsPerTick;
        final long lengthTicks;
        int state = BASS_ACTIVE_STOPPED;
        boolean ended;
        long playedUs;      // microseconds played before the current run
        long runStartMs;    // uptime when the current run started (state PLAYING)
        final Map<Integer, Float> attributes = new HashMap<>();
        BASSMIDI.BASS_MIDI_FONT[] fonts;

        Channel(long[] segTick, double[] segUsPerTick, long lengthTicks) {
            this.segTick = segTick;
            this.segUsPerTick = segUsPerTick;
            this.lengthTicks = lengthTicks;
        }

        long ticksToUs(long ticks) {
            double us = 0;
            for (int i = 0; i < segTick.length; i++) {
                long end = i + 1 < segTick.length ? Math.min(segTick[i + 1], ticks) : ticks;
                if (end > segTick[i]) {
                    us += (end - segTick[i]) * segUsPerTick[i];
                }
            }
            return Math.round(us);
        }

        long usToTicks(long us) {
            double left = us;
            for (int i = 0; i < segTick.length; i++) {
                if (i + 1 < segTick.length) {
                    double segUs = (segTick[i + 1] - segTick[i]) * segUsPerTick[i];
                    if (left >= segUs) {
                        left -= segUs;
                        continue;
                    }
                }
                return segTick[i] + (long) (left / segUsPerTick[i]);
            }
            return 0;
        }

        /** Brings the position up to now; a stream that reached its end stops there. */
        void update() {
            if (state != BASS_ACTIVE_PLAYING) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            playedUs += (now - runStartMs) * 1000L;
            runStartMs = now;
            long lengthUs = ticksToUs(lengthTicks);
            if (playedUs >= lengthUs) {
                playedUs = lengthUs;
                // A stream that ends keeps its handle here, even one made with
                // BASS_STREAM_AUTOFREE. The library frees such a stream at its end, so its handle
                // stops working.
                state = BASS_ACTIVE_STOPPED;
                ended = true;
            }
        }

        long positionTicks() {
            return ended ? lengthTicks : Math.min(usToTicks(playedUs), lengthTicks);
        }

        void run() {
            state = BASS_ACTIVE_PLAYING;
            runStartMs = SystemClock.uptimeMillis();
        }
    }

    /** Registers a new stream and returns its handle, or 0 when the device is not initialised. */
    static int addChannel(Channel channel) {
        synchronized (LOCK) {
            if (!initialized) {
                return 0;
            }
            int handle = nextHandle++;
            CHANNELS.put(handle, channel);
            return handle;
        }
    }

    public static boolean BASS_Init(int device, int freq, int flags) {
        synchronized (LOCK) {
            if (initialized) {
                return false; // already initialised
            }
            initialized = true;
            started = true;
            if (freq > 0) {
                outputFreq = freq;
            }
            return true;
        }
    }

    public static boolean BASS_Free() {
        synchronized (LOCK) {
            if (!initialized) {
                return false;
            }
            CHANNELS.clear();
            initialized = false;
            started = false;
            return true;
        }
    }

    /** Starts (or resumes) the output; streams paused by BASS_Stop play on. */
    public static boolean BASS_Start() {
        synchronized (LOCK) {
            if (!initialized) {
                return false;
            }
            started = true;
            for (Channel c : CHANNELS.values()) {
                if (c.state == BASS_ACTIVE_PAUSED_DEVICE) {
                    c.run();
                }
            }
            return true;
        }
    }

    /** Stops the whole output: every playing stream pauses until BASS_Start. */
    public static boolean BASS_Stop() {
        synchronized (LOCK) {
            if (!initialized) {
                return false;
            }
            started = false;
            for (Channel c : CHANNELS.values()) {
                c.update();
                if (c.state == BASS_ACTIVE_PLAYING) {
                    c.state = BASS_ACTIVE_PAUSED_DEVICE;
                }
            }
            return true;
        }
    }

    /** Plugins are native add-ons: a handle is given for a file that exists, else 0. */
    public static int BASS_PluginLoad(String file, int flags) {
        synchronized (LOCK) {
            // Any existing file is accepted as a plugin here. The library loads the file as native
            // code and fails for one that is not a BASS plugin for the device.
            if (file == null || !new java.io.File(file).isFile()) {
                return 0;
            }
            int handle = nextHandle++;
            PLUGINS.add(handle);
            return handle;
        }
    }

    /** Frees one plugin, or all of them with handle 0. */
    public static boolean BASS_PluginFree(int handle) {
        synchronized (LOCK) {
            if (handle == 0) {
                PLUGINS.clear();
                return true;
            }
            return PLUGINS.remove(Integer.valueOf(handle));
        }
    }

    /** Plays a stream from where it is; from the start when restart is set or it has ended. */
    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        synchronized (LOCK) {
            Channel c = CHANNELS.get(handle);
            if (c == null || !started) {
                return false; // bad handle, or the output is stopped
            }
            c.update();
            if (restart || c.ended) {
                c.playedUs = 0;
                c.ended = false;
            }
            if (c.state != BASS_ACTIVE_PLAYING) {
                c.run();
            }
            return true;
        }
    }

    public static boolean BASS_ChannelPause(int handle) {
        synchronized (LOCK) {
            Channel c = CHANNELS.get(handle);
            if (c == null) {
                return false;
            }
            c.update();
            if (c.state != BASS_ACTIVE_PLAYING) {
                return false; // not playing
            }
            c.state = BASS_ACTIVE_PAUSED;
            return true;
        }
    }

    public static int BASS_ChannelIsActive(int handle) {
        synchronized (LOCK) {
            Channel c = CHANNELS.get(handle);
            if (c == null) {
                return BASS_ACTIVE_STOPPED;
            }
            c.update();
            return c.state;
        }
    }

    public static boolean BASS_StreamFree(int handle) {
        synchronized (LOCK) {
            return CHANNELS.remove(handle) != null;
        }
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        synchronized (LOCK) {
            Channel c = CHANNELS.get(handle);
            if (c == null) {
                return false;
            }
            // Any attribute number is stored here and changes nothing in playback or position. The
            // library rejects an attribute the channel does not support and applies the rest, such
            // as volume.
            c.attributes.put(attrib, value);
            return true;
        }
    }

    /** Length in ticks (BASS_POS_MIDI_TICK) or in bytes of 16-bit stereo output; -1 on error. */
    public static long BASS_ChannelGetLength(int handle, int mode) {
        synchronized (LOCK) {
            Channel c = CHANNELS.get(handle);
            if (c == null) {
                return -1;
            }
            return inMode(c, c.lengthTicks, mode);
        }
    }

    /** Position in ticks (BASS_POS_MIDI_TICK) or in bytes of 16-bit stereo output; -1 on error. */
    public static long BASS_ChannelGetPosition(int handle, int mode) {
        synchronized (LOCK) {
            Channel c = CHANNELS.get(handle);
            if (c == null) {
                return -1;
            }
            c.update();
            return inMode(c, c.positionTicks(), mode);
        }
    }

    private static long inMode(Channel c, long ticks, int mode) {
        if (mode == BASS_POS_MIDI_TICK) {
            return ticks;
        }
        if (mode == BASS_POS_BYTE) {
            // Bytes assume 16-bit stereo at the rate given to BASS_Init, whatever the stream was
            // made with; the library counts in the stream's own rate and sample format. Example:
            // one second is 1000000 us, giving 1000000 * 44100 / 1000000 = 44100 frames and 44100
            // * 4 = 176400 bytes.
            return c.ticksToUs(ticks) * outputFreq / 1000000L * 4;
        }
        return -1;
    }
}
