/*
 * Converts a parsed sheet-music question into a single track of MIDI events, and writes event
 * tracks out as a Standard MIDI File. ParseSymbolToMidiEvent walks the symbol list once, keeping a
 * running tick position. It emits setup events, time signatures, note-on/note-off pairs for
 * chords, rests and triplets, and an end-of-track marker, with durations scaled to 960 ticks per
 * quarter. WriteEvents then writes the header and each track, calling GetTrackLength first so the
 * MTrk length field is known before any event bytes. The two must agree on the byte count of every
 * event, and both use VarlenToBytes for delta times and meta lengths.
 */
package ltd.hyct.sheetliblibrary.sheet.keyboard;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * Holds no state; every member is static, so the parse and write steps share nothing but the event
 * lists passed between them.
 */
public class ParseToMidiFile {
    /**
     * Channel-message values keep the low nibble clear; WriteEvents adds MidiEvent.Channel to form
     * the status byte, so a channel must stay within 0 to 15.
     */
    public static final byte EventNoteOff = (byte) 0x80;
    public static final byte EventNoteOn = (byte) 0x90;
    public static final byte EventKeyPressure = (byte) 0xA0;
    public static final byte EventControlChange = (byte) 0xB0;
    public static final byte EventProgramChange = (byte) 0xC0;
    public static final byte EventChannelPressure = (byte) 0xD0;
    public static final byte EventPitchBend = (byte) 0xE0;
    /**
     * 0xF0, 0xF7 and 0xFF are written as the status byte unchanged, with no channel added.
     */
    public static final byte SysexEvent1 = (byte) 0xF0;
    public static final byte SysexEvent2 = (byte) 0xF7;
    public static final byte MetaEvent = (byte) 0xFF;
    /**
     * Meta type codes are written in the byte that follows the 0xFF status.
     */
    public static final byte MetaEventSequence = (byte) 0x00;
    public static final byte MetaEventText = (byte) 0x01;
    public static final byte MetaEventCopyright = (byte) 0x02;
    public static final byte MetaEventSequenceName = (byte) 0x03;
    public static final byte MetaEventInstrument = (byte) 0x04;
    public static final byte MetaEventLyric = (byte) 0x05;
    public static final byte MetaEventMarker = (byte) 0x06;
    public static final byte MetaEventEndOfTrack = (byte) 0x2F;
    public static final byte MetaEventTempo = (byte) 0x51;
    public static final byte MetaEventSMPTEOffset = (byte) 0x54;
    public static final byte MetaEventTimeSignature = (byte) 0x58;
    public static final byte MetaEventKeySignature = (byte) 0x59;

    /**
     * Ticks per quarter note: written as the header division and used as the target scale in
     * getMidieventduration, so every generated delta time is in these units.
     */
    public static final int pron = 960;

