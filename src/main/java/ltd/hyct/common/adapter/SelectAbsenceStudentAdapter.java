/*
 * Binds StudentInfoBean rows in a selection list. Each row shows the student's name, a photo
 * loaded with Glide from the root picture URL plus the student's image path, and a select or
 * cancel_select icon that follows the item's selected flag.
 */
package ltd.hyct.common.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.R;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.model.result.StudentInfoBean;
import ltd.hyct.common.util.GlideApp;

public class SelectAbsenceStudentAdapter extends BaseQuickAdapter<StudentInfoBean, BaseViewHolder> {
    public SelectAbsenceStudentAdapter() {
        super(R.layout.select_absence_student_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfoBean item) {
        helper.setText(R.id.tv_absence_student, item.getStudentName());
        ImageView studentImage = helper.getView(R.id.img_student);

        // With no context only the name is set, and the photo and selection icon are left as they
        // were.
        if (mContext == null) {
            return;
        }
        // If the image fails to load, the male portrait placeholder is shown in its place.
        GlideApp.with(mContext)
                .load(Config.ROOT_PIC_URL + item.getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .into(studentImage);
        if (item.isSelected()) {
            helper.setImageResource(R.id.img_select, R.mipmap.select);
        } else {
            helper.setImageResource(R.id.img_select, R.mipmap.cancel_select);
        }
    }
}
