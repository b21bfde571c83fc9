/*
 * Models a major key by its count of sharps or flats and derives from that the tonic, the letter
 * name, the MIDI number and the staff positions of the key's accidentals. The constructor clamps
 * the counts, gives sharps priority and fills alters, the table of semitones per letter. Every
 * other method only reads num_sharps, num_flats and alters, so an object never changes after
 * construction. tonic() is the shared step that getKeystr, getKeyNum and Notescale all start from,
 * and GetSymbols builds its symbols from the positions keyNotes returns.
 */
package ltd.hyct.sheetliblibrary.other;

import ltd.hyct.sheetliblibrary.sheet.symbol.AccidSymbol;

/**
 * 调号: a major key given by its number of sharps or flats (0..7).
 * It knows which letters the key raises or lowers, where its accidentals stand on the staff,
 * and on which line or space a note number is written.
 */
public class KeySignature {
    /** Letters in the order sharps are added: F C G D A E B */
    private static final int[] SHARP_ORDER = {WhiteNote.F, WhiteNote.C, WhiteNote.G, WhiteNote.D,
            WhiteNote.A, WhiteNote.E, WhiteNote.B};
    /** Letters in the order flats are added: B E A D G C F */
    private static final int[] FLAT_ORDER = {WhiteNote.B, WhiteNote.E, WhiteNote.A, WhiteNote.D,
            WhiteNote.G, WhiteNote.C, WhiteNote.F};
    /** Octaves (WhiteNote numbering) of the sharps in the treble key signature: F5 C5 G5 D5 A4 E5 B4 */
    private static final int[] SHARP_OCTAVE = {6, 6, 6, 6, 5, 6, 5};
    /** Octaves of the flats in the treble key signature: B4 E5 A4 D5 G4 C5 F4 */
    private static final int[] FLAT_OCTAVE = {5, 6, 5, 6, 5, 6, 5};
    /** Pitch class of the major tonic by number of sharps: C G D A E B F# C# */
    private static final int[] SHARP_TONIC = {0, 7, 2, 9, 4, 11, 6, 1};
    /** Pitch class of the major tonic by number of flats: C F Bb Eb Ab Db Gb Cb */
    private static final int[] FLAT_TONIC = {0, 5, 10, 3, 8, 1, 6, 11};
    /**
     * Indexed by letter number, C=0 to B=6, the same numbering getKeystr uses.
     */
    private static final String[] LETTERS = {"C", "D", "E", "F", "G", "A", "B"};

    private final int num_sharps;
    private final int num_flats;
    /** Semitones the key adds to each letter C..B */
    private final int[] alters = new int[7];

    /**
     * A key with the given sharps, or (when there are none) flats. KeySignature(1, 0) is G major,
     * KeySignature(0, 2) B flat major, KeySignature(0, 0) C major.
     */
    public KeySignature(int numsharps, int numflats) {
        // Out-of-range counts are clamped: KeySignature(9, 0) becomes 7 sharps, and a negative
        // count becomes 0.
        numsharps = Math.max(0, Math.min(7, numsharps));
        numflats = Math.max(0, Math.min(7, numflats));
        // Sharps win when both are given: KeySignature(3, 2) keeps 3 sharps and drops the flats.
        if (numsharps > 0) {
            numflats = 0;
        }
        this.num_sharps = numsharps;
        this.num_flats = numflats;
        // Two sharps mark F and C with +1; letters not in the key stay at 0.
        for (int i = 0; i < num_sharps; i++) {
            alters[SHARP_ORDER[i]] = 1;
        }
        for (int i = 0; i < num_flats; i++) {
            alters[FLAT_ORDER[i]] = -1;
        }
    }

    public int getNum_sharps() {
        return num_sharps;
    }

    public int getNum_flats() {
        return num_flats;
    }

    /** The mode written into MusicXML; these keys are major keys. */
    public String GetKeyMode() {
        return "major";
    }

    /** Pitch class (C=0) of the tonic. */
    private int tonic() {
        // One flat gives FLAT_TONIC[1] = 5 and two sharps give SHARP_TONIC[2] = 2; with neither,
        // both tables give 0.
        return num_flats > 0 ? FLAT_TONIC[num_flats] : SHARP_TONIC[num_sharps];
    }

    /** Letter of the tonic without its accidental: "G" for G major, "B" for B flat major. */
    public String getKeystr() {
        int letter = NoteScale.letterOf(tonic());
        if (num_flats > 0 && NoteScale.isBlack(tonic())) {
            letter++; // Bb, Eb, Ab, Db, Gb are spelled on the letter above
        } else if (num_flats == 7) {
            // Seven flats have tonic pitch class 11, which would read as B, so the letter is
            // forced to C for C flat.
            letter = 0; // Cb
        }
        return LETTERS[letter];
    }

    /** MIDI number of the tonic in the octave of middle C (60..71). */
    public int getKeyNum() {
        // One sharp gives tonic 7, so 67; one flat gives tonic 5, so 65.
        return 60 + tonic();
    }

    /** The tonic on the scale that starts at A (A=0 ... G#=11), see NoteScale.FromNumber. */
    public int Notescale() {
        return NoteScale.FromNumber(tonic());
    }

    /**
     * The staff position of a note number. A black key is written on the natural below it
     * (C# on C) in C and the sharp keys, on the natural above it (Bb on B) in the flat keys.
     */
    public WhiteNote GetWhiteNote(int notenumber) {
        // The flag is true only in flat keys, and it picks which natural a black key is written
        // on.
        return WhiteNote.fromNumber(notenumber, num_flats > 0);
    }

    /** Semitones the key adds to a letter (C=0..B=6): 1, -1 or 0. */
    int alterOf(int letter) {
        return alters[letter];
    }

    /**
     * The key signature's sharps or flats for a clef, in the order they are drawn, each on its
     * line or space (G major in the treble clef: one sharp on F5).
     */
    public AccidSymbol[] GetSymbols(Clef clef) {
        WhiteNote[] notes = keyNotes(clef);
        AccidSymbol[] symbols = new AccidSymbol[notes.length];
        for (int i = 0; i < notes.length; i++) {
            // A key uses only one kind of accidental, so num_sharps alone decides the sign.
            symbols[i] = new AccidSymbol(num_sharps > 0 ? Accid.sharp : Accid.flat, notes[i], clef);
        }
        return symbols;
    }

    /** Staff positions of the key's accidentals, in the order they are drawn. */
    private WhiteNote[] keyNotes(Clef clef) {
        // the bass clef shows the same pattern two octaves lower, the alto clef one octave lower
        int shift = clef == Clef.Bass ? -2 : (clef == Clef.alto ? -1 : 0);
        // C major has a count of 0, so the loop is skipped and an empty array comes back.
        int count = num_sharps > 0 ? num_sharps : num_flats;
        WhiteNote[] notes = new WhiteNote[count];
        for (int i = 0; i < count; i++) {
            if (num_sharps > 0) {
                // The third sharp in the bass clef lands on G at octave 6 − 2 = 4.
                notes[i] = new WhiteNote(SHARP_ORDER[i], SHARP_OCTAVE[i] + shift);
            } else {
                // The first flat in the alto clef lands on B at octave 5 − 1 = 4.
                notes[i] = new WhiteNote(FLAT_ORDER[i], FLAT_OCTAVE[i] + shift);
            }
        }
        return notes;
    }

    @Override
    public String toString() {
        // Joins the letter, "major" and both counts, so two sharps end in "major sharps=2
        // flats=0".
        return getKeystr() + " " + GetKeyMode() + " sharps=" + num_sharps + " flats=" + num_flats;
    }
}
