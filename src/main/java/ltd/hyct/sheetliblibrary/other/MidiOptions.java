/*
 * Carries the display choices as public fields with defaults, read by the sheet views. The
 * MidiFile constructor changes only twoStaffs, based on how many parsed tracks hold notes.
 */
package ltd.hyct.sheetliblibrary.other;

import android.graphics.Color;

/**
 * 乐谱显示选项, set by the screens before a sheet view is built.
 */
public class MidiOptions {
    /** Show a grand staff (two staffs per row) */
    public boolean twoStaffs = false;
    /** Note labels: 0 none, 1 letters, 2/3 solfège (fixed/movable), 4/5 numbers (fixed/movable) */
    public int showNoteLetters = 0;
    /** Show the piano keyboard with the sheet */
    public boolean showPiano = false;
    /** Colours used to shade the notes being played */
    public int shade1Color = Color.rgb(210, 205, 220);
    public int shade2Color = Color.rgb(150, 200, 220);
    /** Scroll the sheet vertically (rows under each other) or horizontally (one long row) */
    public boolean scrollVert = true;

    public MidiOptions() {
    }

    /** Default options for a MIDI file: a grand staff when more than one track has notes. */
    public MidiOptions(MidiFile midifile) {
        this();
        // Only tracks with at least one note count, so an empty or unparsed MidiFile gives one
        // staff. Tracks of 12, 0 and 5 notes count as 2 and turn twoStaffs on.
        int tracksWithNotes = 0;
        for (java.util.ArrayList<MidiNote> track : midifile.getTracks()) {
            if (track.size() > 0) {
                tracksWithNotes++;
            }
        }
        twoStaffs = tracksWithNotes > 1;
    }
}
