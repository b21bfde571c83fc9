/*
 * Renders DifficultLevelBean entries as chips labelled with getDifficultMapping(); the chip at
 * layout position index is drawn orange with white text and the rest light with tx_color text.
 */
package ltd.hyct.role_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.DifficultLevelBean;

public class ConditionFourAdapter extends BaseQuickAdapter<DifficultLevelBean, BaseViewHolder> {

    /**
     * Starts at -1, which no layout position equals, so nothing is highlighted at first.
     */
    private int index = -1;

    public ConditionFourAdapter() {
        super(R.layout.condition_item);
    }

    /**
     * Takes effect on the next bind, since it triggers no refresh.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, DifficultLevelBean item) {
        helper.setText(R.id.tv_condition, item.getDifficultMapping());
        if (helper.getLayoutPosition() == this.index) {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_ff7121);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_f7f8fc);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.tx_color));
        }
    }
}
