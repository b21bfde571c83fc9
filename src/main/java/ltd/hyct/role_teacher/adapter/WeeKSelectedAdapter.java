/*
 * Lists weeks by their key text, with a divider line under every row except the last.
 */
package ltd.hyct.role_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.WeekBean;

public class WeeKSelectedAdapter extends BaseQuickAdapter<WeekBean, BaseViewHolder> {
    public WeeKSelectedAdapter() {
        super(R.layout.week_selected_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeekBean item) {
        helper.setText(R.id.tv_week, item.getWeekKey());
        // setGone(id, true) keeps the line visible and false hides it; e.g. with 4 weeks, only
        // position 3 hides its divider.
        if (helper.getLayoutPosition() == mData.size() - 1) {
            helper.setGone(R.id.view_line, false);
        } else {
            helper.setGone(R.id.view_line, true);
        }
    }
}
