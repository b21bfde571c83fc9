/*
 * Lists the accidentals a note can carry and gives the semitone shift each one makes.
 */
package ltd.hyct.sheetliblibrary.other;

/**
 * 升降记号 (accidental) of a note.
 * None means the note carries no accidental of its own.
 */
public enum Accid {
    None, flat, sharp, natural, DoubleFlat, DoubleSharp;

    /**
     * The semitone change this accidental makes to the natural note: -2..2, 0 for None and natural.
     */
    int semitones() {
        // natural falls to the default along with None, so both give 0; DoubleFlat on D, by
        // contrast, gives −2.
        switch (this) {
            case flat:
                return -1;
            case sharp:
                return 1;
            case DoubleFlat:
                return -2;
            case DoubleSharp:
                return 2;
            default:
                return 0;
        }
    }
}
