/*
 * Data holder for one range entry: a description plus minimum and maximum score and ranking values
 * and a rangeBlock value. There is no logic beyond getters and setters.
 */
package ltd.hyct.common.model.result;

public class ResultProvinceRangesLineModel extends ResultBaseModel {
    private String describe;
    /**
     * These floats default to 0 when never set. Nothing here checks that a minimum is not above
     * its maximum, so callers comparing or drawing ranges must handle that themselves.
     */
    private float maxRangesRanking;
    private float maxRangesScore;
    private float minRangesRanking;
    private float minRangesScore;
    private float rangeBlock;


    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public float getMaxRangesRanking() {
        return maxRangesRanking;
    }

    public void setMaxRangesRanking(float maxRangesRanking) {
        this.maxRangesRanking = maxRangesRanking;
    }

    public float getMaxRangesScore() {
        return maxRangesScore;
    }

    public void setMaxRangesScore(float maxRangesScore) {
        this.maxRangesScore = maxRangesScore;
    }

    public float getMinRangesRanking() {
        return minRangesRanking;
    }

    public void setMinRangesRanking(float minRangesRanking) {
        this.minRangesRanking = minRangesRanking;
    }

    public float getMinRangesScore() {
        return minRangesScore;
    }

    public void setMinRangesScore(float minRangesScore) {
        this.minRangesScore = minRangesScore;
    }

    public float getRangeBlock() {
        return rangeBlock;
    }

    public void setRangeBlock(float rangeBlock) {
        this.rangeBlock = rangeBlock;
    }
}
