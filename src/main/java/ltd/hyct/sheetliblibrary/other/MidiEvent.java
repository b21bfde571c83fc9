/*
 * Holds one track event as a plain record of public fields. Only the fields that fit its EventFlag
 * and Metaevent have meaning; the rest keep their default of zero.
 */
package ltd.hyct.sheetliblibrary.other;

/**
 * One event of a MIDI track, as ParseToMidiFile builds and writes it.
 * EventFlag is the status byte without the channel (0x80 note off, 0x90 note on, 0xB0 control,
 * 0xC0 program, 0xFF meta ...); Metaevent is the meta type (0x51 tempo, 0x58 time signature,
 * 0x2F end of track). DeltaTime is in ticks since the previous event of the track.
 */
public class MidiEvent {
    /**
     * MidiFile.parse reads only DeltaTime, EventFlag, Channel, Notenumber and Velocity, and sums
     * DeltaTime to get each event's time.
     */
    public int DeltaTime;
    /** Absolute time in ticks */
    public int StartTime;
    public boolean HasEventflag;
    public byte EventFlag;
    public byte Channel;
    public byte Notenumber;
    public byte Velocity;
    public byte Instrument;
    public byte KeyPressure;
    public byte ChanPressure;
    public byte ControlNum;
    public byte ControlValue;
    public short PitchBend;
    public byte Numerator;
    public byte Denominator;
    /** Microseconds per quarter note (tempo meta event) */
    public int Tempo;
    public byte Metaevent;
    /** Length of Value, for sysex and meta events */
    public int Metalength;
    /** Payload of sysex and meta events; never null, the writers read its length */
    public byte[] Value = new byte[0];

    public MidiEvent() {
    }
}
