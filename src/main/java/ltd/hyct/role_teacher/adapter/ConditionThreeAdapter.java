/*
 * Renders MidSubjectModel names as chips, highlighting the one at layout position index in orange
 * with white text and drawing the rest with the light background and tx_color text.
 */
package ltd.hyct.role_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.MidSubjectModel;

public class ConditionThreeAdapter extends BaseQuickAdapter<MidSubjectModel, BaseViewHolder> {

    /**
     * -1 means no selection, since no layout position matches it.
     */
    private int index = -1;

    public ConditionThreeAdapter() {
        super(R.layout.condition_item);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the stored selection, which is -1 when nothing has been chosen.
     */
    public int getIndex() {
        return this.index;
    }

    @Override
    protected void convert(BaseViewHolder helper, MidSubjectModel item) {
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
