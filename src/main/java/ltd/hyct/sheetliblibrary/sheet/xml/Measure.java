/*
 * Holds one measure of a part: its number, optional attributes and direction, and its notes in the
 * order they come. Every value is a reference or text; nothing is parsed or checked here.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

import java.util.ArrayList;

/**
 * 小节 <measure number="1">：属性、速度标记和音符
 */
public class Measure {
    /** 小节号（number 属性） */
    private String id;
    /** 小节属性（divisions、调号、拍号、谱号），没有时为 null */
    private Attributes attributes;
    /** 速度等方向标记，没有时为 null */
    private Direction direction;
    /** 音符（含休止符），初始为空列表 */
    private ArrayList<note> notes = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * Returns the live list, so a parser can append notes to it directly.
     */
    public ArrayList<note> getNotes() {
        return notes;
    }

    /**
     * Replaces the list wholesale; passing null means later getNotes calls return null.
     */
    public void setNotes(ArrayList<note> notes) {
        this.notes = notes;
    }
}
