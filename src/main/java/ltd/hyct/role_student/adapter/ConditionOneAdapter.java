/*
 * Shows GradeTypeBean names as chips, all drawn in the highlighted style.
 */
package ltd.hyct.role_student.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_teacher.bean.GradeTypeBean;

/**
 * @description 筛选设置adapter
 */
public class ConditionOneAdapter extends BaseQuickAdapter<GradeTypeBean, BaseViewHolder> {
    /**
     * Stored and returned through setIndex and getIndex, but convert never reads it, so it does
     * not affect how rows look.
     */
    private int index = 1;
    public ConditionOneAdapter() {
        super(R.layout.condition_item);
    }
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeTypeBean item) {
        helper.setText(R.id.tv_condition, item.getName());
        // Every row gets the same selected-style background and white text regardless of position.
        helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_ff7121 );
        helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
    }
}
