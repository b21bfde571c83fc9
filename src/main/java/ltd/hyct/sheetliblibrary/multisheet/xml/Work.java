/*
 * Holds a single work title, which starts as an empty string rather than null.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

public class Work {
    private String work_title = "";

    public String getWork_title() {
        return work_title;
    }

    public void setWork_title(String work_title) {
        this.work_title = work_title;
    }
}
