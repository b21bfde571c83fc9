/*
 * Binds StudentSelectedInfoBean.DataBean items into a pickable student list: name text, a
 * Glide-loaded photo from the root picture URL with a male portrait fallback, and a select or
 * cancel_select icon in select_point.
 */
package ltd.hyct.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.R;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.model.result.StudentSelectedInfoBean;
import ltd.hyct.common.util.GlideApp;

public class SelectStudentAdapter extends BaseQuickAdapter<StudentSelectedInfoBean.DataBean, BaseViewHolder> {
    public SelectStudentAdapter() {
        super(R.layout.select_student_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentSelectedInfoBean.DataBean item) {
        helper.setText(R.id.tv_student_name, item.getStudentName());
        ImageView studentImage = helper.getView(R.id.img_student);

        // Returning early leaves a recycled row's earlier photo and icon in place, and only the
        // name is updated.
        if (mContext == null) {
            return;
        }
        GlideApp.with(mContext)
                .load(Config.ROOT_PIC_URL + item.getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .into(studentImage);

        // The icon only follows isSelected at bind time, so after the flag changes the row must be
        // bound again, for example through notifyItemChanged, before the icon updates.
        if (item.isSelected()) {
            helper.setImageResource(R.id.select_point, R.mipmap.select);
        } else {
            helper.setImageResource(R.id.select_point, R.mipmap.cancel_select);
        }
    }
}
