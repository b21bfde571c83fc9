/*
 * Turns multi-track sheet data into lists of MIDI events and writes them as a Standard MIDI File.
 * The two Parse methods walk each track sheet's symbol lists, and each inner list becomes one
 * event list, later one MTrk chunk, built by a CreatMidiEventPerTrack method that keeps a running
 * tick position while turning chords, rests, time signatures and grouped chords into NoteOn,
 * NoteOff and meta events. Sheet durations are rescaled from the track sheet's divisions to 720
 * ticks per beat by getMidieventduration. WriteEvents then writes the header and every chunk,
 * using GetTrackLength for each chunk size and VarlenToBytes for delta times and lengths, so the
 * count GetTrackLength predicts must match what WriteEvents emits for each event type.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.parse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.multisheet.data.MultiSheetData;
import ltd.hyct.sheetliblibrary.multisheet.data.TrackSheetData;
import ltd.hyct.sheetliblibrary.multisheet.symbol.LinkSymbol;
import ltd.hyct.sheetliblibrary.multisheet.symbol.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;

/**
 * Converts multi-track sheet data to MIDI events and writes them as a MIDI file.
 */
public class ParseToMidiFile_multi {

    /**
     * Tick resolution that every note and rest length is rescaled to; the division passed to
     * WriteEvents has to be this same 720 for the rescaled lengths to play at the written tempo.
     */
    public static final int pron = 720;//代表1拍的prons
    // Midi File constants
    public static final byte EventNoteOff = (byte)0x80;
    /**
     * Channel event codes fill the high nibble only; WriteEvents adds the event's channel into the
     * low nibble when it writes the status byte.
     */
    public static final byte EventNoteOn  = (byte)0x90;
    public static final byte EventKeyPressure = (byte)0xA0;
    public static final byte EventControlChange = (byte)0xB0;
    public static final byte EventProgramChange = (byte)0xC0;
    public static final byte EventChannelPressure = (byte)0xD0;
    public static final byte EventPitchBend = (byte)0xE0;
    public static final byte SysexEvent1 = (byte)0xF0;
    public static final byte SysexEvent2 = (byte)0xF7;
    // Meta event codes
    public static final byte MetaEvent = (byte)0xFF;
    /**
     * Meta type codes, written as the byte that follows the 0xFF meta status.
     */
    public static final byte MetaEventSequence = (byte)0x00;
    public static final byte MetaEventText = (byte)0x01;
    public static final byte MetaEventCopyright = (byte)0x02;
    public static final byte MetaEventSequenceName = (byte)0x03;
    public static final byte MetaEventInstrument = (byte)0x04;
    public static final byte MetaEventLyric = (byte)0x05;
    public static final byte MetaEventMarker = (byte)0x06;
    public static final byte MetaEventEndOfTrack = (byte)0x2F;
    public static final byte MetaEventTempo = (byte)0x51;
    public static final byte MetaEventSMPTEOffset = (byte)0x54;
    public static final byte MetaEventTimeSignature = (byte)0x58;
    public static final byte MetaEventKeySignature = (byte)0x59;

