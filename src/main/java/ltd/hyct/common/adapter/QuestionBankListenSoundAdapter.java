/*
 * Renders strings in the same order_number_list_item layout as the order number list, and hides
 * the divider on the final row so the list ends without a trailing line.
 */
package ltd.hyct.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.R;

public class QuestionBankListenSoundAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public QuestionBankListenSoundAdapter() {
        super(R.layout.order_number_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_order_number_select, item);


        if (helper.getLayoutPosition() == mData.size() - 1) {
            helper.setGone(R.id.line_divider, false);
        } else {
            helper.setGone(R.id.line_divider, true);
        }
    }
}
