/*
 * Static helpers over three twelve-entry tables indexed by pitch class. Every lookup wraps its
 * argument with floorMod, so negative numbers and numbers above 11 still land in 0..11.
 */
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
        // Octave -1 starts at 0. notescale is added without wrapping, so 12 in octave 3 equals 0
        // in octave 4.
        return (octave + 1) * 12 + notescale;
    }

    /**
     * The MusicXML step letter of a pitch class. A black key gives the natural below it
     * (1 gives "C"), to be written with alter 1.
     */
    public static String GetStep(int notescale) {
        // For example, -1 wraps to 11 and gives "B".
        return STEPS[Math.floorMod(notescale, 12)];
    }

    /**
     * Semitones from the note up to the next key of the keyboard: 1. The staff editor steps a
     * note key by key and spells a black key as a sharp or a flat (its 升号/降号 switch).
     */
    public static int getUpNoteFromNumber(int number) {
        return 1;
    }

    /** Semitones from the note down to the next key of the keyboard: -1. */
    public static int getDownNoteFromNumber(int number) {
        return -1;
    }

    /** Pitch class on the scale that starts at A (A=0, A#=1 ... G#=11). */
    public static int FromNumber(int number) {
        // Adding 3 moves the count from C to A: MIDI 57 (A3) gives 0 and 60 (C4) gives 3.
        return Math.floorMod(number + 3, 12);
    }

    static boolean isBlack(int pitchClass) {
        return BLACK[Math.floorMod(pitchClass, 12)];
    }

    /**
     * For example, pitch class 6 (F#) gives letter 3, F.
     */
    static int letterOf(int pitchClass) {
        return LETTER[Math.floorMod(pitchClass, 12)];
    }
}
