/*
 * Models the students flagged late for one class session: schoolhoursId names the session, and
 * lateStudentVos lists each student with a time span and a selectable flag. Both levels are plain
 * mutable beans with no checks.
 */
package ltd.hyct.common.model.result;

import java.util.List;

/**
 * 今日迟到/缺勤学生
 */
public class TodayLateStudentModel {
    private String schoolhoursId;
    /**
     * No initialiser, so getLateStudentVos returns null, not an empty list, until
     * setLateStudentVos is called.
     */
    private List<LateStudentVosBean> lateStudentVos;

    public String getSchoolhoursId() {
        return schoolhoursId;
    }

    public void setSchoolhoursId(String schoolhoursId) {
        this.schoolhoursId = schoolhoursId;
    }

    public List<LateStudentVosBean> getLateStudentVos() {
        return lateStudentVos;
    }

    public void setLateStudentVos(List<LateStudentVosBean> lateStudentVos) {
        this.lateStudentVos = lateStudentVos;
    }

    /**
     * 迟到学生及时间段
     */
    public static class LateStudentVosBean {
        private String studentId;
        private String studentName;
        private String studentImgUrl;
        /**
         * startTime and endTime are unparsed strings; TimeUtils.compareSelectTime returns true
         * when the start is later than the end.
         */
        private String startTime;
        private String endTime;
        /**
         * Primitive flag that starts false and changes only through setSelect. Unlike the other
         * student beans it is named select, not selected, so its accessor is isSelect.
         */
        private boolean select;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getStudentImgUrl() {
            return studentImgUrl;
        }

        public void setStudentImgUrl(String studentImgUrl) {
            this.studentImgUrl = studentImgUrl;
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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
