/*
 * Holds one student's in-class scores: a composite value, main and deputy major scores, four
 * category scores, the student id and a record time. Unlike the rank models, it has no ranking
 * fields. The class has only accessors and no derived values.
 */
package ltd.hyct.common.model.result;

public class ResultStaticsInClassScoreModel extends ResultBaseModel {

    /**
     * An int field, so it reads 0 until set.
     */
    private int compositeFraction;
    /**
     * The deputy and main major scores are stored independently of the composite; nothing here
     * sums them into it.
     */
    private int deputyMajorScore;
    private int jianShangScore;
    private int mainMajorScore;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String recordTime;
    private int shiChangScore;
    /**
     * This model is keyed by student id, whereas the rank and transcript models carry a parent id
     * instead.
     */
    private String studentId;
    /**
     * 听音分数
     */
    private int tingYinScore;
    private int yueLiScore;


    public int getDeputyMajorScore() {
        return deputyMajorScore;
    }

    public void setDeputyMajorScore(int deputyMajorScore) {
        this.deputyMajorScore = deputyMajorScore;
    }

    public int getMainMajorScore() {
        return mainMajorScore;
    }

    public void setMainMajorScore(int mainMajorScore) {
        this.mainMajorScore = mainMajorScore;
    }

    public int getCompositeFraction() {
        return compositeFraction;
    }

    public void setCompositeFraction(int compositeFraction) {
        this.compositeFraction = compositeFraction;
    }

    public int getJianShangScore() {
        return jianShangScore;
    }

    public void setJianShangScore(int jianShangScore) {
        this.jianShangScore = jianShangScore;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public int getShiChangScore() {
        return shiChangScore;
    }

    public void setShiChangScore(int shiChangScore) {
        this.shiChangScore = shiChangScore;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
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
