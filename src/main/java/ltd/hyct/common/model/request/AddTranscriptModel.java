/*
 * Request body for publishing a transcript. It pairs one header, holding class, course and time
 * range, with a list of per-student scores. The nested types are plain holders, and times and
 * scores travel as Strings without checks.
 */
package ltd.hyct.common.model.request;

import java.util.ArrayList;

/**
 * 发布成绩单（请求体）
 */
public class AddTranscriptModel {
    private TranscriptMo mo;
    /**
     * Starts as an empty list, so callers can add scores through getMoList without creating a
     * list; it is null only after setMoList(null).
     */
    private ArrayList<TranscriptStudentMos> moList = new ArrayList<>();

    public TranscriptMo getMo() {
        return mo;
    }

    public void setMo(TranscriptMo mo) {
        this.mo = mo;
    }

    public ArrayList<TranscriptStudentMos> getMoList() {
        return moList;
    }

    public void setMoList(ArrayList<TranscriptStudentMos> moList) {
        // Replaces the list reference rather than copying it, so later changes to the passed list
        // are included in the request.
        this.moList = moList;
    }

    /**
     * 成绩单信息
     */
    public static class TranscriptMo {
        /**
         * beginTime and endTime are plain Strings, passed through unchanged, and nothing checks
         * that the begin time comes before the end time.
         */
        private String classId;
        private String beginTime;
        private String endTime;
        private String courseCode;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public void setCourseCode(String courseCode) {
            this.courseCode = courseCode;
        }
    }

    /**
     * 学生成绩
     */
    public static class TranscriptStudentMos {
        private String studentId;
        /**
         * The score is a String, so a decimal value or an empty value passes as it is; no range is
         * enforced.
         */
        private String score;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
