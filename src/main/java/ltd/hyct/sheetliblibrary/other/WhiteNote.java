/*
 * Models a natural note as a letter plus an octave and does all staff geometry in diatonic steps.
 * Dist and Add work on the linear position octave*7+letter. Top and Bottom give per-clef reference
 * notes that symbol classes offset from to place glyphs and to measure overhang. getNumber and
 * fromNumber map to and from MIDI numbers. Both fields are final, so the shared clef constants can
 * be handed out directly.
 */
package ltd.hyct.sheetliblibrary.other;

/**
 * A white key (natural note) and so one position on the staff.
 * <p/>
 * letter: C=0, D=1, E=2, F=3, G=4, A=5, B=6.
 * octave: the MIDI note number of the C that starts it, divided by 12; middle C (60) is
 * WhiteNote(C, 5), the treble middle line B4 (71) is WhiteNote(B, 5).
 * <p/>
 * Positions are counted in staff steps (line to next space): Dist and Add work in steps.
 */
public class WhiteNote {
    public static final int C = 0, D = 1, E = 2, F = 3, G = 4, A = 5, B = 6;

    /** Semitone offset of each letter above its octave's C. */
    private static final int[] SEMITONES = {0, 2, 4, 5, 7, 9, 11};
    private static final String[] LETTERS = {"C", "D", "E", "F", "G", "A", "B"};

    /*
     * Top is the note in the top space of the staff (its head touches the top line from below),
     * Bottom the note in the bottom space: the staff lines are Top+1 .. Top-7.
     */
    private static final WhiteNote TopTreble = new WhiteNote(E, 6);     // E5
    private static final WhiteNote BottomTreble = new WhiteNote(F, 5);  // F4
    private static final WhiteNote TopBass = new WhiteNote(G, 4);       // G3
    private static final WhiteNote BottomBass = new WhiteNote(A, 3);    // A2
    private static final WhiteNote TopAlto = new WhiteNote(F, 5);       // F4
    private static final WhiteNote BottomAlto = new WhiteNote(G, 4);    // G3

    private final int letter;
    private final int octave;

    public WhiteNote(int letter, int octave) {
        // Only the letter is range-checked; any octave is accepted, including a negative one
        // produced by Add.
        if (letter < 0 || letter > 6) {
            throw new IllegalArgumentException("letter " + letter);
        }
        this.letter = letter;
        this.octave = octave;
    }

    /** The staff note of the top space for the clef. */
    public static WhiteNote Top(Clef clef) {
        // Any clef other than Bass or alto, null included, falls through to the treble notes.
        if (clef == Clef.Bass) {
            return TopBass;
        } else if (clef == Clef.alto) {
            return TopAlto;
        }
        return TopTreble;
    }

    /** The staff note of the bottom space for the clef. */
    public static WhiteNote Bottom(Clef clef) {
        if (clef == Clef.Bass) {
            return BottomBass;
        } else if (clef == Clef.alto) {
            return BottomAlto;
        }
        return BottomTreble;
    }

    /** The higher of two notes (the argument object itself, the first one when equal). */
    public static WhiteNote Max(WhiteNote x, WhiteNote y) {
        return x.Dist(y) >= 0 ? x : y;
    }

    /** The lower of two notes (the argument object itself, the first one when equal). */
    public static WhiteNote Min(WhiteNote x, WhiteNote y) {
        return x.Dist(y) <= 0 ? x : y;
    }

    /**
     * Signed distance in staff steps from w up to this note: positive when this note is higher.
     * E5.Dist(C5) = 2.
     */
    public int Dist(WhiteNote w) {
        // Each octave is seven steps, so C5, stored as (C, 6), is (6-5)*7 + (0-6) = 1 step above
        // B4, stored as (B, 5).
        return (octave - w.octave) * 7 + (letter - w.letter);
    }

    /** The note the given number of staff steps higher (negative: lower). */
    public WhiteNote Add(int steps) {
        int pos = octave * 7 + letter + steps;
        // floorDiv rather than / keeps the letter in 0..6 when the position drops across an
        // octave. C4 (C, 5) plus -1 gives pos 34, octave 4 and letter 6, which is B3.
        int oct = Math.floorDiv(pos, 7);
        return new WhiteNote(pos - oct * 7, oct);
    }

    public int getLetter() {
        return letter;
    }

    /** MIDI note number of this natural note, e.g. 60 for middle C. */
    public int getNumber() {
        // (C, 5) gives 5*12 + 0 = 60, and (B, 5) gives 60 + 11 = 71.
        return octave * 12 + SEMITONES[letter];
    }

    /** Name with the scientific octave, e.g. "C4" for middle C. */
    @Override
    public String toString() {
        return LETTERS[letter] + (octave - 1);
    }

    /** The white note of a MIDI number; a black key gives the natural below it, or above it if up. */
    static WhiteNote fromNumber(int number, boolean up) {
        // floorDiv keeps the pitch class pc in 0..11 even for negative numbers.
        int octave = Math.floorDiv(number, 12);
        int pc = number - octave * 12;
        int letter = NoteScale.letterOf(pc);
        // letter + 1 must stay within 0..6, otherwise the constructor throws
        // IllegalArgumentException.
        if (NoteScale.isBlack(pc) && up) {
            return new WhiteNote(letter + 1, octave); // black keys lie below D, E, G, A, B
        }
        return new WhiteNote(letter, octave);
    }
}
