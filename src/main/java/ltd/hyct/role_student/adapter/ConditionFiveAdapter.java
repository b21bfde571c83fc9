/*
 * Lists PayLevelBean names as filter chips, styling the one whose layout position equals index as
 * selected and all others as plain.
 */
package ltd.hyct.role_student.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.bean.PayLevelBean;

/**
 * @description 标签筛选设置adapter
 */
public class ConditionFiveAdapter extends BaseQuickAdapter<PayLevelBean, BaseViewHolder> {

    /**
     * -1 matches no position, so nothing starts selected.
     */
    private int index = -1;

    public ConditionFiveAdapter() {
        super(R.layout.condition_item);
    }

    /**
     * Only stores the position; rows already on screen change only when rebound, for example after
     * notifyDataSetChanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayLevelBean item) {
        helper.setText(R.id.tv_condition, item.getName());
        // Both branches set background and text color, so a recycled chip never keeps an old
        // highlight.
        if (helper.getLayoutPosition() == index) {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_ff7121);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.student_corners_f7f8fc);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.font_color));
        }
    }
}
