/*
 * Shows MidSubjectModel names as chips and highlights the one at position index; getIndex lets
 * callers read the current choice.
 */
package ltd.hyct.role_student.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_teacher.bean.MidSubjectModel;

/**
 * @description 筛选设置adapter
 */
public class ConditionThreeAdapter extends BaseQuickAdapter<MidSubjectModel, BaseViewHolder> {

    /**
     * -1 means no chip is highlighted at first.
     */
    private int index = -1;

    public ConditionThreeAdapter() {
        super(R.layout.condition_item);
    }

    /**
     * Only records the value; a redraw needs a notify call.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void convert(BaseViewHolder helper, MidSubjectModel item) {
        helper.setText(R.id.tv_condition, item.getName());
        // Both branches set background and text color, so recycled views are fully restyled.
        if (helper.getLayoutPosition() == index) {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_ff7121);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.student_corners_f7f8fc);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.font_color));
        }
    }
}
