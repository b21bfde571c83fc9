/*
 * Holds the type attribute of one creator entry as text.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

/**
 * 作者信息 <creator type="composer">
 */
public class Creator {
    /** 作者类型，如 composer、lyricist */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
