/*
 * Lists week-switch options, one row per SwitchWeekModel, showing its switch-week key as the row
 * text.
 */
package ltd.hyct.role_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.SwitchWeekModel;

public class SwitchWeekAdapter extends BaseQuickAdapter<SwitchWeekModel, BaseViewHolder> {
    public SwitchWeekAdapter() {
        super(R.layout.switch_week_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SwitchWeekModel item) {
        helper.setText(R.id.tv_switch_week, item.getSwitchWeekKey());
    }
}
