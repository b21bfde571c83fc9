/*
 * Carries a class identifier together with a standard start time, standard end time and work day,
 * all as plain strings with getters and setters.
 */
package ltd.hyct.common.model.result;

/**
 * 班级时间段返回数据
 */

public class PeriodTimeModel {

    private String classId;
    /**
     * Start and end times are stored unparsed; nothing here checks their format or that the start
     * comes before the end.
     */
    private String standardEndTime;
    private String standardStartTime;
    private String workDay;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStandardEndTime() {
        return standardEndTime;
    }

    public void setStandardEndTime(String standardEndTime) {
        this.standardEndTime = standardEndTime;
    }

    public String getStandardStartTime() {
        return standardStartTime;
    }

    public void setStandardStartTime(String standardStartTime) {
        this.standardStartTime = standardStartTime;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }
}
