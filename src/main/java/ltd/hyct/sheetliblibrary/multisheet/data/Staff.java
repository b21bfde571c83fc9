/*
 * Stores a row's symbols, key signature and clef as given, together with its measures and an
 * optional time signature set later. It only holds this data and does no layout itself.
 */
package ltd.hyct.sheetliblibrary.multisheet.data;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.multisheet.symbol.Measure;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;

/**
 * 多轨乐谱的一行五线谱 (SheetUtrl's layout of one line of a track): the row's symbols under its
 * clef and key, the measures they are split into and, on the first row, the time signature.
 * The multi-part twin of other.Staff, whose measures are sheet.keyboard.Measure and which takes
 * display options.
 */
public class Staff {
    private ArrayList<MusicSymbol> symbols;
    private KeySignature keysignature;
    private ClefSymbol clefsym;
    /**
     * Starts empty, so getMeasures returns a non-null list before setMeasures is called.
     */
    private ArrayList<Measure> measures = new ArrayList<>();
    private TimeSigSymbol timesymbol;

    /**
     * @param symbols     the row's symbols (the notes, rests and bars of its measures)
     * @param key         key signature of the track
     * @param tracknum    line of the track the row belongs to (0 treble, 1 bass)
     * @param totaltracks number of lines of the track
     * @param clefsym     the clef of the line
     */
    public Staff(ArrayList<MusicSymbol> symbols, KeySignature key, int tracknum, int totaltracks,
                 ClefSymbol clefsym) {
        this.symbols = symbols;
        this.keysignature = key;
        this.clefsym = clefsym;
    }

    public ArrayList<Measure> getMeasures() {
        return measures;
    }

    public void setMeasures(ArrayList<Measure> measures) {
        // Keeps the caller's list itself, so later changes to that list show in this staff.
        this.measures = measures;
    }

    /** The time signature is shown on this row (the first row of a line). */
    public void setTimesymbol(TimeSigSymbol timesymbol) {
        // Left null on rows where it is never set.
        this.timesymbol = timesymbol;
    }
}
