/*
 * Pairs a string key with an int value for a week switch. The value is 0 until set, whereas
 * WeekBean keeps both parts as strings.
 */
package ltd.hyct.role_teacher.bean;

public class SwitchWeekModel {
    private String switchWeekKey;
    private int switchWeekValue;

    public String getSwitchWeekKey() {
        return switchWeekKey;
    }

    public void setSwitchWeekKey(String switchWeekKey) {
        this.switchWeekKey = switchWeekKey;
    }

    public int getSwitchWeekValue() {
        return switchWeekValue;
    }

    public void setSwitchWeekValue(int switchWeekValue) {
        this.switchWeekValue = switchWeekValue;
    }
}
