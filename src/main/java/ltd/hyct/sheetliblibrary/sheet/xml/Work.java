/*
 * Holds the work title string, which starts empty rather than null.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

public class Work {
	private String work_title="";

	public String getWork_title() {
		return work_title;
	}

	public void setWork_title(String work_title) {
		this.work_title = work_title;
	}
}
