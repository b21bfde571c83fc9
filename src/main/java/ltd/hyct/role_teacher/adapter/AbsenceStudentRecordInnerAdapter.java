/*
 * Binds one absent student in the nested list: the portrait is loaded from getStudentImgUrl() and
 * cropped to a circle, the default male portrait replaces it if loading fails, and the name plus
 * start and end times fill three text views.
 */
package ltd.hyct.role_teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shehuan.niv.NiceImageView;

import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.AbsenceStudentRecordBean;

public class AbsenceStudentRecordInnerAdapter extends BaseQuickAdapter<AbsenceStudentRecordBean.ItemsBean.SchoolHoursStudentVosBean, BaseViewHolder> {
    public AbsenceStudentRecordInnerAdapter() {
        super(R.layout.absence_student_record_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AbsenceStudentRecordBean.ItemsBean.SchoolHoursStudentVosBean item) {
        NiceImageView imageView = helper.getView(R.id.iv_student);
        // The URL is passed to Glide as is, with no root prefix added.
        GlideApp.with(mContext)
                .load(item.getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .circleCrop()
                .into(imageView);
        helper.setText(R.id.tv_absence_student_name, item.getStudentName());
        helper.setText(R.id.tv_go_school_time, item.getStartTime());
        helper.setText(R.id.tv_leave_school_time, item.getEndTime());
    }
}
