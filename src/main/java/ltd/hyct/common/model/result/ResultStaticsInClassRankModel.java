/*
 * Carries one in-class ranking result with a composite score and its ranking, plus four
 * per-category score and ranking pairs, tied to a parent id and a record time. Unlike the sibling
 * result models, it extends BaseResultModel from the net package rather than ResultBaseModel.
 * Every numeric field is a plain int, so any value that is never set reads as 0.
 */
package ltd.hyct.common.model.result;

import ltd.hyct.common.net.BaseResultModel;

/**
 * The base type differs from the other statistics models in this package, so code that expects a
 * ResultBaseModel cannot take this class.
 */
public class ResultStaticsInClassRankModel extends BaseResultModel {

    /**
     * A composite value that pairs with compositeFractionRanking below. An unset value reads as 0,
     * which looks the same as a real zero score.
     */
    private int compositeFraction;
    private int compositeFractionRanking;
    /**
     * Each category has a Ranking field and a Score field, and each is set and read separately. No
     * code here keeps a ranking consistent with its score.
     */
    private int jianShangRanking;
    private int jianShangScore;
    /**
     * A string id with no format check; it stays null until it is set.
     */
    private String parentId;
    /**
     * Stored as an unparsed string, so ordering or comparing records by time is left to callers.
     */
    private String recordTime;
    private int shiChangRanking;
    private int shiChangScore;
    private int tingYinRanking;
    private int tingYinScore;
    private int yueLiRanking;
    private int yueLiScore;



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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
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
