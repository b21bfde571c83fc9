/*
 * Holds the identification block of a score: a list of creators and the rights text. Both fields
 * start non-null.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

import java.util.ArrayList;

/**
 * 标识 <identification>：作者与版权
 */
public class Identification {
    /** 作者列表，初始为空列表 */
    private ArrayList<Creator> creator = new ArrayList<>();
    /** 版权（rights）文本，写出时不能为 null，默认空串 */
    private String ringhts = "";

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public ArrayList<Creator> getCreator() {
        return creator;
    }

    public void setCreator(ArrayList<Creator> creator) {
        this.creator = creator;
    }

    public String getRinghts() {
        return ringhts;
    }

    /**
     * Passing null here undoes the empty-string default that the field comment depends on.
     */
    public void setRinghts(String ringhts) {
        this.ringhts = ringhts;
    }
}
