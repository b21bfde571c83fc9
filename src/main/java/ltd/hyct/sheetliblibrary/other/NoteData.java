/*
 * Groups, as public fields with no logic, what drawing one note of a chord needs: pitch, staff
 * position, duration, stem side and accidental symbol.
 */
package ltd.hyct.sheetliblibrary.other;

import ltd.hyct.sheetliblibrary.sheet.symbol.AccidSymbol;

/**
 * How one note of a chord is drawn: its staff position, duration, side of the stem and
 * accidental.
 */
public class NoteData {
    /** MIDI note number */
    public int number;
    /** Line or space the note is written on */
    public WhiteNote whitenote;
    /** Duration of the note */
    public NoteDuration duration;
    /** The note head is left of the stem (false: moved right, because it is a second above the note below) */
    public boolean leftside;
    /** The accidental drawn before the note, or null */
    public AccidSymbol accidsymbol;

    public NoteData() {
    }
}
