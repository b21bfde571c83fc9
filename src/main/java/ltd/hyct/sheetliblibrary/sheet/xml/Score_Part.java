/*
 * Holds one score-part entry: its id, instrument name and abbreviation, and an optional MIDI
 * instrument. The two names start as empty strings, so reading them never gives null unless a
 * setter stores null.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

/**
 * 可见声部 <score-part id="P1">
 */
public class Score_Part {
    /**
     * Matches the id of the Part that holds this instrument's measures.
     */
    private String id;
    /** 乐器名称 */
    private String part_name = "";
    /** 乐器名称缩写 */
    private String part_abbreviation = "";
    /** MIDI 音色，没有时为 null */
    private Midi_Instrument midi_instrument;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getPart_abbreviation() {
        return part_abbreviation;
    }

    public void setPart_abbreviation(String part_abbreviation) {
        this.part_abbreviation = part_abbreviation;
    }

    public Midi_Instrument getMidi_instrument() {
        return midi_instrument;
    }

    public void setMidi_instrument(Midi_Instrument midi_instrument) {
        this.midi_instrument = midi_instrument;
    }
}
