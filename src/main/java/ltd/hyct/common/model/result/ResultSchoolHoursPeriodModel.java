/*
 * Holds one school-hours period: an id, a workDay value, start and end times as strings, a remark
 * and a workDayBegin flag. The times are never parsed or compared here, so an end earlier than its
 * start is accepted as given.
 */
package ltd.hyct.common.model.result;

public class ResultSchoolHoursPeriodModel extends ResultBaseModel {

    private String remark;
    private String schoolHoursId;
    private String standardEndTime;
    private String standardStartTime;
    private String workDay;
    /**
     * Defaults to false when never set; its getter uses the isX form that the bean convention uses
     * for booleans.
     */
    private boolean workDayBegin;

    public String getSchoolHoursId() {
        return schoolHoursId;
    }

    public void setSchoolHoursId(String schoolHoursId) {
        this.schoolHoursId = schoolHoursId;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public String getStandardStartTime() {
        return standardStartTime;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isWorkDayBegin() {
        return workDayBegin;
    }

    public void setWorkDayBegin(boolean workDayBegin) {
        this.workDayBegin = workDayBegin;
    }
}
