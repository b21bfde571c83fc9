/*
 * Holds one student's entry in a ranking list: four named scores and a total as strings, an
 * integer total ranking, and the student's id, name and image URL. Only getters and setters act on
 * it, and the score strings are never parsed here.
 */
package ltd.hyct.common.model.result;

public class ResultProvinceRankClassStuModel extends ResultBaseModel {

    /**
     * Scores are kept as strings, so a caller that sorts, sums or compares them must parse them
     * itself and handle null or non-numeric text.
     */
    private String jianShangScore;
    private String shiChangScore;
    private String tingYinScore;
    private String yueLiScore;
    private String totalScore;
    /**
     * An int, so an unset ranking reads as 0 rather than null.
     */
    private int totalRanking;

    private String studentId;
    private String studentName;
    private String studentImgUrl;

    public String getJianShangScore() {
        return jianShangScore;
    }

    public void setJianShangScore(String jianShangScore) {
        this.jianShangScore = jianShangScore;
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

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public int getTotalRanking() {
        return totalRanking;
    }

    public void setTotalRanking(int totalRanking) {
        this.totalRanking = totalRanking;
    }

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
}
