package ltd.hyct.sheetliblibrary.multisheet.xml;

import java.util.ArrayList;

/**
 * 属性节点（解析到的乐谱信息保存对象）
 *
 *
 */
public class Attributes {

    /** 分割数 **/
    private String division;

    /** 调号 **/
    private String key_fifths;

    /** 模式 **/
    private String key_mode;

    /** 拍号 拍数 4分之3拍
     * Represents a beat mark in a staff.
     * beats - The number of beats in each measure (the numerator).
     * beattype - The type of notes per beat (the denominator). 2 for half note/time, 4 for quarter note/time, etc.
     */
    private String time_beats;
    /**
     * All fields keep the raw strings as they were read, with no numeric parsing.
     */
    private String time_beattype;

    /** 谱号 **/
    private ArrayList<clef> clefs = new ArrayList<clef>();

    /**
     * The number of staves, also kept as a raw string.
     */
    private String staves;

    public String getDivision() {
        return division;
    }

    /**
     * A null argument is ignored, so an earlier division survives. The other setters accept null.
     */
    public void setDivision(String division) {
        if (division != null) {
            this.division = division;
        }
    }

    public String getKey_fifths() {
        return key_fifths;
    }

    public void setKey_fifths(String key_fifths) {
        this.key_fifths = key_fifths;
    }

    public String getKey_mode() {
        return key_mode;
    }

    public void setKey_mode(String key_mode) {
        this.key_mode = key_mode;
    }

    public String getTime_beats() {
        return time_beats;
    }

    public void setTime_beats(String time_beats) {
        this.time_beats = time_beats;
    }

    public String getTime_beattype() {
        return time_beattype;
    }

    public void setTime_beattype(String time_beattype) {
        this.time_beattype = time_beattype;
    }

    public String getStaves() {
        return staves;
    }

    public void setStaves(String staves) {
        this.staves = staves;
    }

    /**
     * Returns the stored list, which starts empty rather than null.
     */
    public ArrayList<clef> getClefs() {
        return clefs;
    }

    public void setClefs(ArrayList<clef> clefs) {
        this.clefs = clefs;
    }

}