    /**
     * Writes the complete file and closes fos. mode is written big-endian as the format word,
     * while tracks.size() fills only the low byte of the track-count word, so the track count must
     * fit in one byte.
     */
    public static void WriteEvents(FileOutputStream fos, ArrayList<ArrayList<MidiEvent>> tracks, int mode, int res) throws IOException {
        // Scratch buffer reused for every field; each event's payload, including a sysex or meta
        // length prefix plus its Value bytes, must fit in it.
        byte[] data = new byte[16 * 1024];
        fos.write("MThd".getBytes("US-ASCII"), 0, 4);
        // The header chunk length is always 6: format, track count and division, two bytes each.
        IntToBytes(6, data, 0);
        fos.write(data, 0, 4);
        data[0] = (byte) (mode >> 8);
        data[1] = (byte) (mode & 0xFF);
        fos.write(data, 0, 2);

        data[0] = 0;
        data[1] = (byte) tracks.size();
        fos.write(data, 0, 2);

        // the resolution written is always pron
        data[0] = (byte) (pron >> 8);
        data[1] = (byte) (pron & 0xFF);
        fos.write(data, 0, 2);

        for (ArrayList<MidiEvent> list : tracks) {
            fos.write("MTrk".getBytes("US-ASCII"), 0, 4);
            // The length must be known before any event is written, so it is computed in a
            // separate pass; if it differs from what the loop below writes, every following chunk
            // is misread.
            int len = GetTrackLength(list);
            IntToBytes(len, data, 0);
            fos.write(data, 0, 4);

            for (MidiEvent midiEvent : list) {
                // Only DeltaTime is written; StartTime is never read here, so the spacing of
                // events depends on DeltaTime alone.
                int deltatime = VarlenToBytes(midiEvent.DeltaTime, data, 0);
                fos.write(data, 0, deltatime);
                // For example, EventNoteOn on channel 2 gives the status byte 0x92.
                if (midiEvent.EventFlag == SysexEvent1 || midiEvent.EventFlag == SysexEvent2 || midiEvent.EventFlag == MetaEvent) {
                    data[0] = midiEvent.EventFlag;
                } else {
                    data[0] = (byte) (midiEvent.EventFlag + midiEvent.Channel);
                }

                // Every event gets its own status byte, with no running status, which is the one
                // byte GetTrackLength counts for it.
                fos.write(data, 0, 1);
                if (midiEvent.EventFlag == EventNoteOn) {
                    data[0] = midiEvent.Notenumber;
                    data[1] = midiEvent.Velocity;
                    fos.write(data, 0, 2);
                } else if (midiEvent.EventFlag == EventNoteOff) {
                    data[0] = midiEvent.Notenumber;
                    data[1] = midiEvent.Velocity;
                    fos.write(data, 0, 2);
                } else if (midiEvent.EventFlag == EventKeyPressure) {
                    data[0] = midiEvent.Notenumber;
                    data[1] = midiEvent.KeyPressure;
                    fos.write(data, 0, 2);
                } else if (midiEvent.EventFlag == EventControlChange) {
                    data[0] = midiEvent.ControlNum;
                    data[1] = midiEvent.ControlValue;
                    fos.write(data, 0, 2);
                } else if (midiEvent.EventFlag == EventProgramChange) {
                    data[0] = midiEvent.Instrument;
                    fos.write(data, 0, 1);
                } else if (midiEvent.EventFlag == EventChannelPressure) {
                    data[0] = midiEvent.ChanPressure;
                    fos.write(data, 0, 1);
                } else if (midiEvent.EventFlag == EventPitchBend) {
                    data[0] = (byte) (midiEvent.PitchBend >> 8);
                    data[1] = (byte) (midiEvent.PitchBend & 0xFF);
                    fos.write(data, 0, 2);
                } else if (midiEvent.EventFlag == SysexEvent1) {
                    // Sysex layout: variable-length Metalength, then the Value bytes, after the
                    // 0xF0 or 0xF7 status already written.
                    int lenSysex = VarlenToBytes(midiEvent.Metalength, data, 0);
                    ArrayCopy(midiEvent.Value, 0, data, lenSysex, midiEvent.Value.length);
                    fos.write(data, 0, lenSysex + midiEvent.Value.length);
                } else if (midiEvent.EventFlag == SysexEvent2) {
                    int lenSysex = VarlenToBytes(midiEvent.Metalength, data, 0);
                    ArrayCopy(midiEvent.Value, 0, data, lenSysex,
                            midiEvent.Value.length);
                    fos.write(data, 0, lenSysex + midiEvent.Value.length);
                } else if (midiEvent.EventFlag == MetaEvent && midiEvent.Metaevent == MetaEventTempo) {
                    data[0] = midiEvent.Metaevent;
                    data[1] = 3;
                    data[2] = (byte) ((midiEvent.Tempo >> 16) & 0xFF);
                    data[3] = (byte) ((midiEvent.Tempo >> 8) & 0xFF);
                    data[4] = (byte) (midiEvent.Tempo & 0xFF);
                    fos.write(data, 0, 5);
                } else if (midiEvent.EventFlag == MetaEvent) {
                    // Generic meta layout: type byte, variable-length Metalength, then Value.
                    // GetTrackLength counts Metalength, so it must equal Value.length.
                    data[0] = midiEvent.Metaevent;
                    int lenMetaevent = VarlenToBytes(midiEvent.Metalength,
                            data,
                            1);
                    ArrayCopy(midiEvent.Value, 0, data, 1 + lenMetaevent,
                            midiEvent.Value.length);
                    fos.write(data, 0, 1 + lenMetaevent + midiEvent.Value.length);
                }
            }
        }
        // The stream is closed here, so the caller cannot write anything more to it.
        fos.close();
    }

