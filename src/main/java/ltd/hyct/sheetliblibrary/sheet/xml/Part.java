/*
 * Holds one part as its id and its measures in score order. The id links the part to the
 * score-part entry with the same id.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

import java.util.ArrayList;

/**
 * 声部 <part id="P1">：按顺序保存该声部的小节
 */
public class Part {
    /** 声部编号，与 score-part 的 id 对应 */
    private String id;
    /** 小节列表，初始为空列表 */
    private ArrayList<Measure> measures = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the list itself, so callers append measures to it in order.
     */
    public ArrayList<Measure> getMeasures() {
        return measures;
    }

    public void setMeasures(ArrayList<Measure> measures) {
        this.measures = measures;
    }
}
