/*
 * Holds one answer option as three text values. Only setters exist, so the values can be written
 * but no code shown here can read them back.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

/**
 * 题目选项（Question.options 的元素）<option no="A" type="text">内容</option>。
 * MusicXmlService 不读取选项；多声部的 MusicXmlService_multi 读取编号、类型和内容。
 */
public class Option {
    /** 选项编号 */
    private String no;
    /** 选项类型 */
    private String type;
    /** 选项内容 */
    private String content;

    public void setNo(String no) {
        this.no = no;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