    /**
     * Big-endian 32-bit write into four bytes at offset, used for the chunk length fields.
     */
    private static void IntToBytes(int value, byte[] output, int offset) {
        output[offset] = (byte) ((value >> 24) & 0xFF);
        output[offset + 1] = (byte) ((value >> 16) & 0xFF);
        output[offset + 2] = (byte) ((value >> 8) & 0xFF);
        output[offset + 3] = (byte) ((value) & 0xFF);
    }

    /**
     * Mirrors WriteEvents byte for byte without writing: for each event it counts the delta's
     * varlen size, one status byte, then the payload. For the tempo event (Metalength 3) the meta
     * branch counts 1 + 1 + 3 = 5, exactly the five bytes WriteEvents emits after the status.
     */
    private static int GetTrackLength(ArrayList<MidiEvent> list) {
        // Scratch space only; VarlenToBytes is called for the byte count it returns, and the
        // encoded bytes are thrown away.
        byte[] value = new byte[1024];
        int len = 0;
        for (MidiEvent midiEvent : list) {
            len += VarlenToBytes(midiEvent.DeltaTime, value, 0);
            byte commend = midiEvent.EventFlag;
            len += 1;
            if (commend == EventNoteOff || commend == EventNoteOn || commend == EventKeyPressure || commend == EventControlChange) {
                len += 2;
            } else if (commend == EventProgramChange || commend == EventChannelPressure)
                len += 1;
            else if (commend == EventPitchBend) {
                len += 2;
            } else if (commend == SysexEvent1 || commend == SysexEvent2) {
                len += VarlenToBytes(midiEvent.Metalength, value, 0);
                // Counts Metalength rather than Value.length, so the two must agree for the chunk
                // length to be right.
                len += midiEvent.Metalength;
            } else if (commend == MetaEvent) {
                len += 1;
                len += VarlenToBytes(midiEvent.Metalength, value, 0);
                len += midiEvent.Metalength;
            }
        }
        return len;
    }

    private static void ArrayCopy(byte[] src, int srcOffset, byte[] dest, int destOffset, int count) {
        int n = count;
        for (int i = 0; i < n; i++) {
            dest[destOffset + i] = src[srcOffset + i];
        }
    }

    /**
     * Encodes value as a MIDI variable-length quantity at bufoffset and returns its size, 1 to 4
     * bytes. The value is split into four 7-bit groups, and the highest nonzero group sets the
     * length. Every byte but the last gets the 0x80 continuation bit, and zero groups below the
     * highest are still written. For example, 960 gives 0x87 0x40 (7 × 128 + 64), and 16384 gives
     * 0x81 0x80 0x00. Bits above the 28th are dropped.
     */
    static int VarlenToBytes(int value, byte[] buf, int bufoffset) {
        byte b4 = (byte) ((value >> 21) & 0x7F);
        byte b3 = (byte) ((value >> 14) & 0x7F);
        byte b2 = (byte) ((value >> 7) & 0x7F);
        byte b1 = (byte) (value & 0x7F);
        if (b4 > 0) {
            buf[bufoffset] = (byte) (0x80 | b4);
            buf[bufoffset + 1] = (byte) (0x80 | b3);
            buf[bufoffset + 2] = (byte) (0x80 | b2);
            buf[bufoffset + 3] = b1;
            return 4;
        } else if (b3 > 0) {
            buf[bufoffset] = (byte) (0x80 | b3);
            buf[bufoffset + 1] = (byte) (0x80 | b2);
            buf[bufoffset + 2] = b1;
            return 3;
        } else if (b2 > 0) {
            buf[bufoffset] = (byte) (0x80 | b2);
            buf[bufoffset + 1] = b1;
            return 2;
        } else {
            buf[bufoffset] = b1;
            return 1;
        }
    }

