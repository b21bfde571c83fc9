/*
 * Binds plain strings into order_number_list_item rows, putting each string in the selection text
 * and showing the divider line under every row except the last.
 */
package ltd.hyct.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.R;

public class OrderNumberAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OrderNumberAdapter() {
        super(R.layout.order_number_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_order_number_select, item);

        // With 3 items, rows 0 and 1 keep the divider and row 2 hides it.
        if (helper.getLayoutPosition() == mData.size() - 1) {
            helper.setGone(R.id.line_divider, false);
        } else {
            helper.setGone(R.id.line_divider, true);
        }
    }
}
