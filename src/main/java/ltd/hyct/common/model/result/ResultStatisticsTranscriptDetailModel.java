/*
 * Holds one student's transcript detail as plain int scores and rankings on top of
 * BaseResultModel. Each field is read and written only through its own getter and setter. No value
 * is computed from another, so totals, averages and rankings are whatever the caller stored.
 */
package ltd.hyct.common.model.result;

import ltd.hyct.common.net.BaseResultModel;

public class ResultStatisticsTranscriptDetailModel extends BaseResultModel {

    /**
     * Every field here starts at 1 instead of Java's default 0. An instance whose setters were
     * never called therefore reports 1 for each score and ranking, and that cannot be told apart
     * from a real stored 1.
     */
    private int avgScore = 1;
    private int jianShangRanking = 1;
    private int jianShangScore = 1;
    /**
     * Like avgScore, this has no matching ranking field.
     */
    private int numScore = 1;
    private int shiChangRanking = 1;
    private int shiChangScore = 1;
    private int tingYinRanking = 1;
    private int tingYinScore = 1;
    /**
     * Held apart from the per-subject rankings; setting those never updates it.
     */
    private int totalRanking = 1;
    private int yueLiRanking = 1;
    private int yueLiScore = 1;
    private int deputyMajorRanking = 1;//副科
    private int deputyMajorScore = 1;//副科
    private int mainMajorRanking = 1;//主科名次
    private int mainMajorScore = 1;//主科
    /**
     * Not summed from the subject scores or from mainMajorScore and deputyMajorScore; for example,
     * setting mainMajorScore to 90 leaves this at its initial 1.
     */
    private int totalScore = 1;//总分

    /**
     * Returns the stored whole number; a fractional average cannot be held because the field is an
     * int.
     */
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

    public int getDeputyMajorRanking() {
        return deputyMajorRanking;
    }

    public void setDeputyMajorRanking(int deputyMajorRanking) {
        this.deputyMajorRanking = deputyMajorRanking;
    }

    public int getDeputyMajorScore() {
        return deputyMajorScore;
    }

    public void setDeputyMajorScore(int deputyMajorScore) {
        this.deputyMajorScore = deputyMajorScore;
    }

    public int getMainMajorRanking() {
        return mainMajorRanking;
    }

    public void setMainMajorRanking(int mainMajorRanking) {
        this.mainMajorRanking = mainMajorRanking;
    }

    public int getMainMajorScore() {
        return mainMajorScore;
    }

    public void setMainMajorScore(int mainMajorScore) {
        this.mainMajorScore = mainMajorScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    /**
     * No range check is made, so zero or negative values are stored as given.
     */
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