    /**
     * Builds one track from the symbols in list order. Setup events come first, then each symbol
     * is turned into events whose delta times are relative to the previous event. starttime is a
     * running absolute tick count, copied into StartTime. The returned list holds that single
     * track.
     */
    public static ArrayList<ArrayList<MidiEvent>> ParseSymbolToMidiEvent(SheetMusicQuestion sheetMusic) {
        ArrayList<MusicSymbol> symbols = sheetMusic.getSymbols();
        int tempo = 0;
        if (sheetMusic != null && sheetMusic.getTimesignature() != null) {
            tempo = sheetMusic.getTimesignature().getTempo();
        }
        int divisions = sheetMusic.getDivisions();
        ArrayList<ArrayList<MidiEvent>> tracks = new ArrayList<ArrayList<MidiEvent>>();
        ArrayList<MidiEvent> track = new ArrayList<MidiEvent>();
        // A missing or non-positive tempo falls back to 60 bpm, and the default is also written
        // back into the sheet's time signature, so the caller's object changes.
        if (tempo <= 0) {
            tempo = 60;
            if (sheetMusic.getTimesignature() != null) {
                sheetMusic.getTimesignature().setTempo(60);
            }
        }
        //设置节拍
        MidiEvent mid = new MidiEvent();
        mid.EventFlag = MetaEvent;
        // For example, 120 bpm gives 500000 microseconds per quarter, and 60 bpm gives 1000000.
        mid.Tempo = (60 * 1000000 / tempo);//60,000,000除以每分钟的节拍数（bpm）
        mid.Metaevent = MetaEventTempo;
        mid.Metalength = 3;
        track.add(mid);

        MidiEvent midi = new MidiEvent();
        midi.EventFlag = EventProgramChange;
        midi.Instrument = 0; //选择钢琴。
        midi.Channel = 0;
        track.add(midi);

        MidiEvent controlEvent = new MidiEvent();
        controlEvent.EventFlag = EventControlChange;
        controlEvent.ControlNum = 64;//踏板控制器
        controlEvent.ControlValue = 0x7f;//踩下踏板
        controlEvent.Channel = 0;
        track.add(controlEvent);

        MidiEvent controlEvent2 = new MidiEvent();
        controlEvent2.EventFlag = EventControlChange;
        controlEvent2.ControlNum = 64;//踏板控制器
        controlEvent2.ControlValue = 0x7f;//踩下踏板
        controlEvent2.Channel = 0;
        track.add(controlEvent2);

        int starttime = 0;
        int duration = 0;
        MusicSymbol tiedEnd = null;
        // An index loop is used because the triplet branch may advance i to consume the chord that
        // follows it.
        for (int i = 0; i < symbols.size(); i++) {
            MusicSymbol symbol = symbols.get(i);
            if (symbol instanceof TimeSigSymbol) {
                TimeSigSymbol timeSigSymbol = (TimeSigSymbol) symbol;
                MidiEvent event = new MidiEvent();
                //拍号
                event.EventFlag = MetaEvent;
                event.Numerator = (byte) timeSigSymbol.getNumerator();
                // The denominator is later stored as its power of two by counting trailing zeros,
                // e.g. 8 becomes 3, so it must be a power of two.
                event.Denominator = (byte) timeSigSymbol.getDenominator();
                event.Metaevent = MetaEventTimeSignature;
                // FF 58 04: numerator, denominator as a power of two, 24 clocks a click, 8 32nds a quarter
                event.Value = new byte[]{event.Numerator, (byte) Integer.numberOfTrailingZeros(event.Denominator), 24, 8};
                event.Metalength = 4;
                event.Channel = 0;
                track.add(event);
            }
            if (symbol instanceof ChordSymbol) {
                ChordSymbol chord = (ChordSymbol) symbol;
                ArrayList<MidiNote> notes = chord.getNotes();
                // 同音高的连音线：起始和弦不松开、结束和弦不重新按下，用 0 号音符占位以保留时间
                boolean tieEnd = chord == tiedEnd;
                // A tie start needs a link whose end is a chord with the same note number. That
                // end chord is stored in tiedEnd so the next chord processed can recognise itself.
                // tiedEnd is reset by every chord, but not by rests or time signatures in between.
                // A chord that both ends and starts a tie sends note 0 for both its on and its
                // off, so the held pitch carries through a chain of ties.
                boolean tieStart = chord.getLinksymbol() != null && chord.getLinksymbol().getEnd() instanceof ChordSymbol
                        && ((ChordSymbol) chord.getLinksymbol().getEnd()).getNotenumber() == chord.getNotenumber();
                tiedEnd = tieStart ? chord.getLinksymbol().getEnd() : null;
                // All note-ons have delta 0, so the chord's notes start together at the current
                // position.
                for (int j = 0; j < notes.size(); j++) {
                    MidiNote note = notes.get(j);
                    MidiEvent event = new MidiEvent();
                    event.StartTime = starttime;
                    event.DeltaTime = 0;
                    event.HasEventflag = true;
                    event.EventFlag = EventNoteOn;
                    // On a tie end, note 0 with velocity 0 makes the note-on silent; by MIDI
                    // convention it acts as a note-off for note 0.
                    event.Notenumber = (byte) (tieEnd ? 0 : getMidiNoteNumber(note, sheetMusic));
                    event.Velocity = (byte) (tieEnd ? 0 : 0x7f);
                    event.Channel = 0;
                    track.add(event);
                }
                for (int j = 0; j < notes.size(); j++) {
                    MidiNote note = notes.get(j);
                    // For example, divisions 2 and a note duration of 2 give 960 ticks, and one
                    // dot makes that 1440.
                    duration = getMidieventduration(divisions, note.getDuration(), pron);
                    if (chord.getDotteds() > 0) {
                        duration = getDottaDeltaFromChord(chord, duration);
                    }
                    MidiEvent event = new MidiEvent();
                    //音符下落
                    event.StartTime = starttime + duration;
                    // Only the first note-off carries the chord length as its delta, so every note
                    // releases on the same tick. starttime then advances by the duration computed
                    // for the last note.
                    event.DeltaTime = j == 0 ? duration : 0;
                    event.HasEventflag = true;
                    event.EventFlag = EventNoteOff;
                    event.Notenumber = (byte) (tieStart ? 0 : getMidiNoteNumber(note, sheetMusic));
                    event.Velocity = (byte) 0;
                    event.Channel = 0;
                    track.add(event);
                }
                starttime += duration;
            }
            if (symbol instanceof RestSymbol) {
                //表示一个休止符，实际不产生任何效果
                int restDuration = getMidieventduration(divisions, getRestDelta((RestSymbol) symbol, divisions), pron);
                MidiEvent event = new MidiEvent();    //表示一个休止符，实际不产生任何效果
                event.StartTime = starttime;
                event.DeltaTime = 0;
                event.HasEventflag = true;
                event.EventFlag = EventNoteOn;
                event.Notenumber = 0;
                event.Velocity = 0;
                event.Channel = 0;
                track.add(event);
                //自然下落
                event = new MidiEvent();    //表示一个休止符，实际不产生任何效果
                event.StartTime = starttime + restDuration;
                event.DeltaTime = restDuration;
                event.HasEventflag = true;
                event.EventFlag = EventNoteOff;
                event.Notenumber = 0;
                event.Velocity = 0;
                event.Channel = 0;
                track.add(event);
                starttime += restDuration;

            }
            // Triplet members follow the plain-chord on/off pattern in sequence, but at velocity
            // 0x5a and with each length scaled by two thirds.
            if (symbol instanceof ThreeLinkSymbol) {
                ThreeLinkSymbol threeSymbols = (ThreeLinkSymbol) symbol;
                ArrayList<MusicSymbol> chords = threeSymbols.getChords();
                if (chords.size() > 0) {
                    for (int k = 0; k < chords.size(); k++) {
                        MusicSymbol symbol1 = chords.get(k);
                        if (symbol1 instanceof ChordSymbol) {
                            ChordSymbol chord = (ChordSymbol) symbol1;
                            ArrayList<MidiNote> notes = chord.getNotes();
                            for (MidiNote note : notes) {
                                MidiEvent event = new MidiEvent();
                                event.StartTime = starttime;
                                event.DeltaTime = 0;
                                event.HasEventflag = true;
                                event.EventFlag = EventNoteOn;
                                event.Notenumber = (byte) getMidiNoteNumber(note, sheetMusic);
                                event.Velocity = (byte) 0x5a;
                                event.Channel = 0;
                                track.add(event);
                            }
                            int tiedDuration = 0;
                            // A tie from a triplet chord absorbs the next top-level symbol if it
                            // is a chord. The length of that chord's first note, with its dots, is
                            // added, and i advances so the outer loop skips that chord. The link's
                            // end is not compared with it.
                            if (chord.getLinksymbol() != null && i + 1 < symbols.size() && symbols.get(i + 1) instanceof ChordSymbol) {
                                ChordSymbol chord2 = (ChordSymbol) symbols.get(i + 1);
                                MidiNote note2 = chord2.getNotes().get(0);
                                tiedDuration = getDottaDeltaFromChord(chord2, getMidieventduration(divisions, note2.getDuration(), pron));
                                i++;
                            }
                            for (int j = 0; j < notes.size(); j++) {
                                MidiNote note = notes.get(j);
                                int noteDuration = getMidieventduration(divisions, note.getDuration(), pron);
                                if (chord.getDotteds() > 0) {
                                    noteDuration = getDottaDeltaFromChord(chord, noteDuration);
                                }
                                // The tied length is added before scaling, so it is shortened to
                                // two thirds as well: an eighth (480) tied to a quarter (960)
                                // gives (480 + 960) × 2 / 3 = 960.
                                noteDuration += tiedDuration;
                                // triplet: each note takes two thirds of its written length
                                duration = noteDuration * 2 / 3;
                                MidiEvent event = new MidiEvent();
                                event.StartTime = starttime + duration;
                                // For j > 0, DeltaTime is left as MidiEvent initialises it.
                                if (j == 0) {
                                    event.DeltaTime = duration;
                                }
                                event.HasEventflag = true;
                                event.EventFlag = EventNoteOff;
                                event.Notenumber = (byte) getMidiNoteNumber(note, sheetMusic);
                                event.Velocity = (byte) 0;
                                event.Channel = 0;
                                track.add(event);
                            }
                            starttime += duration;
                        }
                        if (symbol1 instanceof RestSymbol) {
                            //表示一个休止符，实际不产生任何效果
                            // triplet: two thirds of its written length, as the notes
                            int restDuration = getMidieventduration(divisions, getRestDelta((RestSymbol) symbol1, divisions), pron) * 2 / 3;
                            MidiEvent event = new MidiEvent();    //表示一个休止符，实际不产生任何效果
                            event.StartTime = starttime;
                            event.DeltaTime = 0;
                            event.HasEventflag = true;
                            event.EventFlag = EventNoteOn;
                            event.Notenumber = 0;
                            event.Velocity = 0;
                            event.Channel = 0;
                            track.add(event);
                            //自然下落
                            event = new MidiEvent();    //表示一个休止符，实际不产生任何效果
                            event.StartTime = starttime + restDuration;
                            event.DeltaTime = restDuration;
                            event.HasEventflag = true;
                            event.EventFlag = EventNoteOff;
                            event.Notenumber = 0;
                            event.Velocity = 0;
                            event.Channel = 0;
                            track.add(event);
                            starttime += restDuration;
                        }
                    }

                }
            }
        }
        //最后添加一个结束符号
        MidiEvent controlEndEvent = new MidiEvent();
        controlEndEvent.StartTime = starttime;
        controlEndEvent.Channel = 0;
        controlEndEvent.HasEventflag = true;
        controlEndEvent.EventFlag = MetaEvent;
        controlEndEvent.Metaevent = MetaEventEndOfTrack;
        track.add(controlEndEvent);
        tracks.add(track);
        return tracks;

    }

