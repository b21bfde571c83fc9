/*
 * Shows late or early-leave students with photo, name, start time and end time, and makes both
 * time areas clickable. Each click goes to the TransEvent given to the constructor, together with
 * the TextView to update, a type code and the row position, so the caller decides how a time is
 * picked and written back.
 */
package ltd.hyct.common.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shehuan.niv.NiceImageView;

import ltd.hyct.common.R;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.model.result.TodayLateStudentModel;
import ltd.hyct.common.util.GlideApp;

public class StudentAbsenceAdapter extends BaseQuickAdapter<TodayLateStudentModel.LateStudentVosBean, BaseViewHolder> {

    /**
     * Receives every time-area click; it must not be null, because the click handlers call it
     * without a check.
     */
    private TransEvent mTransRvent;

    public StudentAbsenceAdapter(TransEvent transEvent) {
        super(R.layout.absence_list_item);
        mTransRvent = transEvent;
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayLateStudentModel.LateStudentVosBean item) {
        NiceImageView studentImage = helper.getView(R.id.img_absence_student);
        TextView tv_go_time = helper.getView(R.id.tv_go_time);    //迟到
        TextView tv_leave_time = helper.getView(R.id.tv_leave_time); //早退

        helper.setText(R.id.tv_late_student_name, item.getStudentName());
        helper.setText(R.id.tv_go_time, item.getStartTime());
        helper.setText(R.id.tv_leave_time, item.getEndTime());

        GlideApp.with(mContext)
                .load(Config.ROOT_PIC_URL + item.getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .into(studentImage);

        RelativeLayout rl_go_time = helper.getView(R.id.rl_go_time);
        // The listeners are set again on every bind, replacing those left by the row's previous
        // item.
        rl_go_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 marks the start time view. The position is read at click time, not at
                // bind time, so it stays correct after rows shift.
                mTransRvent.transTime(tv_go_time, 2, helper.getLayoutPosition());
            }
        });

        RelativeLayout rl_leave_time = helper.getView(R.id.rl_leave_time);
        rl_leave_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 marks the end time view.
                mTransRvent.transTime(tv_leave_time, 3, helper.getLayoutPosition());
            }
        });
    }

    /**
     * Callback for time edits: type is 2 for the start time and 3 for the end time, and position
     * is the row's layout position.
     */
    public interface TransEvent {
        void transTime(TextView view, int type, int position);
    }
}
