/*
 * Describes one clef as three raw strings, its number, sign and line, all null until set;
 * Attributes collects these in its clef list.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

public class clef{
	private String clefnumber;

	public String getClefnumber() {
		return clefnumber;
	}

	public void setClefnumber(String clefnumber) {
		this.clefnumber = clefnumber;
	}

	private String clef_sign;

	public String getClef_sign() {
		return clef_sign;
	}

	public void setClef_sign(String clef_sign) {
		this.clef_sign = clef_sign;
	}

	private String clef_line;

	public String getClef_line() {
		return clef_line;
	}

	public void setClef_line(String clef_line) {
		this.clef_line = clef_line;
	}


}