    /** Write all event tracks to the stream as a MIDI file, then close it.
     *  @param pronounce The ticks per quarter note written in the header.
     */
    public static void  WriteEvents(FileOutputStream file, ArrayList<ArrayList<MidiEvent>> events,  int tracks, int pronounce) throws IOException {
        // Scratch area reused for every field written; a sysex or meta Value plus its length
        // prefix has to fit in these 16384 bytes.
        byte[] buffer = new byte[1<<14];  // Buffer for writing byte data to file

        //WriteHeader
        file.write("MThd".getBytes("US-ASCII"), 0, 4);
        // Header chunk body is always 6 bytes: format, track count and division, each a big-endian
        // 16-bit value.
        IntToBytes(6, buffer, 0);
        file.write(buffer, 0, 4);
        // Format 1, so the chunks are tracks that play at the same time.
        buffer[0] = 0;
        buffer[1] = 1;
        file.write(buffer, 0, 2);
        // Track count: the high byte is fixed at 0 and only the low byte of events.size() is
        // written, so the count holds as written only up to 255 chunks.
        buffer[0] = 0;
        buffer[1] = (byte)events.size();
        file.write(buffer, 0, 2);
        // Division split big-endian, e.g. 720 gives 0x02 0xD0.
        buffer[0] = (byte) (pronounce >> 8);
        buffer[1] = (byte) (pronounce & 0xFF);
        file.write(buffer, 0, 2);

        // Write the MTrk chunks (tracks), containing each note/event.
        for (int track = 0; track < events.size(); track++) {
            // Each inner list becomes one MTrk chunk, in list order.
            ArrayList<MidiEvent> list = events.get(track);

            file.write("MTrk".getBytes("US-ASCII"), 0, 4);
            // The chunk length must be known before any event bytes go out, so GetTrackLength runs
            // over the list first with the same per-type byte counts used below.
            IntToBytes(GetTrackLength(list), buffer, 0);
            file.write(buffer, 0, 4);

            for (MidiEvent event: list) {
                // Every event starts with its delta time in variable-length form, ticks since the
                // previous event of the same chunk.
                int len = VarlenToBytes(event.DeltaTime, buffer, 0);
                file.write(buffer, 0, len);

                // No running status is used: a status byte is written before every event.
                if (event.EventFlag == SysexEvent1 ||
                        event.EventFlag == SysexEvent2 ||
                        event.EventFlag == MetaEvent) {
                    buffer[0] = event.EventFlag;  // sysex/meta event code
                }
                else {
                    // Channel events carry their channel in the low nibble, e.g. NoteOn 0x90 with
                    // channel 2 becomes 0x92; Channel has to stay within 0..15, or the sum runs
                    // into the next status code.
                    buffer[0] = (byte)(event.EventFlag + event.Channel); // event code
                }
                file.write(buffer, 0, 1);

                // NoteOn and NoteOff both take two data bytes, pitch then velocity.
                if (event.EventFlag == EventNoteOn) {
                    buffer[0] = event.Notenumber;
                    buffer[1] = event.Velocity;
                    file.write(buffer, 0, 2);
                } else if (event.EventFlag == EventNoteOff) {
                    buffer[0] = event.Notenumber;
                    buffer[1] = event.Velocity;
                    file.write(buffer, 0, 2);
                } else if (event.EventFlag == EventKeyPressure) {
                    buffer[0] = event.Notenumber;
                    buffer[1] = event.KeyPressure;
                    file.write(buffer, 0, 2);

                } else if (event.EventFlag == EventControlChange) {
                    buffer[0] = event.ControlNum;
                    buffer[1] = event.ControlValue;
                    file.write(buffer, 0, 2);
                } else if (event.EventFlag == EventProgramChange) {
                    buffer[0] = event.Instrument;
                    file.write(buffer, 0, 1);
                } else if (event.EventFlag == EventChannelPressure) {
                    buffer[0] = event.ChanPressure;
                    file.write(buffer, 0, 1);
                } else if (event.EventFlag == EventPitchBend) {
                    // Pitch bend goes out as the high then the low byte of the PitchBend field,
                    // written in that order.
                    buffer[0] = (byte)(event.PitchBend >> 8);
                    buffer[1] = (byte)(event.PitchBend & 0xFF);
                    file.write(buffer, 0, 2);
                } else if (event.EventFlag == SysexEvent1) {
                    // Sysex data is a variable-length count followed by the Value bytes;
                    // Metalength has to equal Value.length, since GetTrackLength counts Metalength
                    // while this writes Value.length bytes.
                    int varlen = VarlenToBytes(event.Metalength, buffer, 0);
                    ArrayCopy(event.Value, 0, buffer, varlen, event.Value.length);
                    file.write(buffer, 0, varlen + event.Value.length);
                } else if (event.EventFlag == SysexEvent2) {
                    int varlen = VarlenToBytes(event.Metalength, buffer, 0);
                    ArrayCopy(event.Value, 0, buffer, varlen, event.Value.length);
                    file.write(buffer, 0, varlen + event.Value.length);
                } else if (event.EventFlag == MetaEvent && event.Metaevent == MetaEventTempo) {
                    // Tempo always has three data bytes, the microseconds per quarter note
                    // big-endian, e.g. 500000 is written 0x51 0x03 0x07 0xA1 0x20.
                    buffer[0] = event.Metaevent;
                    buffer[1] = 3;  // the number of bytes that follow
                    buffer[2] = (byte) ( (event.Tempo >> 16) & 0xff );
                    buffer[3] = (byte) ( (event.Tempo >> 8) & 0xff );
                    buffer[4] = (byte) ( event.Tempo & 0xff );
                    file.write(buffer, 0, 5);
                } else if (event.EventFlag == MetaEvent) {
                    // Other meta events: type byte, variable-length count at offset 1, then the
                    // Value bytes right after it.
                    buffer[0] = event.Metaevent;
                    int varlen;
                    varlen = VarlenToBytes(event.Metalength, buffer, 1);
                    ArrayCopy(event.Value, 0, buffer, varlen + 1, event.Value.length);
                    file.write(buffer, 0, 1 + varlen + event.Value.length);
                }
            }
        }
        // The stream is closed here, so the caller must not write to it afterwards.
        file.close();
    }

