/*
 * Holds one time-statistics record: a date, a standard class window, a student, class and hours
 * reference, and an actual start and end time, all kept as strings. Four value getters turn these
 * time strings into HHMM-style floats for numeric comparison. Each getter falls back to a fixed
 * default when its string cannot be parsed.
 */
package ltd.hyct.common.model.result;

public class ResultStaticsForTimeModel extends ResultBaseModel {

    /**
     * Kept as the raw string it was set with; nothing in this class parses or checks it.
     */
    private String statisticalDate;
    /**
     * 标准上课时间
     */
    private String standardStartTime;
    private String standardEndTime;
    private String schoolHoursId;
    private String studentId;
    private String classId;
    private String startTime;
    private String endTime;

    public String getStatisticalDate() {
        return statisticalDate;
    }

    public void setStatisticalDate(String statisticalDate) {
        this.statisticalDate = statisticalDate;
    }

    public String getStandardStartTime() {
        return standardStartTime;
    }

    /**
     * Takes the first five characters after trimming and drops the colon, so "08:30:00" becomes
     * "0830" and then 830f. Any failure returns 900f. That includes a null field, a trimmed string
     * shorter than five characters such as "8:30", and a non-numeric prefix.
     */
    public float getStandardStartTimeValue() {
        try {
            return Float.parseFloat(standardStartTime.trim().substring(0,5).replace(":",""));
        }catch (Exception e){
            return 900f;
        }
    }
    public void setStandardStartTime(String standardStartTime) {
        this.standardStartTime = standardStartTime;
    }

    public String getStandardEndTime() {
        return standardEndTime;
    }

    public void setStandardEndTime(String standardEndTime) {
        this.standardEndTime = standardEndTime;
    }

    /**
     * Same conversion as the start value: "17:45" gives 1745f. The fallback here is 1700f, not
     * 900f, so an unparsable end sorts late.
     */
    public float getStandardEndTimeValue() {
        try {
            return Float.parseFloat(standardEndTime.trim().substring(0,5).replace(":",""));
        }catch (Exception e){
            return 1700f;
        }
    }

    public String getSchoolHoursId() {
        return schoolHoursId;
    }

    public void setSchoolHoursId(String schoolHoursId) {
        this.schoolHoursId = schoolHoursId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Parses the actual start time in the same way as the standard start and shares its 900f
     * fallback. An actual start and a standard start can therefore be compared directly, for
     * example 905f against 900f.
     */
    public float getStartTimeValue() {
        try {
            return Float.parseFloat(startTime.trim().substring(0,5).replace(":",""));
        }catch (Exception e){
            return 900f;
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The actual end time uses the same five-character, colon-stripped parse, for example
     * "16:20:10" gives 1620f. It falls back to 1700f like the standard end.
     */
    public float getEndTimeValue() {
        try {
            return Float.parseFloat(endTime.trim().substring(0,5).replace(":",""));
        }catch (Exception e){
            return 1700f;
        }
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
