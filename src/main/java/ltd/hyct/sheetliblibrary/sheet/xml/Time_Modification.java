/*
 * Holds a note's time-modification values as three raw strings, actual notes, normal notes and
 * normal type, with no parsing or checks; each stays null until its setter is called.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

public class Time_Modification {
	private String actual_notes;

	public String getActual_notes() {
		return actual_notes;
	}
	public void setActual_notes(String actual_notes) {
		this.actual_notes = actual_notes;
	}
	private String normal_notes;
	public String getNormal_notes() {
		return normal_notes;
	}
	public void setNormal_notes(String normal_notes) {
		this.normal_notes = normal_notes;
	}

	private String normal_type;
	public String getNormal_type() {
		return normal_type;
	}
	public void setNormal_type(String normal_type) {
		this.normal_type = normal_type;
	}
}
