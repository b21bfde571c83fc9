/*
 * Holds one transcript entry with a score and a ranking for the composite value, for the main and
 * deputy majors and for four categories, together with a parent id and a record time. It is the
 * widest of the score models here, because it combines the major scores of the in-class score
 * model with the ranking fields of the rank model. Only plain accessors are present, and all
 * numbers are ints that read 0 until set.
 */
package ltd.hyct.common.model.result;

public class ResultStaticsTranscriptScoreModel extends ResultBaseModel {

    /**
     * Each Score field sits beside a Ranking field of the same prefix, for example mainMajorScore
     * and mainMajorRanking. The two are stored separately, and neither is derived from the other.
     */
    private int compositeFraction;
    private int compositeFractionRanking;
    /**
     * A ranking of 0 means either that it was never set or that it was set to 0; an int field
     * cannot tell these apart.
     */
    private int deputyMajorRanking;
    private int deputyMajorScore;
    private int jianShangRanking;
    private int jianShangScore;
    private int mainMajorRanking;
    private int mainMajorScore;
    /**
     * A string id that stays null until set, with no format check.
     */
    private String parentId;
    /**
     * Stored unparsed, so callers must do any date handling.
     */
    private String recordTime;
    private int shiChangRanking;
    private int shiChangScore;
    private int tingYinRanking;
    private int tingYinScore;
    private int yueLiRanking;
    private int yueLiScore;

    /**
     * The accessors appear in a different order from the field declarations, so look up members by
     * name rather than by position.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getYueLiScore() {
        return yueLiScore;
    }

    public void setYueLiScore(int yueLiScore) {
        this.yueLiScore = yueLiScore;
    }

    public int getYueLiRanking() {
        return yueLiRanking;
    }

    public void setYueLiRanking(int yueLiRanking) {
        this.yueLiRanking = yueLiRanking;
    }

    public int getTingYinScore() {
        return tingYinScore;
    }

    public void setTingYinScore(int tingYinScore) {
        this.tingYinScore = tingYinScore;
    }

    public int getTingYinRanking() {
        return tingYinRanking;
    }

    public void setTingYinRanking(int tingYinRanking) {
        this.tingYinRanking = tingYinRanking;
    }

    public int getShiChangScore() {
        return shiChangScore;
    }

    public void setShiChangScore(int shiChangScore) {
        this.shiChangScore = shiChangScore;
    }

    public int getShiChangRanking() {
        return shiChangRanking;
    }

    public void setShiChangRanking(int shiChangRanking) {
        this.shiChangRanking = shiChangRanking;
    }

    public int getJianShangScore() {
        return jianShangScore;
    }

    public void setJianShangScore(int jianShangScore) {
        this.jianShangScore = jianShangScore;
    }

    public int getJianShangRanking() {
        return jianShangRanking;
    }

    public void setJianShangRanking(int jianShangRanking) {
        this.jianShangRanking = jianShangRanking;
    }

    public int getMainMajorScore() {
        return mainMajorScore;
    }

    public void setMainMajorScore(int mainMajorScore) {
        this.mainMajorScore = mainMajorScore;
    }

    public int getMainMajorRanking() {
        return mainMajorRanking;
    }

    public void setMainMajorRanking(int mainMajorRanking) {
        this.mainMajorRanking = mainMajorRanking;
    }

    public int getDeputyMajorScore() {
        return deputyMajorScore;
    }

    public void setDeputyMajorScore(int deputyMajorScore) {
        this.deputyMajorScore = deputyMajorScore;
    }

    public int getDeputyMajorRanking() {
        return deputyMajorRanking;
    }

    public void setDeputyMajorRanking(int deputyMajorRanking) {
        this.deputyMajorRanking = deputyMajorRanking;
    }

    /**
     * Returns the stored composite value as is; it is not recomputed from the category or major
     * scores.
     */
    public int getCompositeFraction() {
        return compositeFraction;
    }

    public void setCompositeFraction(int compositeFraction) {
        this.compositeFraction = compositeFraction;
    }

    public int getCompositeFractionRanking() {
        return compositeFractionRanking;
    }

    public void setCompositeFractionRanking(int compositeFractionRanking) {
        this.compositeFractionRanking = compositeFractionRanking;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
