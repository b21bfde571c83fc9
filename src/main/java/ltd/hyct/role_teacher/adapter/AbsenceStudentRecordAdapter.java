/*
 * Binds one row per weekday of an absence report: a header with the standard start and end times,
 * the weekday name, and a nested vertical list of the students absent that day. The nested list
 * gets a fresh AbsenceStudentRecordInnerAdapter on each bind, and when a day has no students a
 * placeholder text is shown in its place.
 */
package ltd.hyct.role_teacher.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.AbsenceStudentRecordBean;

public class AbsenceStudentRecordAdapter extends BaseQuickAdapter<AbsenceStudentRecordBean.ItemsBean, BaseViewHolder> {
    public AbsenceStudentRecordAdapter() {
        super(R.layout.late_record_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AbsenceStudentRecordBean.ItemsBean item) {
        // Builds text like (通勤时长为A～B) from the standard start and end times, so getSchoolHoursVo()
        // must be non-null for every item.
        helper.setText(R.id.tv_school_hours, "(通勤时长为" + item.getSchoolHoursVo().getStandardStartTime() + "～" + item.getSchoolHoursVo().getStandardEndTime() + ")");
        // Maps 1 to Monday through 7 to Sunday; any other value sets no text on tv_week.
        switch (item.getWeek()) {
            case 1:
                helper.setText(R.id.tv_week, "星期一");
                break;
            case 2:
                helper.setText(R.id.tv_week, "星期二");
                break;
            case 3:
                helper.setText(R.id.tv_week, "星期三");
                break;
            case 4:
                helper.setText(R.id.tv_week, "星期四");
                break;
            case 5:
                helper.setText(R.id.tv_week, "星期五");
                break;
            case 6:
                helper.setText(R.id.tv_week, "星期六");
                break;
            case 7:
                helper.setText(R.id.tv_week, "星期日");
                break;
        }
        RecyclerView rv_absence_student = helper.getView(R.id.rv_late_student);
        rv_absence_student.setHasFixedSize(true);
        rv_absence_student.setLayoutManager(new LinearLayoutManager(mContext));
        // setGone(id, true) makes a view visible and false hides it, so a null or empty student
        // list shows the placeholder and hides the nested list.
        if (item.getSchoolHoursStudentVos() == null || item.getSchoolHoursStudentVos().isEmpty()) {
            helper.setGone(R.id.tv_no_absence, true);
            helper.setGone(R.id.rv_late_student, false);
        } else {
            // A new inner adapter per bind means a recycled row never keeps the students of the
            // day it showed before.
            AbsenceStudentRecordInnerAdapter absenceStudentRecordInnerAdapter = new AbsenceStudentRecordInnerAdapter();
            absenceStudentRecordInnerAdapter.setNewData(item.getSchoolHoursStudentVos());
            rv_absence_student.setAdapter(absenceStudentRecordInnerAdapter);
            helper.setGone(R.id.tv_no_absence, false);
            helper.setGone(R.id.rv_late_student, true);
        }
    }
}
