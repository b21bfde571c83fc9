/*
 * Groups one track's layout data: its key and time signatures, a draw step value, and three nested
 * lists of staffs, measures and symbols. Each nested list starts empty, and its setter replaces it
 * by reference, so callers share and change the same lists.
 */
package ltd.hyct.sheetliblibrary.multisheet.data;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.multisheet.symbol.Measure;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;

public class TrackStaff {
    private KeySignature keysignature;
    private TimeSignature timesignature;
    /**
     * Defaults to 0 until setDraw_step is called; nothing here checks its range.
     */
    private int draw_step;
    /**
     * The outer lists of allstaffs, allmeasures and allsymbols are independent: this class does
     * not keep their sizes matched, so code that indexes them together must keep them aligned.
     */
    private ArrayList<ArrayList<Staff>> allstaffs=new ArrayList<>();
    private ArrayList<ArrayList<Measure>> allmeasures=new ArrayList<>();
    private ArrayList<ArrayList<MusicSymbol>> allsymbols=new ArrayList<>();

    public TimeSignature getTimesignature() {
        return timesignature;
    }

    public void setTimesignature(TimeSignature timesignature) {
        this.timesignature = timesignature;
    }

    public int getDraw_step() {
        return draw_step;
    }

    public void setDraw_step(int draw_step) {
        this.draw_step = draw_step;
    }

    public ArrayList<ArrayList<Staff>> getAllstaffs() {
        return allstaffs;
    }

    public void setAllstaffs(ArrayList<ArrayList<Staff>> allstaffs) {
        this.allstaffs = allstaffs;
    }

    public ArrayList<ArrayList<Measure>> getAllmeasures() {
        return allmeasures;
    }

    public void setAllmeasures(ArrayList<ArrayList<Measure>> allmeasures) {
        this.allmeasures = allmeasures;
    }

    public ArrayList<ArrayList<MusicSymbol>> getAllsymbols() {
        return allsymbols;
    }

    public void setAllsymbols(ArrayList<ArrayList<MusicSymbol>> allsymbols) {
        this.allsymbols = allsymbols;
    }

    public KeySignature getKeysignature() {
        return keysignature;
    }

    public void setKeysignature(KeySignature keysignature) {
        this.keysignature = keysignature;
    }
}
