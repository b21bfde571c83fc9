/*
 * Holds the settings that open a measure before its first note: divisions, key fifths and mode,
 * one beats/beat-type pair, staff count and clef entries. Every value is a string; time defaults
 * to 4/4 and key fifths to 0, while mode and staves stay null until set.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

import android.text.TextUtils;

import java.util.ArrayList;

/*
attributes是指包含在小节中第一个音符之前的小节首命令，其中定义了这部分出现的乐谱有关的非直接数据，包括divisions，key signature，time signature，staves，clef。
* */
public class Attributes{
/*
divisions：一个4分音符对应多少个divisions单位，note的持续时间以该单位表示。
空值或"null"时按"0"返回。
* */
    private String division;

    /**
     * Maps null, empty and the text "null" to "0" and writes that back into the field, so after
     * setDivision("null") the field itself holds "0" once this getter has been called.
     */
    public String getDivision(){
        if(TextUtils.isEmpty(division)){
            division="0";
        }else if(division.equals("null")){
            division="0";
        }
        return division;
    }

    public void setDivision(String division){
        // Null is ignored, so a division set earlier survives a null setter call.
        if(division!=null){
            this.division=division;
        }

    }

/*
key signature元素以circle of fifths描述调的本质。
fifths数值元素是对于circle of fifths的升降符号数量的表述，正数对应升号，负数对应降号。
* */
    private String key_fifths="0";
/*
mode数值定义了该曲子的调式，例如major, minor, dorian, phrygian, lydian, mixolydian, aeolian, ionian, locrian，和none。
* */
    private String key_mode;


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




    //	表示每小节的拍子数量，这里只使用一组beats/beat-type
    private String time_beats="4";
    //表示每组拍子的拍子的单位，例如4代表以4分音符为一拍
    private String time_beattype="4";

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

    /*
    staves标记表示该声部使用的谱表数量。
    *  */
    private String staves;

    public String getStaves() {
        return staves;
    }

    public void setStaves(String staves) {
        this.staves = staves;
    }


    /**
     * The getter returns this live list, so clefs are appended in place; setClefs replaces the
     * reference.
     */
    private ArrayList<clef> clefs = new ArrayList<>();

    public ArrayList<clef> getClefs() {
        return clefs;
    }

    public void setClefs(ArrayList<clef> clefs) {
        this.clefs = clefs;
    }


}
