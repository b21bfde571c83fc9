/*
 * Plain mutable holder for one candidate-keyboard entry. Every field starts at its Java default, 0
 * or null, until a setter runs, so an item whose resource id was never set is treated as text.
 */
package ltd.hyct.sheetliblibrary.sheet.adapter;

/**
 * 候选键盘中的一项：图片（resourceId 不为 0 时）或文字，以及它所属的类别和序号。
 */
public class KeyIterm {
    private int index;
    private int resourceId;
    private String text;
    private InputType type;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public InputType getType() {
        return type;
    }

    public void setType(InputType type) {
        this.type = type;
    }

    /** 音高候选项所对应的时值（以四分音符为单位的分母，如 4、8）；候选键盘不读取它 */
    public void setQuater(int quater) {
    }
}
