package ltd.hyct.sheetliblibrary.other;

/**
 * 音阶工具: conversions between MIDI note numbers, pitch classes and step letters.
 * Pitch classes count from C: C=0, C#=1, D=2 ... B=11.
 */
public class NoteScale {
    private static final String[] STEPS = {"C", "C", "D", "D", "E", "F", "F", "G", "G", "A", "A", "B"};
    /** Letter (C=0..B=6) of each pitch class; a black key takes the letter of the natural below. */
    private static final int[] LETTER = {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6};
    private static final boolean[] BLACK = {false, true, false, true, false, false, true, false, true, false, true, false};

    /**
     * MIDI number of a pitch class in a MusicXML octave: ToNumber(0, 4) = 60 (middle C),
     * ToNumber(9, 4) = 69 (A4).
     */
    public static int ToNumber(int notescale, int octave) {
        return (octave + 1) * 12 + notescale;
    }

    /**
     * The MusicXML step letter of a pitch class. A black key gives the natural below it
     * (1 gives "C"), to be written with alter 1.
     */
    public static String GetStep(int notescale) {
        return STEPS[Math.floorMod(notescale, 12)];
    }

    /**
     * Semitones from the note up to the next natural note (next scale step):
     * 2 from C, 1 from E, B or a black key.
     */
    public static int getUpNoteFromNumber(int number) {
        int next = number + 1;
        while (isBlack(Math.floorMod(next, 12))) {
            next++;
        }
        return next - number;
    }

    /**
     * Semitones (negative) from the note down to the next natural note below:
     * -2 from D, -1 from F, C or a black key.
     */
    public static int getDownNoteFromNumber(int number) {
        int next = number - 1;
        while (isBlack(Math.floorMod(next, 12))) {
            next--;
        }
        return next - number;
    }

    /** Pitch class on the scale that starts at A (A=0, A#=1 ... G#=11). */
    public static int FromNumber(int number) {
        return Math.floorMod(number + 3, 12);
    }

    static boolean isBlack(int pitchClass) {
        return BLACK[Math.floorMod(pitchClass, 12)];
    }

    static int letterOf(int pitchClass) {
        return LETTER[Math.floorMod(pitchClass, 12)];
    }
}
