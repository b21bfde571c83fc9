/*
 * Pairs a date string with an hour count kept as text, and offers a float view of that count.
 */
package ltd.hyct.common.model.result;

public class ResultStaticsForAppTimeModel extends ResultBaseModel {
    private String date;
    private String hourNum;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHourNum() {
        return hourNum;
    }

    public void setHourNum(String hourNum) {
        this.hourNum = hourNum;
    }

    /**
     * Parses on every call: "2.5" gives 2.5f, null throws NullPointerException, and text that
     * Float.parseFloat rejects throws NumberFormatException.
     */
    public float getHourNumValue() {
        return Float.parseFloat(hourNum);
    }
}
