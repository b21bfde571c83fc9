/*
 * Holds one track's sheet state as mutable fields with plain getters and setters: timing, key and
 * time signatures, clef settings, the symbols, and byte values for volume and instrument. Nothing
 * is computed or checked here. Each setter stores the given reference and each getter returns that
 * same object, so a caller that changes a returned list changes the stored data. The symbol lists
 * start empty; clefs and the signature, clef and symbol objects stay null until they are set.
 */
package ltd.hyct.sheetliblibrary.multisheet.data;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.clef;

public class TrackSheetData {
    private int divisions;
    /**
     * Not initialized, so getClefs returns null until setClefs is called, unlike the two symbol
     * lists below, which start empty.
     */
    private ArrayList<clef> clefs;
    private KeySignature keysignature;
    private TimeSignature timesignature;
    private TimeSigSymbol timesymbol;
    private ClefSymbol clefsymbol;
    private Clef clef;//treble clef or bass clef
    /**
     * Set to Clef.Bass with no setter, so getClef_bass returns Clef.Bass whatever setClef stores
     * in clef.
     */
    private Clef clef_bass=Clef.Bass;
    private ArrayList<MusicSymbol> symbols=new ArrayList<>();
    /**
     * Kept apart from symbols: the class does not link the two, so adding to one leaves the other
     * unchanged.
     */
    private ArrayList<ArrayList<MusicSymbol>> allsymbols=new ArrayList<>();


    public int getDivisions() {
        return divisions;
    }

    public void setDivisions(int divisions) {
        this.divisions = divisions;
    }

    public ArrayList<clef> getClefs() {
        return clefs;
    }

    public void setClefs(ArrayList<clef> clefs) {
        this.clefs = clefs;
    }

    public KeySignature getKeysignature() {
        return keysignature;
    }

    public void setKeysignature(KeySignature keysignature) {
        this.keysignature = keysignature;
    }

    public TimeSigSymbol getTimesymbol() {
        return timesymbol;
    }

    public void setTimesymbol(TimeSigSymbol timesymbol) {
        this.timesymbol = timesymbol;
    }

    public ClefSymbol getClefsymbol() {
        return clefsymbol;
    }

    public void setClefsymbol(ClefSymbol clefsymbol) {
        this.clefsymbol = clefsymbol;
    }

    public Clef getClef() {
        return clef;
    }

    public void setClef(Clef clef) {
        this.clef = clef;
    }

    public TimeSignature getTimesignature() {
        return timesignature;
    }

    public void setTimesignature(TimeSignature timesignature) {
        this.timesignature = timesignature;
    }

    public ArrayList<MusicSymbol> getSymbols() {
        return symbols;
    }

    public void setSymbols(ArrayList<MusicSymbol> symbols) {
        this.symbols = symbols;
    }

    public Clef getClef_bass() {
        return clef_bass;
    }

    public ArrayList<ArrayList<MusicSymbol>> getAllsymbols() {
        return allsymbols;
    }

    public void setAllsymbols(ArrayList<ArrayList<MusicSymbol>> allsymbols) {
        this.allsymbols = allsymbols;
    }

    /**
     * Starts at 0 until set and, as a signed byte, holds only -128 to 127; the setter takes any
     * byte without a range check.
     */
    private byte volume;

    public byte getVolume() {
        return volume;
    }

    public void setVolume(byte volume) {
        this.volume = volume;
    }

    /**
     * Same as volume: defaults to 0, signed byte range, stored unchecked.
     */
    private byte instrument;

    public byte getInstrument() {
        return instrument;
    }

    public void setInstrument(byte instrument) {
        this.instrument = instrument;
    }
}
