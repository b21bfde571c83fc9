/*
 * Carries three string values, actual_notes, normal_notes and normal_type, through plain getters
 * and setters; all start null, and nothing checks that the two note counts are numeric or
 * positive.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

public class Time_Modification {
    private String actual_notes;
    private String normal_notes;
    private String normal_type;

    public String getActual_notes() {
        return actual_notes;
    }

    public void setActual_notes(String actual_notes) {
        this.actual_notes = actual_notes;
    }

    public String getNormal_notes() {
        return normal_notes;
    }

    public void setNormal_notes(String normal_notes) {
        this.normal_notes = normal_notes;
    }

    public String getNormal_type() {
        return normal_type;
    }

    public void setNormal_type(String normal_type) {
        this.normal_type = normal_type;
    }
}
