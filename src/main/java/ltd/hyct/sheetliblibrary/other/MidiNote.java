/*
 * Holds a note's timing and spelling as private fields behind getters and setters. setAccid is the
 * only method that works out alter and the drawn accidental together from a KeySignature. setAlter
 * and setNumber each change one field and leave the others as they are.
 */
package ltd.hyct.sheetliblibrary.other;

/**
 * A note of the score.
 * <p/>
 * number is the written note's MIDI number without its accidental (from the step and octave),
 * alter the semitones its accidental or the key adds, so the sounding pitch is number + alter.
 * accid is the accidental drawn before the note: null when none is drawn, for example for an
 * F sharp in G major, whose sharp is already in the key signature.
 * Times and durations are in the score's divisions (ticks per quarter note).
 */
public class MidiNote {
    /** Pitch names by pitch class, C first; black keys carry a '#'. */
    public static final String[] NoteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    private int starttime;
    private int number;
    private int duration;
    private int alter;
    private Accid accid;

    /**
     * A new note has alter 0 and no accidental until setAlter or setAccid is called.
     */
    public MidiNote(int starttime, int channel, int number, int duration) {
        this.starttime = starttime;
        this.number = number;
        this.duration = duration;
    }

    public int getStartTime() {
        return starttime;
    }

    /**
     * Start 480 with duration 240 gives an end of 720.
     */
    public int getEndTime() {
        return starttime + duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getNumber() {
        return number;
    }

    /** Moves the written note; its alter and accidental stay. */
    public void setNumber(int number, KeySignature key) {
        this.number = number;
    }

    public int getAlter() {
        return alter;
    }

    /** Sets the semitones added to the written note (1 sharp, -1 flat ...); the drawn accidental stays. */
    public void setAlter(int alter, KeySignature key) {
        this.alter = alter;
    }

    /** The accidental to draw, or null. */
    public Accid getAccid() {
        return accid;
    }

    /**
     * Gives the note an accidental and the pitch it means; the key decides whether it is drawn.
     * <ul>
     * <li>sharp, flat and doubles: alter becomes ±1/±2; drawn unless the key already alters the
     * note that way.</li>
     * <li>natural or None: alter 0; a natural is drawn when asked for, or when the key alters the
     * note (None in C major draws nothing).</li>
     * <li>null: the accidental is removed and the note follows the key again.</li>
     * </ul>
     * Returns the sign for numbered notation: 1 when a sharp is drawn, -1 for a flat, else 0.
     */
    public int setAccid(Accid accid, KeySignature key) {
        // This is the key's alteration for the note's letter, which is taken from the white note
        // the key gives for number. With no key it is 0, as in C major.
        int keyalter = key == null ? 0 : key.alterOf(key.GetWhiteNote(number).getLetter());
        if (accid == null) {
            this.alter = keyalter;
            this.accid = null;
            return 0;
        }
        // When keyalter is nonzero, None and natural both end at alter 0 and draw a natural,
        // because the plain letter differs from what the key plays.
        if (accid == Accid.None || accid == Accid.natural) {
            this.alter = 0;
            this.accid = (accid == Accid.natural || keyalter != 0) ? Accid.natural : null;
            return 0;
        }
        this.alter = accid.semitones();
        // The accidental is hidden only when the key alters the letter the same way. A sharp where
        // keyalter is 1 draws nothing and returns 0. A flat there is drawn and returns -1.
        this.accid = (key != null && keyalter == this.alter) ? null : accid;
        if (this.accid == null) {
            return 0;
        }
        return this.alter > 0 ? 1 : -1;
    }

    @Override
    public String toString() {
        return String.format("MidiNote start=%1$d number=%2$d alter=%3$d accid=%4$s duration=%5$d",
                starttime, number, alter, accid, duration);
    }
}
