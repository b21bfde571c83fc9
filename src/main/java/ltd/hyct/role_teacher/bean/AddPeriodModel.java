/*
 * Holds a single school-hours identifier as a string, read and written through one getter and
 * setter.
 */
package ltd.hyct.role_teacher.bean;

public class AddPeriodModel {
    private String schoolHoursId;

    public String getSchoolHoursId() {
        return schoolHoursId;
    }

    public void setSchoolHoursId(String schoolHoursId) {
        this.schoolHoursId = schoolHoursId;
    }
}
