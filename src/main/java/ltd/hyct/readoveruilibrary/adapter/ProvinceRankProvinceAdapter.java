/*
 * Binds each province model's name into a list row and hides the row divider on the final item
 * only.
 */
package ltd.hyct.readoveruilibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.model.result.ResultProvinceRankProvinceModel;
import ltd.hyct.readoveruilibrary.R;

public class ProvinceRankProvinceAdapter extends BaseQuickAdapter<ResultProvinceRankProvinceModel, BaseViewHolder> {

    public ProvinceRankProvinceAdapter() {
        super(R.layout.order_number_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultProvinceRankProvinceModel item) {
        helper.setText(R.id.tv_order_number_select, item.getProvinceName());
        // setGone(id, false) hides the divider, so only the final row, position mData.size() - 1,
        // has none, and every earlier row shows one.
        if(helper.getLayoutPosition() == mData.size()-1){
            helper.setGone(R.id.line_divider,false);
        }else{
            helper.setGone(R.id.line_divider,true);

        }

    }
}
