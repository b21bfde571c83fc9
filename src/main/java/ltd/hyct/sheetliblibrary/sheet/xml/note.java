/*
 * Holds one parsed note, rest or chord member, with nearly every value kept as text. Whether an
 * entry is a rest or a chord note is shown by its rest or chord field being non-null, not by a
 * separate type. Beams and lyrics start as empty lists so they can be appended to straight away,
 * while pitch, time modification and notations stay null until set. Durations are in the measure's
 * divisions, so turning them into beats needs the divisions from the Attributes in effect.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.sheet.symbol.Lyric;

/**
 * 音符 <note>（含休止符和和弦音）
 */
public class note {
    /** 非空表示休止符（解析时保存为 文本+"rest"） */
    private String rest;
    /** 非空表示与前一音符同时发声的和弦音 */
    private String chord;
    /** 音高，休止符为 null */
    private Pitch pitch;
    /** 时值，以 divisions 为单位 */
    private String duration;
    /**
     * Voice number as text; it is stored only, with no default.
     */
    private String voice;
    /** 音符类型：whole、half、quarter、eighth、16th、32nd */
    private String type;
    /** 附点个数 */
    private int dot;
    /** 临时记号文本，如 sharp、flat、natural */
    private String accidental;
    /** 连音线：start / stop */
    private String tie_type;
    /** 连音（如三连音）的时值比例 */
    private Time_Modification time_modification;
    /** 所在谱表号（大谱表） */
    private String staff;
    /** 符杠，初始为空列表 */
    private ArrayList<Beam> beams = new ArrayList<>();
    /** 连音记号等 */
    private Notations notations;
    /** 歌词，初始为空列表 */
    private ArrayList<Lyric> lyriclist = new ArrayList<>();

    public String getRest() {
        return rest;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public String getChord() {
        return chord;
    }

    public void setChord(String chord) {
        this.chord = chord;
    }

    public Pitch getPitch() {
        return pitch;
    }

    public void setPitch(Pitch pitch) {
        this.pitch = pitch;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDot() {
        return dot;
    }

    /**
     * Any int is accepted; negative values are not rejected.
     */
    public void setDot(int dot) {
        this.dot = dot;
    }

    public String getAccidental() {
        return accidental;
    }

    public void setAccidental(String accidental) {
        this.accidental = accidental;
    }

    public String getTie_type() {
        return tie_type;
    }

    public void setTie_type(String tie_type) {
        this.tie_type = tie_type;
    }

    public Time_Modification getTime_modification() {
        return time_modification;
    }

    public void setTime_modification(Time_Modification time_modification) {
        this.time_modification = time_modification;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    /**
     * Returns the live list, so a parser appends one Beam per beam level to it.
     */
    public ArrayList<Beam> getBeams() {
        return beams;
    }

    public void setBeams(ArrayList<Beam> beams) {
        this.beams = beams;
    }

    /**
     * Null until set, so readers must check it before use.
     */
    public Notations getNotations() {
        return notations;
    }

    public void setNotations(Notations notations) {
        this.notations = notations;
    }

    /**
     * Returns the live list; lyrics are added to it in the order they are read.
     */
    public ArrayList<Lyric> getLyriclist() {
        return lyriclist;
    }

    public void setLyriclist(ArrayList<Lyric> lyriclist) {
        this.lyriclist = lyriclist;
    }
}
