/*
 * Lists music theory filter options by title in the shared order_number_list_item layout, and
 * hides the divider under the last row.
 */
package ltd.hyct.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.R;
import ltd.hyct.common.model.result.SelectConditionBean;

public class QuestionBankMusicTheoryAdapter extends BaseQuickAdapter<SelectConditionBean.musicTheoryBean, BaseViewHolder> {
    public QuestionBankMusicTheoryAdapter() {
        super(R.layout.order_number_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectConditionBean.musicTheoryBean item) {
        helper.setText(R.id.tv_order_number_select, item.getTitle());

        // mData.size() - 1 is the last index; with a single item, row 0 is also the last, so no
        // divider is shown at all.
        if (helper.getLayoutPosition() == mData.size() - 1) {
            helper.setGone(R.id.line_divider, false);
        } else {
            helper.setGone(R.id.line_divider, true);
        }
    }
}
