/*
 * Shows CollageSubjectModel names as chips, highlighting the one at position index, which callers
 * can read through getIndex.
 */
package ltd.hyct.role_student.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_teacher.bean.CollageSubjectModel;

/**
 * @description 筛选设置adapter
 */
public class ConditionTwoAdapter extends BaseQuickAdapter<CollageSubjectModel, BaseViewHolder> {

    /**
     * Starts at 0, so the first chip is highlighted before any setIndex call.
     */
    private int index = 0;

    public ConditionTwoAdapter() {
        super(R.layout.condition_item);
    }

    /**
     * Stores only; rows on screen update after they are rebound.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollageSubjectModel item) {
        helper.setText(R.id.tv_condition, item.getName());
        // A chip is highlighted when its layout position equals index; for example, index 2 marks
        // the third chip.
        if (helper.getLayoutPosition() == index) {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_ff7121);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_condition, R.drawable.student_corners_f7f8fc);
            helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.font_color));
        }
    }
}
