/*
 * Request body for a teacher adding transcript scores. It has one header with the class id, cycle
 * type, exam type and record time, plus a list with one entry per student holding six score
 * strings. Both nested classes are static, so they can be built apart from the outer object. The
 * outer fields start as a fresh header and an empty list.
 */
package ltd.hyct.common.model.request;

import java.util.ArrayList;

/**
 * 教师管理添加成绩类
 */

public class TeacherAddTranscriptModel {

    /**
     * Non-null after construction unless setTranscriptMo is given null; the getter returns this
     * same object, so edits made through it change the request.
     */
    private TranscriptMo transcriptMo = new TranscriptMo();
    /**
     * Callers fill this list through the getter, adding one TranscriptStudentMos per student.
     */
    private ArrayList<TranscriptStudentMos> transcriptStudentMos = new ArrayList<TranscriptStudentMos>();

    public TranscriptMo getTranscriptMo() {
        return transcriptMo;
    }

    public void setTranscriptMo(TranscriptMo transcriptMo) {
        this.transcriptMo = transcriptMo;
    }

    public ArrayList<TranscriptStudentMos> getTranscriptStudentMos() {
        return transcriptStudentMos;
    }

    public void setTranscriptStudentMos(ArrayList<TranscriptStudentMos> transcriptStudentMos) {
        this.transcriptStudentMos = transcriptStudentMos;
    }

    public static class TranscriptMo {
        /**
         * classId : fd14ad4f6539458f8e06ecd22443ec2e
         * cycleType : 1
         * examType : 1
         * recordTime :
         */

        private String classId;
        /**
         * cycleType and examType are ints that stay 0 unless set, while classId and recordTime
         * stay null.
         */
        private int cycleType;
        private int examType;
        private String recordTime;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public int getCycleType() {
            return cycleType;
        }

        public void setCycleType(int cycleType) {
            this.cycleType = cycleType;
        }

        public int getExamType() {
            return examType;
        }

        public void setExamType(int examType) {
            this.examType = examType;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }
    }

    /**
     * Compared with the in-class score entry, this adds main and deputy major scores to the four
     * shared ones, giving six score strings besides the student id.
     */
    public static class TranscriptStudentMos {
        /**
         * deputyMajorScore : 100
         * jianShangScore : 100
         * mainMajorScore : 100
         * shiChangScore : 100
         * studentId : 02b5b1a78f4444768dc17ea097f3ac0a
         * tingYinScore : 100
         * yueLiScore : 100
         */

        private String studentId;
        /**
         * Scores are held as strings, so nothing here checks that they are numeric or within any
         * range.
         */
        private String deputyMajorScore;
        private String jianShangScore;
        private String mainMajorScore;
        private String shiChangScore;
        private String tingYinScore;
        private String yueLiScore;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getDeputyMajorScore() {
            return deputyMajorScore;
        }

        public void setDeputyMajorScore(String deputyMajorScore) {
            this.deputyMajorScore = deputyMajorScore;
        }

        public String getJianShangScore() {
            return jianShangScore;
        }

        public void setJianShangScore(String jianShangScore) {
            this.jianShangScore = jianShangScore;
        }

        public String getMainMajorScore() {
            return mainMajorScore;
        }

        public void setMainMajorScore(String mainMajorScore) {
            this.mainMajorScore = mainMajorScore;
        }

        public String getShiChangScore() {
            return shiChangScore;
        }

        public void setShiChangScore(String shiChangScore) {
            this.shiChangScore = shiChangScore;
        }

        public String getTingYinScore() {
            return tingYinScore;
        }

        public void setTingYinScore(String tingYinScore) {
            this.tingYinScore = tingYinScore;
        }

        public String getYueLiScore() {
            return yueLiScore;
        }

        public void setYueLiScore(String yueLiScore) {
            this.yueLiScore = yueLiScore;
        }
    }
}
