/*
 * Stores two tuplet details from a note's notations, the type and bracket values, as raw strings
 * that stay null until set.
 */
package ltd.hyct.sheetliblibrary.sheet.xml;

public class Notations {

    private String tuplet_type;

    public String getTuplet_type() {
        return tuplet_type;
    }

    public void setTuplet_type(String tuplet_type) {
        this.tuplet_type = tuplet_type;
    }

    private String tuplet_bracket;
    public String getTuplet_bracket() {
        return tuplet_bracket;
    }

    public void setTuplet_bracket(String tuplet_bracket) {
        this.tuplet_bracket = tuplet_bracket;
    }
}
