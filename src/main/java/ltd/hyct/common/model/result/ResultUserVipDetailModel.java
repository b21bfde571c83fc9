/*
 * Holds a user's VIP cycle and end time as unparsed strings with plain getters and setters;
 * neither value is checked.
 */
package ltd.hyct.common.model.result;

/**
 * 用户 VIP 详情
 */
public class ResultUserVipDetailModel {
    private String vipCycle;
    private String endTime;

    public String getVipCycle() {
        return vipCycle;
    }

    public void setVipCycle(String vipCycle) {
        this.vipCycle = vipCycle;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