    /**
     * Converts a length in divisions per quarter to ticks at pron per quarter, truncating. A
     * divisions value of 0 or less is treated as 1. For example, divisions 3 and duration 1 give
     * 320, while divisions 7 and duration 1 give 137.
     */
    private static int getMidieventduration(int divisions, int cnTime, int pron) {
        if (divisions <= 0) {
            return pron * cnTime / 1;
        }
        return pron * cnTime / divisions;
    }

    /**
     * The note number is the note's number plus its alteration, e.g. 60 with alter 1 gives 61;
     * callers cast the result to a byte.
     */
    private static int getMidiNoteNumber(MidiNote note, SheetMusicQuestion sheetMusic) {
        int numinform = note.getNumber();//获取基本音阶数（从数值获取没有升降音阶）
        sheetMusic.getKeysignature().GetSymbols(sheetMusic.getClef());//获取现在的升降音阶
        return numinform + note.getAlter();
    }


    /**
     * Maps an accidental to a semitone offset; any value not listed gives 0.
     */
    private static int getNumberByAccid(Accid accid) {
        int numkey;
        switch (accid) {
            case flat:
                numkey = -1;
                break;
            case sharp:
                numkey = 1;
                break;
            case DoubleFlat:
                numkey = -2;
                break;
            case DoubleSharp:
                numkey = 2;
                break;
            default:
                numkey = 0;
        }
        return numkey;
    }

