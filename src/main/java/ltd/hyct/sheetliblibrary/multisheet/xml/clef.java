/*
 * Stores a clef's number, sign and line as three strings via getters and setters, all null until
 * set; this lower-case class is separate from the other.Clef type used by the numbered-notation
 * data.
 */
package ltd.hyct.sheetliblibrary.multisheet.xml;

public class clef {
    private String clefnumber;
    private String clef_sign;
    private String clef_line;

    public String getClefnumber() {
        return clefnumber;
    }

    public void setClefnumber(String clefnumber) {
        this.clefnumber = clefnumber;
    }

    public String getClef_sign() {
        return clef_sign;
    }

    public void setClef_sign(String clef_sign) {
        this.clef_sign = clef_sign;
    }

    public String getClef_line() {
        return clef_line;
    }

    public void setClef_line(String clef_line) {
        this.clef_line = clef_line;
    }
}
