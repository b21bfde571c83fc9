/*
 * Payment request holding a coupon record id, an item id and an out trade number as plain strings
 * with no defaults, so each is null until its setter runs.
 */
package ltd.hyct.common.model.request;

public class PayInfoModel {


    private String couponRecordId;

    private String itemId;

    private String outTradeNo ;


    public String getCouponRecordId() {
        return couponRecordId;
    }

    public void setCouponRecordId(String couponRecordId) {
        this.couponRecordId = couponRecordId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

}
