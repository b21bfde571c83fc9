/*
 * Shows each PayModel as a purchase option row with its name, a validity sentence built from its
 * month count, and its price after a yuan sign.
 */
package ltd.hyct.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.R;
import ltd.hyct.common.model.PayModel;

public class PayLevelAdapter extends BaseQuickAdapter<PayModel, BaseViewHolder> {
    private int index = -1;
    public PayLevelAdapter() {
        super(R.layout.pay_level_item);
    }
    public void setIndex(int index){
        this.index = index;
    }
    @Override
    protected void convert(BaseViewHolder helper, PayModel item) {
        helper.setText(R.id.tv_month_level, item.getName());
        // Removing ".0" makes a month value of "12.0" read as 12 inside the "valid for N months
        // from the purchase day" text.
        helper.setText(R.id.tv_total_level, "·有效期限（即购买当日起"+item.getMonths().replace(".0","")+"个月有效）");
        helper.setText(R.id.tv_average_level, "￥"+item.getPrice());
    }
}
