/*
 * Holds a class exercise rank report: one header with class id, create time, record time and
 * report id, plus a list of per-student rows with scores, total ranking, name and image url. The
 * constructor creates both the header and an empty list, so both getters return non-null objects
 * until a setter replaces them. The two row types are non-static inner classes and must be created
 * through an instance of this model.
 */
package ltd.hyct.common.model.result;

import java.util.ArrayList;

public class ResultStatisticsInputForClassExerciseRankModel extends ResultBaseModel {

    private ReportInclassScoreVo reportInclassScoreVo;

    /**
     * Declared as ArrayList rather than List, so setters and callers must use that concrete type.
     */
    private ArrayList<ReportInclassScoreStudentVos> reportInclassScoreStudentVos;

    /**
     * Both members are filled here, unlike the class history model, which leaves its header null.
     * Callers can therefore set header fields or add rows straight away.
     */
    public ResultStatisticsInputForClassExerciseRankModel() {
        // Creating the inner instance here binds it to this model as its enclosing object.
        reportInclassScoreVo = new ReportInclassScoreVo();
        reportInclassScoreStudentVos = new ArrayList<ReportInclassScoreStudentVos>();
    }

    public ReportInclassScoreVo getReportInclassScoreVo() {
        return reportInclassScoreVo;
    }

    public void setReportInclassScoreVo(ReportInclassScoreVo reportInclassScoreVo) {
        this.reportInclassScoreVo = reportInclassScoreVo;
    }

    public ArrayList<ReportInclassScoreStudentVos> getReportInclassScoreStudentVos() {
        return reportInclassScoreStudentVos;
    }

    public void setReportInclassScoreStudentVos(ArrayList<ReportInclassScoreStudentVos> reportInclassScoreStudentVos) {
        this.reportInclassScoreStudentVos = reportInclassScoreStudentVos;
    }

    /**
     * A non-static inner class: outside this model, create one with model.new
     * ReportInclassScoreVo().
     */
    public class ReportInclassScoreVo {
        private String classId;

        /**
         * Both timestamps are kept as raw strings with no parsing or ordering between them.
         */
        private String createTime;

        private String recordTime;
        /**
         * A string id that stays null until set.
         */
        private String reportInclassId;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public String getReportInclassId() {
            return reportInclassId;
        }

        public void setReportInclassId(String reportInclassId) {
            this.reportInclassId = reportInclassId;
        }
    }

    /**
     * One row per student. The numeric fields are ints and read 0 until set. shiChangScore alone
     * is a String and reads null until set.
     */
    public class ReportInclassScoreStudentVos {
        /**
         * The row stores its own average; no code here computes it from the category scores.
         */
        private int avgScore;
        private int jianShangScore;
        /**
         * Stored as given and not summed from the category scores in this row.
         */
        private int totalScore;
        /**
         * An int here but a String in the class history rows, so converting between the two models
         * needs a parse or format step.
         */
        private int totalRanking;
        /**
         * A String, unlike the int category scores around it. Code that adds up category scores
         * must parse this one first, and a null means it was never set.
         */
        private String shiChangScore;
        private String studentId;
        /**
         * Stored as given; nothing here checks or loads it.
         */
        private String studentImgUrl;
        private String studentName;
        private int tingYinScore;
        private int yueLiScore;

        public int getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(int avgScore) {
            this.avgScore = avgScore;
        }

        public int getJianShangScore() {
            return jianShangScore;
        }

        public void setJianShangScore(int jianShangScore) {
            this.jianShangScore = jianShangScore;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public int getTotalRanking() {
            return totalRanking;
        }

        public void setTotalRanking(int totalRanking) {
            this.totalRanking = totalRanking;
        }

        public String getShiChangScore() {
            return shiChangScore;
        }

        public void setShiChangScore(String shiChangScore) {
            this.shiChangScore = shiChangScore;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentImgUrl() {
            return studentImgUrl;
        }

        public void setStudentImgUrl(String studentImgUrl) {
            this.studentImgUrl = studentImgUrl;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public int getTingYinScore() {
            return tingYinScore;
        }

        public void setTingYinScore(int tingYinScore) {
            this.tingYinScore = tingYinScore;
        }

        public int getYueLiScore() {
            return yueLiScore;
        }

        public void setYueLiScore(int yueLiScore) {
            this.yueLiScore = yueLiScore;
        }
    }
}
