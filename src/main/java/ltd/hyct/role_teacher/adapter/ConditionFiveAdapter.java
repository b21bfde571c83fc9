/*
 * Renders PayLevelBean names as selectable chips, drawing the chip whose layout position equals
 * index with the orange background and white text and every other chip with the light background
 * and tx_color text.
 */
package ltd.hyct.role_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.PayLevelBean;

public class ConditionFiveAdapter extends BaseQuickAdapter<PayLevelBean, BaseViewHolder> {
    /**
     * -1 matches no position, so no chip is highlighted until setIndex is called.
     */
    private int index = -1;

    public ConditionFiveAdapter() {
        super(R.layout.condition_item);
    }

    /**
     * Only stores the value; chips restyle when they are next bound.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayLevelBean item) {
        helper.setText(R.id.tv_condition, item.getName());
        if (helper.getLayoutPosition() == this.index) {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_ff7121);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_f7f8fc);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.tx_color));
        }

    }
}
