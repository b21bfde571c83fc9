/*
 * Request body recording late or absent students for one class period. It holds a class id, a
 * period id and a list of per-student entries, each with a start and end time.
 */
package ltd.hyct.common.model.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 缺勤/迟到学生登记（请求体）
 */
public class LateStudentModel {
    private String classId;
    private String schoolhoursId;
    /**
     * Starts empty, so entries can be added straight through getLateStudentMos; it is null only
     * after setLateStudentMos(null).
     */
    private List<lateStudentMo> lateStudentMos = new ArrayList<>();

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSchoolhoursId() {
        return schoolhoursId;
    }

    public void setSchoolhoursId(String schoolhoursId) {
        this.schoolhoursId = schoolhoursId;
    }

    public List<lateStudentMo> getLateStudentMos() {
        return lateStudentMos;
    }

    public void setLateStudentMos(List<lateStudentMo> lateStudentMos) {
        // Stores the given list itself rather than a copy.
        this.lateStudentMos = lateStudentMos;
    }

    /**
     * 迟到学生及时间段
     */
    public static class lateStudentMo {
        /**
         * One entry per student. startTime and endTime are Strings passed through unchanged, and
         * nothing checks that the start comes before the end.
         */
        private String studentId;
        private String startTime;
        private String endTime;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
