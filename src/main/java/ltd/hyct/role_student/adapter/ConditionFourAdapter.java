/*
 * Shows each DifficultLevelBean's difficulty mapping text as a chip, highlighting the one at
 * position index and drawing the rest plain.
 */
package ltd.hyct.role_student.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.bean.DifficultLevelBean;

/**
 * @description 筛选设置adapter
 */
public class ConditionFourAdapter extends BaseQuickAdapter<DifficultLevelBean, BaseViewHolder> {

    /**
     * Starts at -1, which no row has, so no chip is highlighted until setIndex is called.
     */
    private int index = -1;

    public ConditionFourAdapter() {
        super(R.layout.condition_item);
    }

    /**
     * Assignment only; call a notify method afterwards or the highlight stays where it was drawn.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, DifficultLevelBean item) {
        helper.setText(R.id.tv_condition, item.getDifficultMapping());
        // Each bind sets both states, so a recycled chip never keeps an old highlight.
        if (helper.getLayoutPosition() == index) {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_ff7121);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.student_corners_f7f8fc);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.font_color));
        }
    }
}
