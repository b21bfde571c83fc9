/*
 * Holds the score-wide state for numbered notation: timing values, key, time signature, clef and
 * their symbols, the staff and measure lists, the title, and top and bottom note bounds.
 * MusicNumbered_Measure reads the time signature, the measure list and the bottom bound while it
 * is built, drawn and edited. The bound setters store clones, so later changes to the caller's
 * note do not move the bounds. The modified flag starts true and the editable flag starts false.
 */
package ltd.hyct.sheetliblibrary.number.data;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;

public class MusicNumbered_Data {
    private int division;
    private long staff_duration;
    private KeySignature keysignature;
    private int linecount;
    private int bpm;
    private TimeSignature timesignature;
    private Clef clef;
    private ClefSymbol clefsymbol;
    private TimeSigSymbol timesymbol;
    private MusicNumbered_Note NoteNumber_top;
    private MusicNumbered_Note NoteNumber_bottom;

    private String title = "Music name";
    /**
     * Both lists start empty and their getters return the live lists. MusicNumbered_Measure
     * divides the drawing width by the measure count and sums the note lengths of measure 0, so an
     * empty list here makes those steps throw ArithmeticException.
     */
    private ArrayList<MusicNumbered_Staff> musicnumbered_staffs = new ArrayList<>();
    private ArrayList<MusicNumbered_Measure> musicnumbered_measures = new ArrayList<>();
    private boolean modified = true;

    private boolean Editeable = false;

    public MusicNumbered_Data() {

    }

    /**
     * Builds a standalone note with value 1, no dots and note number 60. The note is attached to
     * its own fresh, empty data object rather than to any existing score, and each call returns a
     * new instance.
     */
    public static MusicNumbered_Note GetDefault_min() {
        MusicNumbered_Note musicNumbered_note = new MusicNumbered_Note(new MusicNumbered_Data());
        musicNumbered_note.setMusicnumber_dots(0);
        musicNumbered_note.setMusicnumber_value(1);
        musicNumbered_note.setNoteNumber(60);
        return musicNumbered_note;
    }

    /**
     * Same as GetDefault_min but with value 7 and note number 71, so the two defaults bracket
     * values 1 to 7 at dot level 0.
     */
    public static MusicNumbered_Note GetDefault_max() {
        MusicNumbered_Note musicNumbered_note = new MusicNumbered_Note(new MusicNumbered_Data());
        musicNumbered_note.setMusicnumber_dots(0);
        musicNumbered_note.setMusicnumber_value(7);
        musicNumbered_note.setNoteNumber(71);
        return musicNumbered_note;
    }

    public long getStaff_duration() {
        return staff_duration;
    }

    public void setStaff_duration(long staff_duration) {
        this.staff_duration = staff_duration;
    }

    public int getDivision() {
        return division;
    }

    public void setDivision(int division) {
        this.division = division;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public KeySignature getKeysignature() {
        return keysignature;
    }

    public void setKeysignature(KeySignature keysignature) {
        this.keysignature = keysignature;
    }

    public ArrayList<MusicNumbered_Staff> getMusicnumbered_staffs() {
        return musicnumbered_staffs;
    }

    public void setMusicnumbered_staffs(ArrayList<MusicNumbered_Staff> musicnumbered_staffs) {
        this.musicnumbered_staffs = musicnumbered_staffs;
    }

    public ArrayList<MusicNumbered_Measure> getMusicnumbered_measures() {
        return musicnumbered_measures;
    }

    public void setMusicnumbered_measures(ArrayList<MusicNumbered_Measure> musicnumbered_measures) {
        this.musicnumbered_measures = musicnumbered_measures;
    }

    public MusicNumbered_Note getNoteNumber_top() {
        return NoteNumber_top;
    }

    /**
     * Stores a clone, so the argument must not be null; the getter returns the stored copy itself,
     * so editing that copy does change the bound.
     */
    public void setNoteNumber_top(MusicNumbered_Note noteNumber_top) {
        NoteNumber_top = noteNumber_top.Clone();
    }

    public MusicNumbered_Note getNoteNumber_bottom() {
        return NoteNumber_bottom;
    }

    public void setNoteNumber_bottom(MusicNumbered_Note noteNumber_bottom) {
        NoteNumber_bottom = noteNumber_bottom.Clone();
    }

    public int getLinecount() {
        return linecount;
    }

    public void setLinecount(int linecount) {
        this.linecount = linecount;
    }

    /**
     * Returns null until setTimesignature runs; MusicNumbered_Measure's constructor calls
     * getNumerator on this value, so it must be set before any measure is created.
     */
    public TimeSignature getTimesignature() {
        return timesignature;
    }

    public void setTimesignature(TimeSignature timesignature) {
        this.timesignature = timesignature;
    }

    public Clef getClef() {
        return clef;
    }

    public void setClef(Clef clef) {
        this.clef = clef;
    }

    public ClefSymbol getClefsymbol() {
        return clefsymbol;
    }

    public void setClefsymbol(ClefSymbol clefmark) {
        this.clefsymbol = clefmark;
    }

    public TimeSigSymbol getTimesymbol() {
        return timesymbol;
    }

    public void setTimesymbol(TimeSigSymbol timesymbol) {
        this.timesymbol = timesymbol;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEditeable() {
        return Editeable;
    }

    public void setEditeable(boolean editeable) {
        Editeable = editeable;
    }
}
