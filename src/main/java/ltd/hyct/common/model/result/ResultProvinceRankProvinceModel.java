/*
 * Result bean that pairs a province's id and name with an int minRanking.
 */
package ltd.hyct.common.model.result;

/**
 * 省份排名信息
 */
public class ResultProvinceRankProvinceModel {
    private String provinceId;
    private String provinceName;
    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int minRanking;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getMinRanking() {
        return minRanking;
    }

    public void setMinRanking(int minRanking) {
        this.minRanking = minRanking;
    }
}
