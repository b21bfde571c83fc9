/*
 * Event object carrying one coupon list model, set by the constructor and replaceable through
 * setModel; it only holds that reference and adds no logic.
 */
package ltd.hyct.common.model.event;

import ltd.hyct.common.model.result.ResultStudentCouponListModel;

/**
 * 购买优课通选择优惠卷
 */

public class BuyVipSelectCouponEvent {
    private ResultStudentCouponListModel model;

    public BuyVipSelectCouponEvent(ResultStudentCouponListModel model) {
        this.model = model;
    }

    public ResultStudentCouponListModel getModel() {
        return model;
    }

    public void setModel(ResultStudentCouponListModel model) {
        this.model = model;
    }
}
