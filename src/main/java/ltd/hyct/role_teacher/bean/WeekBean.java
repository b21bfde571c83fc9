/*
 * Holds a week as a key and a value, both strings, so either is null until set and nothing
 * converts them to numbers.
 */
package ltd.hyct.role_teacher.bean;

public class WeekBean {

    private String weekKey;
    private String weekValue;

    public String getWeekKey() {
        return weekKey;
    }

    public void setWeekKey(String weekKey) {
        this.weekKey = weekKey;
    }

    public String getWeekValue() {
        return weekValue;
    }

    public void setWeekValue(String weekValue) {
        this.weekValue = weekValue;
    }
}
