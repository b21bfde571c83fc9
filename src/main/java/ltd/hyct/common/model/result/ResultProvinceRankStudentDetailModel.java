/*
 * Holds one student's ranking detail: class ranking and class size, total ranking, a record time
 * and five score strings. Only getters and setters act on it.
 */
package ltd.hyct.common.model.result;

public class ResultProvinceRankStudentDetailModel extends ResultBaseModel {

    /**
     * Both class fields start at 1, not 0, so an instance whose values are never set reports rank
     * 1 of 1. A ratio built from them has a nonzero divisor unless a caller sets 0.
     */
    private int classPeopleNum = 1;
    private int classRanking = 1;
    private String jianShangScore;
    /**
     * Stored as plain text; this class imposes no date format and never parses it.
     */
    private String recordTime;

    private String shiChangScore;
    private String tingYinScore;
    /**
     * Unlike the class fields, this starts at the int default of 0, so an unset total ranking
     * reads as 0.
     */
    private int totalRanking;
    private String totalScore;
    private String yueLiScore;

    public int getClassPeopleNum() {
        return classPeopleNum;
    }

    public void setClassPeopleNum(int classPeopleNum) {
        this.classPeopleNum = classPeopleNum;
    }

    public int getClassRanking() {
        return classRanking;
    }

    public void setClassRanking(int classRanking) {
        this.classRanking = classRanking;
    }

    public String getJianShangScore() {
        return jianShangScore;
    }

    public void setJianShangScore(String jianShangScore) {
        this.jianShangScore = jianShangScore;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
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

    public int getTotalRanking() {
        return totalRanking;
    }

    public void setTotalRanking(int totalRanking) {
        this.totalRanking = totalRanking;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getYueLiScore() {
        return yueLiScore;
    }

    public void setYueLiScore(String yueLiScore) {
        this.yueLiScore = yueLiScore;
    }
}