    /**
     * 得到当前音符加上附点后的duration;
     */
    private static int getDottaDeltaFromChord(ChordSymbol chord, int duration) {
        // Dot i (counting from 0) adds duration / ((i + 1) * 2) of the undotted length: one dot on
        // 960 gives 1440, and two dots give 1440 + 240 = 1680.
        int result = duration;
        for (int i = 0; i < chord.getDotteds(); i++) {
            result += duration / ((i + 1) * 2);
        }
        return result;
    }

    /**
     * Returns the rest length in divisions units, with a quarter equal to divisions, dots
     * included. Short rests truncate; with divisions 6, a thirty-second rest gives 0. Unlisted
     * durations also give 0, which makes the rest zero-length.
     */
    private static int getRestDelta(RestSymbol symbol, int divisions) {
        int delta;
        switch (symbol.getDuration()) {
            case Whole:
                delta = divisions * 4;
                break;
            case Half:
                delta = divisions * 2;
                break;
            case Quarter:
                delta = divisions;
                break;
            case Eighth:
                delta = divisions / 2;
                break;
            case Sixteenth:
                delta = divisions / 4;
                break;
            case ThirtySecond:
                delta = divisions / 8;
                break;
            default:
                delta = 0;
        }
        // Dot i adds base >> i, e.g. a double-dotted half with divisions 4 gives 8 + 4 + 2 = 14.
        for (int i = 1, base = delta; i <= symbol.getDots(); i++) {
            delta += base >> i;
        }
        return delta;
    }
}
