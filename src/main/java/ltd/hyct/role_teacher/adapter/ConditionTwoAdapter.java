/*
 * Renders CollageSubjectModel names as chips; the chip whose layout position equals index is
 * orange with white text and the others use the light background with tx_color text.
 */
package ltd.hyct.role_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.CollageSubjectModel;

public class ConditionTwoAdapter extends BaseQuickAdapter<CollageSubjectModel, BaseViewHolder> {

    /**
     * Starts at 0, so the first chip is highlighted before any setIndex call.
     */
    private int index = 0;

    public ConditionTwoAdapter() {
        super(R.layout.condition_item);
    }

    /**
     * Stores the selection only; the chips must be rebound for the change to show.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollageSubjectModel item) {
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
