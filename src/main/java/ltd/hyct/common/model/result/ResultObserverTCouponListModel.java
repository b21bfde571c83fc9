/*
 * Plain holder pairing a coupon id string with an integer money amount; money reads 0 until it is
 * set.
 */
package ltd.hyct.common.model.result;

public class ResultObserverTCouponListModel extends ResultBaseModel {
    private String couponsId;
    private int money;

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