    /**
     * Writes the int big-endian into four bytes, e.g. 6 becomes 00 00 00 06.
     */
    private static void IntToBytes(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) ((value >> 24) & 0xff);
        buffer[offset+1] = (byte) ((value >> 16) & 0xff);
        buffer[offset+2] = (byte) ((value >> 8) & 0xff);
        buffer[offset+3] = (byte) (value & 0xff);
    }

    /** Calculate the length of the Midi Events in the given track, and
     *  return it. This length value is stored in the MTrk header field.
     */
    private static int GetTrackLength(ArrayList<MidiEvent> list) {
        // Used only so VarlenToBytes can report how many bytes a value needs; its contents are
        // discarded.
        byte[] buffer = new byte[1024];
        int tracklen = 0;

        for (MidiEvent event: list) {
            // One byte per event for the status byte, which WriteEvents always writes.
            tracklen++;  // for the EventFlag
            tracklen += VarlenToBytes(event.DeltaTime, buffer, 0);
            if (event.EventFlag == EventNoteOff)
                tracklen += 2;  // for Notenumber and Velocity
            else if (event.EventFlag == EventNoteOn)
                tracklen += 2;  // for Notenumber and Velocity
            else if (event.EventFlag == EventKeyPressure)
                tracklen += 2;  // for Notenumber and KeyPressure
            else if (event.EventFlag == EventControlChange)
                tracklen += 2;  // for ControlNum and ControlValue
            else if (event.EventFlag == EventProgramChange)
                tracklen += 1;  // for Instrument
            else if (event.EventFlag == EventChannelPressure)
                tracklen += 1;  // for ChanPressure
            else if (event.EventFlag == EventPitchBend)
                tracklen += 2;  // for PitchBend
            else if (event.EventFlag == SysexEvent1) {
                // Sysex counts its length prefix plus Metalength data bytes.
                tracklen += VarlenToBytes(event.Metalength, buffer, 0);
                tracklen += event.Metalength;
            }
            else if (event.EventFlag == SysexEvent2) {
                tracklen += VarlenToBytes(event.Metalength, buffer, 0);
                tracklen += event.Metalength;
            }
            else if (event.EventFlag == MetaEvent) {
                // Meta events add the type byte before the length; a tempo event with Metalength 3
                // gives 1 + 1 + 3, matching the five bytes WriteEvents writes after the status.
                tracklen += 1;
                tracklen += VarlenToBytes(event.Metalength, buffer, 0);
                tracklen += event.Metalength;
            }
        }
        return tracklen;
    }

    /** Copy len bytes from src to dest, starting at the given
     *  start position.
     */
    private static void ArrayCopy(byte[] src, int srcStart, byte[] dest, int destStart, int len) {
        // Plain element copy; src must hold srcStart+len bytes and dest destStart+len, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < len; i++) {
            dest[destStart+i] = src[srcStart+i];
        }
    }
    /** Convert the integer value to a variable-length byte encoding,
     *  and store the result in the buffer, starting at offset.
     *  Variable-length encoding means that value can occupy multiple
     *  bytes.  Return the number of bytes used.
     */
    static int VarlenToBytes(int value, byte[] buffer, int offset) {
        // Splits the value into four 7-bit groups from high to low; only the low 28 bits are kept,
        // so larger values lose their top bits.
        byte b1 = (byte) ((value >> 21) & 0x7f);
        byte b2 = (byte) ((value >> 14) & 0x7f);
        byte b3 = (byte) ((value >> 7) & 0x7f);
        byte b4 = (byte) (value & 0x7f);

        // Leading zero groups are dropped, every group but the last gets the 0x80 continuation
        // bit, and the return value is the byte count, e.g. 720 gives groups 5 and 0x50, written
        // 0x85 0x50, returning 2.
        if (b1 > 0) {
            buffer[offset] = (byte) (b1 | (byte) 0x80);
            buffer[offset+1] = (byte) (b2 | (byte) 0x80);
            buffer[offset+2] = (byte) (b3 | (byte) 0x80);
            buffer[offset+3] = b4;
            return 4;
        }
        else if (b2 > 0) {
            buffer[offset] = (byte) (b2 | (byte) 0x80);
            buffer[offset+1] = (byte) (b3 | (byte) 0x80);
            buffer[offset+2] = b4;
            return 3;
        }
        else if (b3 > 0) {
            buffer[offset] = (byte) (b3 | (byte) 0x80);
            buffer[offset+1] = b4;
            return 2;
        }
        else {
            // Values 0..127, including the zero delta of simultaneous events, take a single byte.
            buffer[offset] = b4;
            return 1;
        }
    }
    /**解析MusicSymbol 为MidiEvent事件
     * @param  data MultiSheet
     * @return  ArrayList<ArrayList<MidiEvent>> ParseToMidiEvent
     */
    public static ArrayList<ArrayList<MidiEvent>> ParseMutisheetToMidiEvent(MultiSheetData data){
        // Result holds one event list per inner symbol list across all track sheets, in
        // track-sheet order.
        ArrayList<ArrayList<MidiEvent>> arrayList = new ArrayList <>();
        // Each track sheet is given volume 100 and instrument 1 on the caller's object before
        // conversion; the volume becomes the NoteOn velocity in CreatMidiEventPerTrack.
        for(int i=  0 ;i<data.getTracksheets().size();i++){
            TrackSheetData trackSheetData = data.getTracksheets().get(i);
            //设置音量与音色
            if(i==0){
                trackSheetData.setVolume((byte)100);
                trackSheetData.setInstrument((byte) 1);
            }else {
                trackSheetData.setVolume((byte)100);
                trackSheetData.setInstrument((byte) 1);
            }
            // Channel is the list's index inside its track sheet, so lists from different track
            // sheets get the same channel numbers; the program written for each is fixed by
            // CreatMidiEventPerTrack, not taken from these arguments.
            for(int j = 0;j<trackSheetData.getAllsymbols().size();j++){
               //创建MidiEvent
                arrayList.add(CreatMidiEventPerTrack(trackSheetData.getAllsymbols().get(j),trackSheetData,(byte) j));
            }
        }
        return arrayList;
    }
    /**解析MusicSymbol 为MidiEvent事件
     * @param  data MultiSheet
     * @return  ArrayList<ArrayList<MidiEvent>> ParseToMidiEvent
     */
    public static ArrayList<ArrayList<MidiEvent>> ParseMutisheetToMidiEventWithInstrument(MultiSheetData data,int treblemelody,int accompaniment){
        // Same walk as ParseMutisheetToMidiEvent, but the program number is chosen per track sheet
        // and channels are numbered across the whole result.
        ArrayList<ArrayList<MidiEvent>> arrayList = new ArrayList <>();
        for(int i=  0 ;i<data.getTracksheets().size();i++){
            TrackSheetData trackSheetData = data.getTracksheets().get(i);
            //设置音量与音色
            if(i==0){
                trackSheetData.setVolume((byte)100);
                trackSheetData.setInstrument((byte) 1);
            }else {
                trackSheetData.setVolume((byte)100);
                trackSheetData.setInstrument((byte) 1);
            }
            for(int j = 0;j<trackSheetData.getAllsymbols().size();j++){
                ArrayList<MusicSymbol> musicSymbols = trackSheetData.getAllsymbols().get(j);
               // Track sheet 0 gets the treblemelody program and every later track sheet the
               // accompaniment program, both cast to a byte.
               if(i==0){ //右手主旋律；
                   // arrayList.size() before the add is the running count of lists, so each list
                   // gets its own channel number, 0, 1, 2 and so on.
                   arrayList.add(CreatMidiEventPerTrackWithInstrument(musicSymbols,trackSheetData,(byte) arrayList.size(),(byte) treblemelody));
               }else { //和弦伴奏；
                  arrayList.add(CreatMidiEventPerTrackWithInstrument(musicSymbols,trackSheetData,(byte) arrayList.size(),(byte) accompaniment));
               }
            }
        }
        return arrayList;
    }
    /*创建MidiEvent */
    private static ArrayList<MidiEvent> CreatMidiEventPerTrack(ArrayList<MusicSymbol> symbols, TrackSheetData data,byte channel) {
        //统谱参数
        int _tempo = data.getTimesignature().getTempo();  //速度  四分音符/min
        // Sheet divisions per beat; getMidieventduration divides by it, so a value of 0 throws
        // ArithmeticException.
        int _pron = data.getDivisions();  //每拍pron,四分音符为单位
        ArrayList<MidiEvent> list = new ArrayList<>();
        //1,创建Track A在index = 0 添加速度，设定，在index = 1 添加音色
        MidiEvent event = new MidiEvent();
        event.EventFlag = MetaEvent;
        // Microseconds per beat from beats per minute, e.g. tempo 120 gives 500000; a tempo of 0
        // throws ArithmeticException.
        event.Tempo = 60000000 / _tempo; // us/quarter note  节拍时间
        event.Metaevent = MetaEventTempo;
        event.Metalength = 3;
        event.Channel = channel;
        list.add(event);

        // The program number here is always 25, whatever the track sheet's instrument field holds.
        event = new MidiEvent();
        event.EventFlag = EventProgramChange;
        event.Instrument = 25; //音色
        event.Channel = channel;
        list.add(event);

        // Controller 64 set to 127, added twice; like the tempo and program events, neither is
        // given a delta here.
        event = new MidiEvent();
        event.EventFlag = EventControlChange;
        event.ControlNum = 64; //延音踏板
        event.ControlValue = 127; //开启
        event.Channel = channel;
        list.add(event);

        event = new MidiEvent();
        event.EventFlag = EventControlChange;
        event.ControlNum = 64; //延音踏板
        event.ControlValue = 127; //开启
        event.Channel = channel;
        list.add(event);

        // Running tick position in 720-per-beat ticks; it only moves forward when a chord or rest
        // ends, and time signatures add no time.
        int timepoint = 0;
        int notetime = 0;
        // Volume set by the Parse methods becomes the velocity of every sounding NoteOn.
        byte velocity = data.getVolume();

        //step 2
        for (MusicSymbol symbol :symbols){
            System.out.println();
            //ClefSymbol 音乐符号
            if(symbol instanceof ClefSymbol){
                ClefSymbol clefSymbol = (ClefSymbol) symbol;
            }
            //TimeSigSymbol
            if(symbol instanceof TimeSigSymbol){
                // Converts the symbol to an FF 58 event; the denominator is stored as its power of
                // two, e.g. 8 becomes 3, which holds only for power-of-two denominators.
                TimeSigSymbol timeSigSymbol = (TimeSigSymbol) symbol;
                MidiEvent midiEvent = new MidiEvent();
                midiEvent.EventFlag = MetaEvent;
                midiEvent.Numerator = (byte) timeSigSymbol.getNumerator();
                midiEvent.Denominator = (byte) timeSigSymbol.getDenominator();
                midiEvent.Metaevent = MetaEventTimeSignature;
                // FF 58 04: numerator, denominator as a power of two, 24 clocks a click, 8 32nds a quarter
                midiEvent.Value = new byte[]{midiEvent.Numerator, (byte) Integer.numberOfTrailingZeros(midiEvent.Denominator), 24, 8};
                midiEvent.Metalength = 4;
                midiEvent.Channel = channel;
                list.add(midiEvent);
            }
            //ChordSymbol
            if(symbol instanceof ChordSymbol){
                ChordSymbol chordSymbol = (ChordSymbol) symbol;
                ArrayList <MidiNote> midiNotes = chordSymbol.getNotes();
                for (MidiNote Note :midiNotes){
                    MidiEvent midiEvent = new MidiEvent();
                    // All NoteOns of a chord get delta 0, so they sound together right after the
                    // previous event in the list.
                    midiEvent.StartTime = timepoint;
                    midiEvent.DeltaTime = 0;
                    midiEvent.HasEventflag = true;
                    midiEvent.EventFlag = EventNoteOn;
                    // Pitch is the note number plus its alteration. The byte cast keeps it correct
                    // only within 0..127. The end of a tie, merged into its start by Parse (length
                    // 0), is not struck again: it is the rests' silent note 0.
                    midiEvent.Notenumber = (byte) (Note.getDuration() == 0 ? 0 : Note.getNumber()+Note.getAlter());
                    midiEvent.Velocity = Note.getDuration() == 0 ? 0 : velocity;
                    midiEvent.Channel = channel;
                    list.add(midiEvent);
                }
                //和弦音符 NoteOff
                notetime = 0;
                // Only the first NoteOff gets the note's rescaled length as its delta; the later
                // NoteOffs are not assigned one here. notetime is overwritten for each note, so
                // after the loop it holds the last note's length.
                for (int i=0;i<midiNotes.size();i++){
                    MidiNote Note = midiNotes.get(i);
                    notetime = getMidieventduration(_pron,Note.getDuration(),pron);
                    MidiEvent event1 = new MidiEvent();
                    event1.StartTime = timepoint + notetime;
                    if (i==0) event1.DeltaTime = notetime;
                    event1.HasEventflag = true;
                    event1.EventFlag = EventNoteOff;
                    // Same pitch rule as the NoteOn, so a zero-length note is released on the
                    // silent note 0 it was started with.
                    event1.Notenumber = (byte) (Note.getDuration() == 0 ? 0 : Note.getNumber()+Note.getAlter());
                    event1.Velocity = 0;
                    event1.Channel = channel;
                    list.add(event1);
                }
                // The clock advances by the last note's length; when all notes of the chord share
                // one length this equals the first NoteOff's delta.
                timepoint = timepoint + notetime;
            }
            //RestSymbol
            if(symbol instanceof RestSymbol){
                RestSymbol restSymbol = (RestSymbol) symbol;
                // A rest's length is rescaled like a note's, e.g. 480 at 480 divisions gives 720
                // ticks.
                notetime = getMidieventduration(_pron,restSymbol.getDeltatime(),pron);
                //休止符 NoteON ,但NoteNumber = 0
                MidiEvent midiEvent = new MidiEvent();
                midiEvent.StartTime = timepoint;
                midiEvent.DeltaTime = 0;
                midiEvent.HasEventflag = true;
                midiEvent.EventFlag = EventNoteOn;
                midiEvent.Notenumber = 0;
                midiEvent.Velocity = 0;
                midiEvent.Channel = channel;
                list.add(midiEvent);

                //休止符 NoteOFF ,但NoteNumber = 0
                MidiEvent midiEvent1 = new MidiEvent();
                // The compound assignment advances the running clock and stamps the NoteOff at the
                // rest's end in one step; the rest's time is carried by this NoteOff's delta.
                midiEvent1.StartTime = timepoint+=notetime;
                midiEvent1.DeltaTime = notetime;
                midiEvent1.HasEventflag = true;
                midiEvent1.EventFlag = EventNoteOff;
                midiEvent1.Notenumber = 0;
                midiEvent1.Velocity = 0;
                midiEvent1.Channel = channel;
                list.add(midiEvent1);
            }
            //ThreeLinkSymbol
            if(symbol instanceof ThreeLinkSymbol){
                ThreeLinkSymbol threeLinkSymbol = (ThreeLinkSymbol) symbol;
                ArrayList <MusicSymbol> threeLinkSymbols = threeLinkSymbol.getChords();
                // Each entry of the group is handled in order like a top-level chord or rest,
                // sharing the same running clock; entries of other types add nothing.
                if(threeLinkSymbols.size()>0){
                    for (int i=0 ;i<threeLinkSymbols.size();i++){
                        MusicSymbol noteChordSymobol = threeLinkSymbols.get(i);

                        //ChordSymbol in ThreeLinkSymbol
                        if(noteChordSymobol instanceof ChordSymbol){
                            ChordSymbol chordSymbol = (ChordSymbol) noteChordSymobol;
                            ArrayList <MidiNote> midiNotes = chordSymbol.getNotes();
                            for (MidiNote Note :midiNotes){
                                MidiEvent midiEvent = new MidiEvent();
                                midiEvent.StartTime = timepoint;
                                midiEvent.DeltaTime = 0;
                                midiEvent.HasEventflag = true;
                                midiEvent.EventFlag = EventNoteOn;
                                // Unlike top-level chords, no zero-length check is made here, so
                                // every note sounds at its number plus alteration and the track's
                                // velocity.
                                midiEvent.Notenumber = (byte) (Note.getNumber()+Note.getAlter());
                                midiEvent.Velocity = velocity;
                                midiEvent.Channel = channel;
                                list.add(midiEvent);
                            }
                            //和弦音符 NoteOff
                            notetime = 0;
                            for (int j=0;j<midiNotes.size();j++){
                                MidiNote Note = midiNotes.get(j);
                                notetime = getMidieventduration(_pron,Note.getDuration(),pron);
                                MidiEvent event1 = new MidiEvent();
                                event1.StartTime = timepoint + notetime;
                                if (j==0) event1.DeltaTime = notetime;
                                event1.HasEventflag = true;
                                event1.EventFlag = EventNoteOff;
                                event1.Notenumber = (byte) (Note.getNumber()+Note.getAlter());
                                event1.Velocity = 0;
                                event1.Channel = channel;
                                list.add(event1);
                            }
                            // As for top-level chords, the clock moves by the last note's length
                            // in this entry.
                            timepoint = timepoint + notetime;
                        }

                        //RestSymbol in ThreeLinkSymbol
                        if(noteChordSymobol instanceof RestSymbol){
                            RestSymbol restSymbol = (RestSymbol) noteChordSymobol;
                            notetime = getMidieventduration(_pron,restSymbol.getDeltatime(),pron);
                            //休止符 NoteON ,但NoteNumber = 0
                            MidiEvent midiEvent = new MidiEvent();
                            midiEvent.StartTime = timepoint;
                            midiEvent.DeltaTime = 0;
                            midiEvent.HasEventflag = true;
                            midiEvent.EventFlag = EventNoteOn;
                            midiEvent.Notenumber = 0;
                            midiEvent.Velocity = 0;
                            midiEvent.Channel = channel;
                            list.add(midiEvent);

                            //休止符 NoteOFF ,但NoteNumber = 0
                            MidiEvent midiEvent1 = new MidiEvent();
                            midiEvent1.StartTime = timepoint+=notetime;
                            midiEvent1.DeltaTime = notetime;
                            midiEvent1.HasEventflag = true;
                            midiEvent1.EventFlag = EventNoteOff;
                            midiEvent1.Notenumber = 0;
                            midiEvent1.Velocity = 0;
                            midiEvent1.Channel = channel;
                            list.add(midiEvent1);
                        }
                    }
                }
            }
            //LinkSymbol
            if(symbol instanceof LinkSymbol){
                LinkSymbol linkSymbol = (LinkSymbol) symbol;
            }
        }


        // End of Track closes the list; it carries no delta or length set here and is stamped at
        // the final clock value.
        event = new MidiEvent();  //End of Track
        event.StartTime = timepoint;
        event.Channel = channel;
        event.HasEventflag = true;
        event.EventFlag = MetaEvent;
        event.Metaevent = MetaEventEndOfTrack;
        list.add(event);
        return list;
    }
    private static ArrayList<MidiEvent> CreatMidiEventPerTrackWithInstrument(ArrayList<MusicSymbol> symbols, TrackSheetData data,byte channel,byte instrument) {
        //统谱参数
        int _tempo = data.getTimesignature().getTempo();  //速度  四分音符/min
        int _pron = data.getDivisions();  //每拍pron,四分音符为单位
        // Builds the same event sequence as CreatMidiEventPerTrack; the only difference is that
        // the program change uses the given instrument.
        ArrayList<MidiEvent> list = new ArrayList<>();
        //1,创建Track A在index = 0 添加速度，设定，在index = 1 添加音色
        MidiEvent event = new MidiEvent();
        event.EventFlag = MetaEvent;
        event.Tempo = 60000000 / _tempo; // us/quarter note  节拍时间
        event.Metaevent = MetaEventTempo;
        event.Metalength = 3;
        event.Channel = channel;
        list.add(event);

        event = new MidiEvent();
        event.EventFlag = EventProgramChange;
        // The caller's program number replaces the fixed 25.
        event.Instrument = instrument; //音色
        event.Channel = channel;
        list.add(event);

        event = new MidiEvent();
        event.EventFlag = EventControlChange;
        event.ControlNum = 64; //延音踏板
        event.ControlValue = 127; //开启
        event.Channel = channel;
        list.add(event);

        event = new MidiEvent();
        event.EventFlag = EventControlChange;
        event.ControlNum = 64; //延音踏板
        event.ControlValue = 127; //开启
        event.Channel = channel;
        list.add(event);

        // Running clock in 720-per-beat ticks, advanced only at the end of chords and rests.
        int timepoint = 0;
        int notetime = 0;
        byte velocity = data.getVolume();//音量

        //2,逐个符号生成事件
        for (MusicSymbol symbol :symbols){
            System.out.println();
            //ClefSymbol 音乐符号
            if(symbol instanceof ClefSymbol){
                ClefSymbol clefSymbol = (ClefSymbol) symbol;
            }
            //TimeSigSymbol
            if(symbol instanceof TimeSigSymbol){
                // FF 58 event with the denominator as a power of two, e.g. 4 becomes 2.
                TimeSigSymbol timeSigSymbol = (TimeSigSymbol) symbol;
                MidiEvent midiEvent = new MidiEvent();
                midiEvent.EventFlag = MetaEvent;
                midiEvent.Numerator = (byte) timeSigSymbol.getNumerator();
                midiEvent.Denominator = (byte) timeSigSymbol.getDenominator();
                midiEvent.Metaevent = MetaEventTimeSignature;
                // FF 58 04: numerator, denominator as a power of two, 24 clocks a click, 8 32nds a quarter
                midiEvent.Value = new byte[]{midiEvent.Numerator, (byte) Integer.numberOfTrailingZeros(midiEvent.Denominator), 24, 8};
                midiEvent.Metalength = 4;
                midiEvent.Channel = channel;
                list.add(midiEvent);
            }
            //ChordSymbol
            if(symbol instanceof ChordSymbol){
                ChordSymbol chordSymbol = (ChordSymbol) symbol;
                ArrayList <MidiNote> midiNotes = chordSymbol.getNotes();
                // Simultaneous NoteOns with delta 0; zero-length notes become silent note 0 at
                // velocity 0, as in CreatMidiEventPerTrack.
                for (MidiNote Note :midiNotes){
                    MidiEvent midiEvent = new MidiEvent();
                    midiEvent.StartTime = timepoint;
                    midiEvent.DeltaTime = 0;
                    midiEvent.HasEventflag = true;
                    midiEvent.EventFlag = EventNoteOn;
                    midiEvent.Notenumber = (byte) (Note.getDuration() == 0 ? 0 : Note.getNumber()+Note.getAlter());
                    midiEvent.Velocity = Note.getDuration() == 0 ? 0 : velocity;
                    midiEvent.Channel = channel;
                    list.add(midiEvent);
                }
                //和弦音符 NoteOff
                notetime = 0;
                // Only the first NoteOff carries the chord's length as its delta; notetime ends up
                // holding the last note's length.
                for (int i=0;i<midiNotes.size();i++){
                    MidiNote Note = midiNotes.get(i);
                    notetime = getMidieventduration(_pron,Note.getDuration(),pron);
                    MidiEvent event1 = new MidiEvent();
                    event1.StartTime = timepoint + notetime;
                    if (i==0) event1.DeltaTime = notetime;
                    event1.HasEventflag = true;
                    event1.EventFlag = EventNoteOff;
                    event1.Notenumber = (byte) (Note.getDuration() == 0 ? 0 : Note.getNumber()+Note.getAlter());
                    event1.Velocity = 0;
                    event1.Channel = channel;
                    list.add(event1);
                }
                // Clock moves by the last note's length.
                timepoint = timepoint + notetime;
            }
            //RestSymbol
            if(symbol instanceof RestSymbol){
                RestSymbol restSymbol = (RestSymbol) symbol;
                // Rest length in output ticks; the NoteOn below has delta 0 and the NoteOff
                // carries the whole rest.
                notetime = getMidieventduration(_pron,restSymbol.getDeltatime(),pron);
                //休止符 NoteON ,但NoteNumber = 0
                MidiEvent midiEvent = new MidiEvent();
                midiEvent.StartTime = timepoint;
                midiEvent.DeltaTime = 0;
                midiEvent.HasEventflag = true;
                midiEvent.EventFlag = EventNoteOn;
                midiEvent.Notenumber = 0;
                midiEvent.Velocity = 0;
                midiEvent.Channel = channel;
                list.add(midiEvent);

                //休止符 NoteOFF ,但NoteNumber = 0
                MidiEvent midiEvent1 = new MidiEvent();
                // Advances the clock and stamps the rest's end together.
                midiEvent1.StartTime = timepoint+=notetime;
                midiEvent1.DeltaTime = notetime;
                midiEvent1.HasEventflag = true;
                midiEvent1.EventFlag = EventNoteOff;
                midiEvent1.Notenumber = 0;
                midiEvent1.Velocity = 0;
                midiEvent1.Channel = channel;
                list.add(midiEvent1);
            }
            //ThreeLinkSymbol
            if(symbol instanceof ThreeLinkSymbol){
                ThreeLinkSymbol threeLinkSymbol = (ThreeLinkSymbol) symbol;
                ArrayList <MusicSymbol> threeLinkSymbols = threeLinkSymbol.getChords();
                // Entries are chords or rests converted in order on the shared clock; other entry
                // types are passed over.
                if(threeLinkSymbols.size()>0){
                    for (int i=0 ;i<threeLinkSymbols.size();i++){
                        MusicSymbol noteChordSymobol = threeLinkSymbols.get(i);

                        //ChordSymbol in ThreeLinkSymbol
                        if(noteChordSymobol instanceof ChordSymbol){
                            ChordSymbol chordSymbol = (ChordSymbol) noteChordSymobol;
                            ArrayList <MidiNote> midiNotes = chordSymbol.getNotes();
                            for (MidiNote Note :midiNotes){
                                MidiEvent midiEvent = new MidiEvent();
                                midiEvent.StartTime = timepoint;
                                midiEvent.DeltaTime = 0;
                                midiEvent.HasEventflag = true;
                                midiEvent.EventFlag = EventNoteOn;
                                // No zero-length check here, unlike top-level chords.
                                midiEvent.Notenumber = (byte) (Note.getNumber()+Note.getAlter());
                                midiEvent.Velocity = velocity;
                                midiEvent.Channel = channel;
                                list.add(midiEvent);
                            }
                            //和弦音符 NoteOff
                            notetime = 0;
                            for (int j=0;j<midiNotes.size();j++){
                                MidiNote Note = midiNotes.get(j);
                                notetime = getMidieventduration(_pron,Note.getDuration(),pron);
                                MidiEvent event1 = new MidiEvent();
                                event1.StartTime = timepoint + notetime;
                                if (j==0) event1.DeltaTime = notetime;
                                event1.HasEventflag = true;
                                event1.EventFlag = EventNoteOff;
                                event1.Notenumber = (byte) (Note.getNumber()+Note.getAlter());
                                event1.Velocity = 0;
                                event1.Channel = channel;
                                list.add(event1);
                            }
                            timepoint = timepoint + notetime;
                        }

                        //RestSymbol in ThreeLinkSymbol
                        if(noteChordSymobol instanceof RestSymbol){
                            RestSymbol restSymbol = (RestSymbol) noteChordSymobol;
                            notetime = getMidieventduration(_pron,restSymbol.getDeltatime(),pron);
                            //休止符 NoteON ,但NoteNumber = 0
                            MidiEvent midiEvent = new MidiEvent();
                            midiEvent.StartTime = timepoint;
                            midiEvent.DeltaTime = 0;
                            midiEvent.HasEventflag = true;
                            midiEvent.EventFlag = EventNoteOn;
                            midiEvent.Notenumber = 0;
                            midiEvent.Velocity = 0;
                            midiEvent.Channel = channel;
                            list.add(midiEvent);

                            //休止符 NoteOFF ,但NoteNumber = 0
                            MidiEvent midiEvent1 = new MidiEvent();
                            midiEvent1.StartTime = timepoint+=notetime;
                            midiEvent1.DeltaTime = notetime;
                            midiEvent1.HasEventflag = true;
                            midiEvent1.EventFlag = EventNoteOff;
                            midiEvent1.Notenumber = 0;
                            midiEvent1.Velocity = 0;
                            midiEvent1.Channel = channel;
                            list.add(midiEvent1);
                        }
                    }
                }
            }
            //LinkSymbol
            if(symbol instanceof LinkSymbol){
                LinkSymbol linkSymbol = (LinkSymbol) symbol;
            }
        }


        // End of Track stamped at the final clock value.
        event = new MidiEvent();  //End of Track
        event.StartTime = timepoint;
        event.Channel = channel;
        event.HasEventflag = true;
        event.EventFlag = MetaEvent;
        event.Metaevent = MetaEventEndOfTrack;
        list.add(event);
        return list;
    }
    private static int getMidieventduration(int _pron,int duration,int Pron){
            // Rescales sheet ticks to output ticks as Pron*duration/_pron, truncating, e.g.
            // 720*240/480 gives 360 for an eighth note at 480 divisions; the multiplication
            // overflows int once duration passes about 2.98 million.
            return (Pron*duration)/_pron;
       }
}
