/*
 * Carries a ranked transcript report: one header object describing the transcript and a list with
 * one row per student. Both members are created on construction, so a fresh model returns a
 * non-null header and an empty list, though the setters accept any reference, including null. The
 * two row types are non-static inner classes, so each instance is tied to an enclosing
 * ResultStatisticsTranscriptRankModel, and code outside it must create them through an outer
 * instance.
 */
package ltd.hyct.common.model.result;

import java.util.ArrayList;

public class ResultStatisticsTranscriptRankModel extends ResultBaseModel {
    private ReportTranscriptVo reportTranscriptVo = new ReportTranscriptVo();
    /**
     * The getter hands back this same list object, so adding or removing rows through it changes
     * the model directly.
     */
    private ArrayList<ReportTranscriptStudentVos> reportTranscriptStudentVos = new ArrayList<>();

    public ReportTranscriptVo getReportTranscriptVo() {
        return reportTranscriptVo;
    }

    public void setReportTranscriptVo(ReportTranscriptVo reportTranscriptVo) {
        this.reportTranscriptVo = reportTranscriptVo;
    }

    public ArrayList<ReportTranscriptStudentVos> getReportTranscriptStudentVos() {
        return reportTranscriptStudentVos;
    }

    public void setReportTranscriptStudentVos(ArrayList<ReportTranscriptStudentVos> reportTranscriptStudentVos) {
        this.reportTranscriptStudentVos = reportTranscriptStudentVos;
    }


    /**
     * Describes the transcript itself; the timestamps and year are kept as unparsed strings while
     * month is an int.
     */
    public class ReportTranscriptVo{

        private String classId;
        private String createTime;
        /**
         * An unset value stays at 0, which is outside the listed codes 1 to 6, so 0 can mark a
         * cycle type that was never set.
         */
        private int cycleType;//周期/1月/2期中/3期末/4自定义/5单元/6周
        /**
         * Likewise defaults to 0, outside the listed codes 1 to 3.
         */
        private int examType;//考试类型/1测验/2考试（多个成绩）/3考试（一个成绩）
        /**
         * No range check is made; any int is kept, including 0 when it was never set.
         */
        private int month;
        private String recordTime;
        private String transcriptId;
        private String year;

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

        public String getTranscriptId() {
            return transcriptId;
        }

        public void setTranscriptId(String transcriptId) {
            this.transcriptId = transcriptId;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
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

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }
    }


    /**
     * Each instance is one student's row despite the plural name, and the outer list holds the
     * rows. Unlike the detail model, whose fields start at 1, every int here defaults to 0.
     */
    public class ReportTranscriptStudentVos{

        /**
         * Held as an int, so a fractional average cannot be represented.
         */
        private int avgScore;//平均分
        private int deputyMajorScore;//副科分数
        private int jianShangScore;//鉴赏分数
        private int mainMajorScore;//主科分数
        private int shiChangScore;//视唱分数
        private String studentId;
        private String studentImgUrl;
        private String studentName;
        private int tingYinScore;//听音分数
        /**
         * Stored as supplied; nothing in this class sorts the list by it or derives it from
         * totalScore.
         */
        private int totalRanking;//总名次
        /**
         * Not computed from the subject scores held beside it.
         */
        private int totalScore;//总分数
        private int yueLiScore;//乐理分数

        public int getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(int avgScore) {
            this.avgScore = avgScore;
        }

        public int getDeputyMajorScore() {
            return deputyMajorScore;
        }

        public void setDeputyMajorScore(int deputyMajorScore) {
            this.deputyMajorScore = deputyMajorScore;
        }

        public int getJianShangScore() {
            return jianShangScore;
        }

        public void setJianShangScore(int jianShangScore) {
            this.jianShangScore = jianShangScore;
        }

        public int getMainMajorScore() {
            return mainMajorScore;
        }

        public void setMainMajorScore(int mainMajorScore) {
            this.mainMajorScore = mainMajorScore;
        }

        public int getShiChangScore() {
            return shiChangScore;
        }

        public void setShiChangScore(int shiChangScore) {
            this.shiChangScore = shiChangScore;
        }

        public int getTingYinScore() {
            return tingYinScore;
        }

        public void setTingYinScore(int tingYinScore) {
            this.tingYinScore = tingYinScore;
        }

        public int getTotalRanking() {
            return totalRanking;
        }

        public void setTotalRanking(int totalRanking) {
            this.totalRanking = totalRanking;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public int getYueLiScore() {
            return yueLiScore;
        }

        public void setYueLiScore(int yueLiScore) {
            this.yueLiScore = yueLiScore;
        }

        /**
         * studentId is a String with no initializer, so it is null until set.
         */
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
    }
}
