/*
 * Holds the parsed data of one score: title, clef, key and time signatures with their drawable
 * symbols, a divisions value, a list of clef entries and the ordered list of music symbols. Most
 * members are plain get/set pairs. The two note bounds are created from a MusicNumbered_Data the
 * first time they are read. getFirstChordSymbol scans the symbol list for the first chord, looking
 * inside ThreeLinkSymbol groups. The two static flags are shared by every instance rather than
 * stored per score.
 */
package ltd.hyct.sheetliblibrary.sheet.xml.parse;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Data;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Note;
import ltd.hyct.sheetliblibrary.other.Clef;
import ltd.hyct.sheetliblibrary.other.KeySignature;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ThreeLinkSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.ClefSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.TimeSigSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.clef;

/**
 * 乐谱数据类
 *
 */
public class SheetMusicQuestion {

    /**
     * Default title, kept until setTitle replaces it.
     */
    private String title="未命名";
    private Clef clef;
    private ClefSymbol clefsymbol;
    /**
     * Public and also exposed through getKeysignature and setKeysignature, so callers can use
     * either; both reach the same field.
     */
    public KeySignature keysignature;
    private TimeSignature timesignature;
    private TimeSigSymbol timesymbol;
    private int divisions;
    private MusicNumbered_Note musicnote_min;
    private MusicNumbered_Note musicnote_max;
    private ArrayList<clef> clefs;
    /**
     * Starts as an empty list, but setSymbols can replace it with null, which getFirstChordSymbol
     * checks for.
     */
    private ArrayList<MusicSymbol> symbols=new ArrayList<MusicSymbol>();
    /**
     * Static, so one assignment affects every instance; it stays at Java's default of false until
     * set.
     */
    public static boolean drawlyric;
    public static boolean drawnum=false;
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

    /**
     * 获取钢琴上面的第一大谱号
     */
    public ClefSymbol getClefsymbol() {
        return clefsymbol;
    }
    public ArrayList<clef> getClefs() {
        return clefs;
    }

    public void setClefs(ArrayList<clef> clefs){
        this.clefs=clefs;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }




    /**
     * Creates the maximum note from data on the first call only; later calls ignore the argument
     * and return the stored note, as they do for a note given to setMusicnote_max.
     */
    public MusicNumbered_Note getMusicnote_max(MusicNumbered_Data data) {
        if(musicnote_max==null) musicnote_max=new MusicNumbered_Note(data);
        return musicnote_max;
    }

    public void setMusicnote_max(MusicNumbered_Note musicnote_max) {
        this.musicnote_max = musicnote_max;
    }

    /**
     * Same lazy pattern as getMusicnote_max, except that a freshly created minimum note gets note
     * number 120 before it is stored; a note set through setMusicnote_min is returned unchanged.
     */
    public MusicNumbered_Note getMusicnote_min(MusicNumbered_Data data) {
        if(musicnote_min==null) {
            musicnote_min=new MusicNumbered_Note(data);
            musicnote_min.setNoteNumber(120);
        }
        return musicnote_min;
    }

    public void setMusicnote_min(MusicNumbered_Note musicnote_min) {
        this.musicnote_min = musicnote_min;
    }

    public ArrayList<MusicSymbol> getSymbols() {
        return symbols;
    }

    public void setSymbols(ArrayList<MusicSymbol> symbols) {
        this.symbols = symbols;
    }

    public int getDivisions() {
        return divisions;
    }

    public void setDivisions(int divisions) {
        this.divisions = divisions;
    }
    /**
     * Walks symbols in order and returns the first ChordSymbol, or the first chord of a non-empty
     * ThreeLinkSymbol, whichever comes first; empty groups are skipped. It returns null for a null
     * or chord-free list. Example: [TimeSig, ThreeLink(empty), ThreeLink(c1,c2), Chord c3] yields
     * c1.
     */
    public ChordSymbol getFirstChordSymbol() {
        if (symbols!=null ) {
            for (int i=0;i< symbols.size();i++){
                if (symbols.get(i) instanceof ChordSymbol){
                    return (ChordSymbol)symbols.get(i);
                }
                if (symbols.get(i) instanceof ThreeLinkSymbol){
                    if (((ThreeLinkSymbol)symbols.get(i)).getChords().size()>0) {
                        // Casts the group's first element, so anything other than a ChordSymbol
                        // there throws ClassCastException.
                        return  (ChordSymbol) ((ThreeLinkSymbol)symbols.get(i)).getChords().get(0);
                    }
                }
            }
        }
        return null;
    }
}
