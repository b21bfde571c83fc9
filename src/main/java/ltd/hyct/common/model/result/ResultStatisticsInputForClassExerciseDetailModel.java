/*
 * Holds class exercise detail figures: an average score, a num score, a total ranking, and four
 * category score and ranking pairs, all as ints. Each field starts at 1 instead of Java's default
 * 0. A model whose fields are never set therefore reports 1 everywhere.
 */
package ltd.hyct.common.model.result;

public class ResultStatisticsInputForClassExerciseDetailModel extends ResultBaseModel {

    /**
     * Starts at 1, so an average that is never assigned reads as 1, not 0.
     */
    private int avgScore = 1;

    /**
     * The category rankings also start at 1. An unset ranking therefore looks like first place.
     */
    private int jianShangRanking = 1;

    /**
     * The category scores start at 1 as well, so an absent score shows as 1 rather than 0.
     */
    private int jianShangScore = 1;

    /**
     * Initialised like the other fields and returned unchanged; no code here computes it.
     */
    private int numScore = 1;

    private int shiChangRanking = 1;

    private int shiChangScore = 1;

    private int tingYinRanking = 1;

    private int tingYinScore = 1;

    /**
     * Starts at 1 like the category rankings; it is stored independently of them and not derived
     * from them.
     */
    private int totalRanking = 1;

    private int yueLiRanking = 1;

    private int yueLiScore = 1;

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public int getJianShangRanking() {
        return jianShangRanking;
    }

    public void setJianShangRanking(int jianShangRanking) {
        this.jianShangRanking = jianShangRanking;
    }

    public int getJianShangScore() {
        return jianShangScore;
    }

    public void setJianShangScore(int jianShangScore) {
        this.jianShangScore = jianShangScore;
    }

    public int getNumScore() {
        return numScore;
    }

    public void setNumScore(int numScore) {
        this.numScore = numScore;
    }

    public int getShiChangRanking() {
        return shiChangRanking;
    }

    public void setShiChangRanking(int shiChangRanking) {
        this.shiChangRanking = shiChangRanking;
    }

    public int getShiChangScore() {
        return shiChangScore;
    }

    public void setShiChangScore(int shiChangScore) {
        this.shiChangScore = shiChangScore;
    }

    public int getTingYinRanking() {
        return tingYinRanking;
    }

    public void setTingYinRanking(int tingYinRanking) {
        this.tingYinRanking = tingYinRanking;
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

    public int getYueLiRanking() {
        return yueLiRanking;
    }

    public void setYueLiRanking(int yueLiRanking) {
        this.yueLiRanking = yueLiRanking;
    }

    public int getYueLiScore() {
        return yueLiScore;
    }

    public void setYueLiScore(int yueLiScore) {
        this.yueLiScore = yueLiScore;
    }
}
