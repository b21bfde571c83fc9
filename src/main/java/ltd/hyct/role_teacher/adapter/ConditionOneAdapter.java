/*
 * Renders GradeTypeBean names as chips in condition_item, each drawn with the orange background
 * and white text.
 */
package ltd.hyct.role_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.GradeTypeBean;

public class ConditionOneAdapter extends BaseQuickAdapter<GradeTypeBean, BaseViewHolder> {

    private int index = 1;

    public ConditionOneAdapter() {
        super(R.layout.condition_item);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeTypeBean item) {
        helper.setText(R.id.tv_condition, item.getName());
        // There is no position check here, so every chip gets the highlighted style whatever index
        // holds.
        helper.setBackgroundRes(R.id.tv_condition, R.drawable.corners_ff7121);
        helper.setTextColor(R.id.tv_condition, mContext.getResources().getColor(R.color.white));
    }
}
