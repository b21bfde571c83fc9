/*
 * Lets the teacher pick a date and hour from a bottom dialog picker, checks it against the current
 * time, and forwards it to SelectStudentActivity. init reads the intent extras, wires the tap area
 * that opens the picker, builds the picker and shows the current year and month. A picked time
 * that passes both checks is formatted and put into a bundle with classId, problemType, flag and
 * one question list. That bundle starts the student screen, and this one finishes. A rejected time
 * shows a toast and leaves the picker's result unused.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_teacher.R;

/**
 * 选择时间页面
 */

public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {
    private TimePickerBuilder builder;
    private TimePickerView pvTime;
    /**
     * Picker columns: year, month, day and hour are shown; minute and second are hidden.
     */
    private boolean[] array = {true, true, true, true, false, false};
    RelativeLayout rl_select_time;
    TextView tv_show_time;
    private String classId;
    private int problemType;
    private ArrayList<ResultMiddleQuestionPageModel> midList;
    private int flag;
    private ArrayList<ResultMiddleQuestionPageModel> collageList;

    @Override
    protected int getContentView() {
        return R.layout.activity_select_time;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initParams();
        tv_show_time = (TextView) findViewById(R.id.tv_show_time);
        rl_select_time = (RelativeLayout) findViewById(R.id.rl_select_time);
        rl_select_time.setOnClickListener(this);

        builder = new TimePickerBuilder(SelectTimeActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Both the picked time and the current time are formatted with the same pattern,
                // including seconds, before they are compared.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(date);
                String currentTime = sdf.format(new Date());
                //判断时间
                if (!TimeUtils.compareTime(time, currentTime)) {
                    ToastUtils.showShort(SelectTimeActivity.this, "不能选择过去时间");
                    return ;
                }
                //判断时间间隔
                if (TimeUtils.comparedifferenceDay(currentTime,time,sdf) > 1) {
                    ToastUtils.showShort(SelectTimeActivity.this, "选择的时间不能超过一个月");
                    return ;
                }
                // Keys match SelectStudentActivity.initParams, including "Time"; only the list
                // that matches flag is put, midList for 0 and collageList otherwise.
                Intent intent = new Intent(SelectTimeActivity.this, SelectStudentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("classId", classId);
                bundle.putInt("problemType", problemType);
                bundle.putString("Time", time);
                bundle.putInt("flag", flag);
                if (flag == 0) {
                    bundle.putParcelableArrayList("midList", midList);
                }else{
                    bundle.putParcelableArrayList("collageList", collageList);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing means going back from the student screen skips this page.
                finish();
            }
        });
        Date date = new Date();
        Calendar selectedDate = new GregorianCalendar();
        selectedDate.setTime(date);
        builder.setType(array); //显示年、月、日、时
        builder.setTitleText("请选择日期");
        builder.setTitleSize(14);
        builder.isCyclic(false);
        builder.isDialog(true);
        pvTime = builder.build();
        // Full-width, wrap-height container pinned to the bottom of the dialog.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        pvTime.getDialogContainerLayout().setLayoutParams(params);
        // The dialog window can be null; the slide animation and bottom gravity are set only when
        // it exists.
        Window dialogWindow = pvTime.getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.bottomDailogAnimation);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads 2 and is shown as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        tv_show_time.setText(year + "年" + month + "月");
    }

    private void initParams() {
        classId = getIntent().getStringExtra("classId");
        // Defaults -3 and -189 are used when the caller sends no value.
        problemType = getIntent().getIntExtra("problemType", -3);
        flag = getIntent().getIntExtra("flag",-189);
        midList = getIntent().getParcelableArrayListExtra("midList");
        collageList = getIntent().getParcelableArrayListExtra("collageList");
    }

    /**
     * Same bundle helpers as SelectStudentActivity; neither adds a time.
     */
    public static Bundle getMidParamas(String classId, int problemType,int flag,List<ResultMiddleQuestionPageModel> midList) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putInt("problemType", problemType);
        bundle.putInt("flag", flag);
        bundle.putParcelableArrayList("midList",(ArrayList<ResultMiddleQuestionPageModel>) midList);
        return bundle;
    }
    public static Bundle getCollageParamas(String classId, int problemType,int flag,List<ResultCollegeQuestionPageModel> midList) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putInt("problemType", problemType);
        bundle.putInt("flag", flag);
        bundle.putParcelableArrayList("collageList",(ArrayList<ResultCollegeQuestionPageModel>) midList);
        return bundle;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_select_time) {
            // The picker is built once in init and shown again on each tap.
            pvTime.show();
        }
    }
}
