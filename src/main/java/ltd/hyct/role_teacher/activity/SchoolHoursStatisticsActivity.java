/*
 * Lets a teacher set a class's school-hours period and record the students who are late or absent
 * today, then saves both. init reads the class id, builds the views and the weekday popup,
 * attaches the presenter and requests three things: the class's students, today's late list and
 * the stored period, which arrive through the show* callbacks. The week popup, the time picker and
 * the absence rows all write into the shared mPeriodTimeModel and absence adapter data. Saving has
 * to happen in order: addPeriodTime first, then showPeriodTime copies the returned school-hours id
 * into mLateStudentModel and calls enterLateStudent. showEnterLateStudent then either opens the
 * record screen or shows the error text.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ltd.hyct.common.adapter.SelectAbsenceStudentAdapter;
import ltd.hyct.common.adapter.StudentAbsenceAdapter;
import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.model.request.LateStudentModel;
import ltd.hyct.common.model.result.PeriodTimeModel;
import ltd.hyct.common.model.result.ResultSchoolHoursPeriodModel;
import ltd.hyct.common.model.result.StudentInfoBean;
import ltd.hyct.common.model.result.TodayLateStudentModel;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.WeeKSelectedAdapter;
import ltd.hyct.role_teacher.bean.AddPeriodModel;
import ltd.hyct.role_teacher.bean.WeekBean;
import ltd.hyct.role_teacher.mvp.schoolhoursmvp.SchoolHoursModelImp;
import ltd.hyct.role_teacher.mvp.schoolhoursmvp.SchoolHoursPresenterImp;
import ltd.hyct.role_teacher.mvp.schoolhoursmvp.SchoolsHoursContract;

/**
 * Implements the presenter's view contract, so every show* method here is a callback that a
 * presenter request triggers.
 */
public class SchoolHoursStatisticsActivity extends BaseActivity implements View.OnClickListener, SchoolsHoursContract.IView {
    /**
     * Class id read from the launch extras and sent with every presenter request and with both
     * save models.
     */
    private String classId;

    @Override
    protected int getContentView() {
        return R.layout.activity_school_hours_statistics;
    }

    private void initParams() {
        // The key must match the one written by getParam.
        classId = getIntent().getStringExtra("classId");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView and initPop have to run before any request is made, because the callbacks write
        // into mPeriodTimeModel, mBeans and the adapters that they create.
        initParams();
        initView();
        initPop();
        mPresenterImp = new SchoolHoursPresenterImp(new SchoolHoursModelImp());
        // The view is attached before the queries so their results have somewhere to be delivered.
        mPresenterImp.attach(this);
        mPresenterImp.queryAllStudent(classId);
        mPresenterImp.dealLateStudentList(classId);
        mPresenterImp.teacherFindPeriodTime(classId);
    }

    private SchoolHoursPresenterImp mPresenterImp;
    private TextView tv_activity_school_hours_statistics;
    private TimePickerBuilder mBuilder;
    private LateStudentModel mLateStudentModel;
    private PeriodTimeModel mPeriodTimeModel;
    /**
     * Builds the extras this screen expects, putting the class id under the same key that
     * initParams reads.
     */
    public static Bundle getParam(String classId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("classId", classId);
        return mBundle;
    }

    @Override
    public void showAllStudent(List<StudentInfoBean> mStudentInfoBeans) {
        // Fills the full student list that the pick-students dialog and setDefalutSelect work on.
        mStudentAdapter.setNewData(mStudentInfoBeans);
    }

    @Override
    public void showEnterLateStudent(String result) {
        // The presenter reports success as the literal string "true", and any other value is shown
        // as the message. On success this screen is replaced by the record screen for the same
        // class.
        if (result.equals("true")) {
            ToastUtils.showShort("添加成功");
            startActivity(new Intent(this, SchoolHoursRecordActivity.class).putExtras(SchoolHoursRecordActivity.getParam(classId)));
            finish();
        } else {
            ToastUtils.showShort(result);
        }
    }

    @Override
    public void showPeriodTime(AddPeriodModel result) {
        // Second step of saving: the late-student list can only be sent once the saved period's
        // school-hours id is known.
        mLateStudentModel.setSchoolhoursId(result.getSchoolHoursId());
        mPresenterImp.enterLateStudent(mLateStudentModel);
    }


    /**
     * 显示当日缺勤学生列表
     *
     * @param models
     */
    @Override
    public void showLateStudentList(TodayLateStudentModel models) {
        mAbsenceAdapter.setNewData(models.getLateStudentVos());
    }

    private WeeKSelectedAdapter mWeeKSelectedAdapter;
    private TimePickerView ptv;
    private PopupWindow weekPop;
    private View weekPopView;
    private RecyclerView rv_week, rv_absence_student;
    private RelativeLayout rl_start_week, rl_end_week, rl_start_time, rl_end_time;
    private StudentAbsenceAdapter mAbsenceAdapter;
    private TextView tv_start_week, tv_end_week, tv_start_time, tv_end_time, tv_save_absence;
    private ImageView img_show_all_student;
    private SelectAbsenceStudentAdapter mStudentAdapter;


    /**
     * Builds the weekday drop-down that is shared by the start-week and end-week fields;
     * clickWhich tells the item listener which field opened it.
     */
    public void initPop() {
        weekPopView = LayoutInflater.from(this).inflate(R.layout.week_pop_view, null, false);
        rv_week = (RecyclerView) weekPopView.findViewById(R.id.rv_week);
        rv_week.setLayoutManager(new LinearLayoutManager(this));
        rv_week.setHasFixedSize(true);
        mWeeKSelectedAdapter = new WeeKSelectedAdapter();
        rv_week.setAdapter(mWeeKSelectedAdapter);
        mWeeKSelectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (clickWhich == 0) {
                    // Rejects a start day later than the chosen end day. Values are compared as
                    // integers, for example start "5" against end "3" is refused.
                    if (endWeekValue != null && Integer.valueOf(mWeeKSelectedAdapter.getData().get(position).getWeekValue()) > Integer.valueOf(endWeekValue)) {
                        ToastUtils.showShort("结束日期不能小于开始日期");
                        return;
                    }
                    startWeekValue = mWeeKSelectedAdapter.getData().get(position).getWeekValue();
                    tv_start_week.setText(mWeeKSelectedAdapter.getData().get(position).getWeekKey());
                    // The work-day set is rebuilt only when both ends are known, so picking a
                    // start on its own leaves mPeriodTimeModel unchanged.
                    if (endWeekValue != null) {
                        getWeekValue(startWeekValue, endWeekValue);
                    }
                } else {
                    // An end day is accepted when no start is set or when it is not before the
                    // start. It must also not be earlier than today's weekday value.
                    if (startWeekValue == null || Integer.valueOf(mWeeKSelectedAdapter.getData().get(position).getWeekValue()) >= Integer.valueOf(startWeekValue)) {
                        // With today at "3", picking "2" as the end is refused even when the start
                        // is "1".
                        if (Integer.valueOf(mWeeKSelectedAdapter.getData().get(position).getWeekValue()) < Integer.valueOf(cuurentWeekValue)) {
                            ToastUtils.showShort("日期不能为过去时间");
                            return;
                        }
                        endWeekValue = mWeeKSelectedAdapter.getData().get(position).getWeekValue();
                        tv_end_week.setText(mWeeKSelectedAdapter.getData().get(position).getWeekKey());
                        // The work-day list is rebuilt only once a start week is chosen and both
                        // week fields hold text.
                        if (startWeekValue != null && !TextUtils.isEmpty(tv_start_week.getText().toString()) && !TextUtils.isEmpty(tv_end_week.getText().toString())) {
                            getWeekValue(startWeekValue, endWeekValue);
                        }
                    } else {
                        ToastUtils.showShort("结束日期不能小于开始日期");
                        return;
                    }
                }
                // Reached only when the pick was accepted, so a rejected pick leaves the popup
                // open.
                weekPop.dismiss();
            }
        });
        initWeekData();
        // The popup is a quarter of the screen wide and a fifth of it high.
        weekPop = new PopupWindow(weekPopView, ScreenUtils.getScreenWidth() / 4,
                ScreenUtils.getScreenHeight() / 5);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup close it.
        weekPop.setBackgroundDrawable(new ColorDrawable());
        weekPop.setOutsideTouchable(true);
        weekPop.setFocusable(true);
    }

    /**
     * Expands an inclusive weekday range into a comma list for the period's work days. For "2" and
     * "5", timeTotal is 3, so the loop builds ",2,3,4", the end adds ",5", and dropping the
     * leading comma gives "2,3,4,5". Equal ends give a single value such as "3". The popup checks
     * keep the start no later than the end.
     */
    public void getWeekValue(String currentVlaue, String futureValue) {
        int currValue = Integer.valueOf(currentVlaue).intValue();
        int futureValues = Integer.valueOf(futureValue).intValue();
        int timeTotal = futureValues - currValue;
        String weekDaySet = "";
        for (int i = 0; i < timeTotal; i++) {
            weekDaySet = weekDaySet + "," + currValue;
            currValue++;
        }
        weekDaySet = weekDaySet + "," + futureValues;
        weekDaySet = weekDaySet.substring(1);
        mPeriodTimeModel.setWorkDay(weekDaySet);
    }

    /**
     * Set from the stored period; while it is true, taps on the start-week field are ignored, so
     * the start day cannot be changed.
     */
    private boolean canModyfiStartWeek;


    /**
     * Weekday values run from "1" for Monday to "7" for Sunday. This numbering must match
     * cuurentWeekValue in initView and the single-digit values parsed from the server's workDay.
     */
    private void initWeekData() {
        mBeans = new ArrayList<>();

        WeekBean mWeekBean = new WeekBean();
        mWeekBean.setWeekKey("星期一");
        mWeekBean.setWeekValue("1");
        mBeans.add(mWeekBean);

        WeekBean mWeekBean2 = new WeekBean();
        mWeekBean2.setWeekKey("星期二");
        mWeekBean2.setWeekValue("2");
        mBeans.add(mWeekBean2);

        WeekBean mWeekBean3 = new WeekBean();
        mWeekBean3.setWeekKey("星期三");
        mWeekBean3.setWeekValue("3");
        mBeans.add(mWeekBean3);


        WeekBean mWeekBean4 = new WeekBean();
        mWeekBean4.setWeekKey("星期四");
        mWeekBean4.setWeekValue("4");
        mBeans.add(mWeekBean4);

        WeekBean mWeekBean5 = new WeekBean();
        mWeekBean5.setWeekKey("星期五");
        mWeekBean5.setWeekValue("5");
        mBeans.add(mWeekBean5);


        WeekBean mWeekBean6 = new WeekBean();
        mWeekBean6.setWeekKey("星期六");
        mWeekBean6.setWeekValue("6");
        mBeans.add(mWeekBean6);


        WeekBean mWeekBean7 = new WeekBean();
        mWeekBean7.setWeekKey("星期日");
        mWeekBean7.setWeekValue("7");
        mBeans.add(mWeekBean7);
        mWeeKSelectedAdapter.setNewData(mBeans);
    }

    private List<WeekBean> mBeans;
    /**
     * 0 while the week popup is editing the start day, 1 while it is editing the end day.
     */
    private int clickWhich = 0;
    /**
     * 0 and 1 pick the standard start and end time. Any other value comes from an absence row,
     * where 2 means that row's start time and anything else means its end time.
     */
    private int clickWhichTime = 0;
    /**
     * Picker type flags in year, month, day, hour, minute, second order, so only hour and minute
     * are shown.
     */
    private boolean[] arr = {false, false, false, true, true, false};

    /**
     * Ordered Sunday first because Calendar.DAY_OF_WEEK is 1 for Sunday, so DAY_OF_WEEK - 1
     * indexes this array directly.
     */
    String weekDays[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private void initView() {
        // Converts today's Sunday-first index into the Monday-to-Sunday "1" to "7" numbering used
        // by the week list. Sunday becomes "7".
        switch (weekDays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]) {
            case "星期一":
                cuurentWeekValue = "1";
                break;
            case "星期二":
                cuurentWeekValue = "2";
                break;
            case "星期三":
                cuurentWeekValue = "3";
                break;
            case "星期四":
                cuurentWeekValue = "4";
                break;
            case "星期五":
                cuurentWeekValue = "5";
                break;
            case "星期六":
                cuurentWeekValue = "6";
                break;
            case "星期日":
                cuurentWeekValue = "7";
                break;
        }
        tv_activity_school_hours_statistics = (TextView) findViewById(R.id.tv_activity_school_hours_statistics);
        // Calendar.MONTH is zero-based, hence the +1, and the weekday name follows the day of the
        // month with no separator.
        tv_activity_school_hours_statistics.setText("今日_" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "." + Calendar.getInstance().get(Calendar.DATE) + weekDays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        mLateStudentModel = new LateStudentModel();
        mPeriodTimeModel = new PeriodTimeModel();
        mStudentAdapter = new SelectAbsenceStudentAdapter();
        rl_start_week = (RelativeLayout) findViewById(R.id.rl_start_week);
        rl_start_week.setOnClickListener(this);
        rl_end_week = (RelativeLayout) findViewById(R.id.rl_end_week);
        rl_end_week.setOnClickListener(this);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_start_time.setOnClickListener(this);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        rl_end_time.setOnClickListener(this);
        tv_save_absence = (TextView) findViewById(R.id.tv_save_absence);
        tv_save_absence.setOnClickListener(this);
        tv_start_week = (TextView) findViewById(R.id.tv_start_week);
        tv_end_week = (TextView) findViewById(R.id.tv_end_week);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        img_show_all_student = (ImageView) findViewById(R.id.img_show_all_student);
        img_show_all_student.setOnClickListener(this);
        mBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picker shows only hours and minutes, so the result is kept as "HH:mm", the
                // same five-character form that showTeacherFindPeriodTime takes from the server
                // times.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String timeText = formatter.format(date);
                if (clickWhichTime == 0) {
                    tv_start_time.setText(timeText);
                    mPeriodTimeModel.setStandardStartTime(timeText);
                } else if (clickWhichTime == 1) {
                    tv_end_time.setText(timeText);
                    mPeriodTimeModel.setStandardEndTime(timeText);
                } else {
                    // For an absence row, the tapped TextView is updated directly and the row's
                    // bean is updated as well, so the times survive into the save step.
                    tempTv1.setText(timeText);
                    if (2 == clickWhichTime) {
                        mAbsenceAdapter.getData().get(pos).setStartTime(tempTv1.getText().toString());
                    } else {
                        mAbsenceAdapter.getData().get(pos).setEndTime(tempTv1.getText().toString());
                    }
                }
            }
        });
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        mBuilder.setType(arr);
        mBuilder.setTitleText("请选择日期");
        mBuilder.setTitleSize(14);
        mBuilder.isCyclic(false);
        mBuilder.isDialog(true);
        ptv = mBuilder.build();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Places the picker's dialog content at the bottom at full width, and the window below
        // uses the same bottom gravity with a slide animation.
        ptv.getDialogContainerLayout().setLayoutParams(params);
        //弹窗动画
        Window window = ptv.getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.bottomDailogAnimation);
            window.setGravity(Gravity.BOTTOM);
        }
        rv_absence_student = (RecyclerView) findViewById(R.id.rv_absence_student);
        rv_absence_student.setHasFixedSize(true);
        rv_absence_student.setLayoutManager(new LinearLayoutManager(this));
        mAbsenceAdapter = new StudentAbsenceAdapter(new StudentAbsenceAdapter.TransEvent() {
            @Override
            public void transTime(TextView v, int pos, int itemPosition) {
                // The adapter passes which of the row's times was tapped (stored as
                // clickWhichTime) and the row index (stored as pos). The picker callback reads
                // them later, so they only need to be set before the user confirms a time.
                clickWhichTime = pos;
                ptv.show();
                tempTv1 = v;
                SchoolHoursStatisticsActivity.this.pos = itemPosition;
            }
        });
        rv_absence_student.setAdapter(mAbsenceAdapter);
    }

    List<TodayLateStudentModel.LateStudentVosBean> mDatas = new ArrayList<>();

    /**
     * Marks every student in the full list whose id appears in the absence list as selected.
     * Nothing is done if either list is empty, and it never clears a selection.
     */
    public void setDefalutSelect() {
        if (mAbsenceAdapter.getData().size() != 0 && mStudentAdapter.getData().size() != 0) {
            for (int i = 0; i < mAbsenceAdapter.getData().size(); i++) {
                for (int j = 0; j < mStudentAdapter.getData().size(); j++) {
                    if (!mStudentAdapter.getData().get(j).isSelected() && mAbsenceAdapter.getData().get(i).getStudentId().equals(mStudentAdapter.getData().get(j).getStudentId())) {
                        mStudentAdapter.getData().get(j).setSelected(true);
                    }
                }
            }
            mStudentAdapter.notifyDataSetChanged();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_show_all_student) {
            // The dialog works on both adapters and hands back a student list. The steps below
            // merge that list into the absence rows.
            ShareDailogUtils.showAllStudentDialog(this, mStudentAdapter, mAbsenceAdapter, new ShareDailogUtils.sendStudentInfo() {
                @Override
                public void send(List<StudentInfoBean> mStudentInfoBeans) {
                    // Existing absence rows are first reflected as selections in the full list
                    // before the merge.
                    setDefalutSelect();
                    mDatas.clear();
                    // Each returned student becomes a new absence row with empty start and end
                    // times and its selected flag copied.
                    for (int i = 0; i < mStudentInfoBeans.size(); i++) {
                        TodayLateStudentModel.LateStudentVosBean mLateStudentVosBean = new TodayLateStudentModel.LateStudentVosBean();
                        mLateStudentVosBean.setStartTime("");
                        mLateStudentVosBean.setEndTime("");
                        mLateStudentVosBean.setStudentId(mStudentInfoBeans.get(i).getStudentId());
                        mLateStudentVosBean.setStudentName(mStudentInfoBeans.get(i).getStudentName());
                        mLateStudentVosBean.setStudentImgUrl(mStudentInfoBeans.get(i).getStudentImgUrl());
                        mLateStudentVosBean.setSelect(mStudentInfoBeans.get(i).isSelected());
                        mDatas.add(mLateStudentVosBean);
                    }

                    if (mAbsenceAdapter.getData().size() > 0 && mDatas.size() > 0) {
                        for (int i = 0; i < mAbsenceAdapter.getData().size(); i++) {
                            for (int j = 0; j < mDatas.size(); j++) {
                                // Drops a candidate that already has an absence row, so existing
                                // rows keep their entered times. Only the first matching candidate
                                // is removed for each row.
                                if (mAbsenceAdapter.getData().get(i).getStudentId().equals(mDatas.get(j).getStudentId())) {
                                    mDatas.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                    mAbsenceAdapter.addData(mDatas);
                    mAbsenceAdapter.notifyDataSetChanged();
                    // Removes absence rows whose student is not selected in the full list. The i--
                    // re-checks the index after the row that followed has shifted into it.
                    for (int i = 0; i < mAbsenceAdapter.getData().size(); i++) {
                        for (int j = 0; j < mStudentAdapter.getData().size(); j++) {
                            if (!mStudentAdapter.getData().get(j).isSelected() && mAbsenceAdapter.getData().get(i).getStudentId().equals(mStudentAdapter.getData().get(j).getStudentId())) {
                                mAbsenceAdapter.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    mAbsenceAdapter.notifyDataSetChanged();
                }
            });
        } else {
            if (v.getId() == R.id.rl_start_week) {
                // When the stored period says the work-day start is fixed, the start-week field
                // cannot be changed.
                if (canModyfiStartWeek) {
                    return;
                }
                clickWhich = 0;
                weekPop.showAsDropDown(rl_start_week, 0, 0, Gravity.BOTTOM);
            } else if (v.getId() == R.id.rl_end_week) {
                clickWhich = 1;
                weekPop.showAsDropDown(rl_end_week, 0, 0, Gravity.BOTTOM);
            } else if (v.getId() == R.id.rl_start_time) {
                clickWhichTime = 0;
                ptv.show();
            } else if (v.getId() == R.id.rl_end_time) {
                clickWhichTime = 1;
                ptv.show();
            } else if (v.getId() == R.id.tv_save_absence) {
                // Rebuilds the late-student list from the current absence rows each time, so
                // repeated saves do not pile up entries.
                mLateStudentMos.clear();
                for (int i = 0; i < mAbsenceAdapter.getData().size(); i++) {
                    LateStudentModel.lateStudentMo mLateStudentMo = new LateStudentModel.lateStudentMo();
                    mLateStudentMo.setStartTime(mAbsenceAdapter.getData().get(i).getStartTime());
                    mLateStudentMo.setEndTime(mAbsenceAdapter.getData().get(i).getEndTime());
                    mLateStudentMo.setStudentId(mAbsenceAdapter.getData().get(i).getStudentId());
                    mLateStudentMos.add(mLateStudentMo);
                }
                mLateStudentModel.setLateStudentMos(mLateStudentMos);
                mLateStudentModel.setClassId(classId);
                mPeriodTimeModel.setClassId(classId);
                // Only the period is sent here. The late list goes out from showPeriodTime once
                // the period's id comes back.
                mPresenterImp.addPeriodTime(mPeriodTimeModel);
            }
        }


    }

    /**
     * Index of the absence row whose time is being picked; it is set by the row callback.
     */
    private int pos;
    List<LateStudentModel.lateStudentMo> mLateStudentMos = new ArrayList<>();
    /**
     * The absence row's TextView that receives the next picked time when clickWhichTime is 2 or
     * more.
     */
    private TextView tempTv1;

    @Override
    public void showTeacherFindPeriodTime(ResultSchoolHoursPeriodModel result) {
        // Any exception is caught here, for example from a null field or a time shorter than five
        // characters. Fields already set before it stay set, and nothing is shown to the user.
        try{
        mPeriodTimeModel.setClassId(classId);
        mPeriodTimeModel.setWorkDay(result.getWorkDay());
        // Keeps only "HH:mm" from the server time, for example "08:30:00" becomes "08:30".
        mPeriodTimeModel.setStandardEndTime(result.getStandardEndTime().substring(0, 5));
        mPeriodTimeModel.setStandardStartTime(result.getStandardStartTime().substring(0, 5));
        for (int i = 0; i < mBeans.size(); i++) {
            // The first and last characters of workDay are taken as the start and end weekday, so
            // a value such as "1,2,3,4,5" gives Monday to Friday. This relies on single-digit
            // values.
            if (mBeans.get(i).getWeekValue().equals(result.getWorkDay().substring(0, 1))) {
                tv_start_week.setText(mBeans.get(i).getWeekKey());
                startWeekValue = mBeans.get(i).getWeekValue();
            }
            if (mBeans.get(i).getWeekValue().equals(result.getWorkDay().substring(result.getWorkDay().length() - 1))) {
                tv_end_week.setText(mBeans.get(i).getWeekKey());
                endWeekValue = mBeans.get(i).getWeekValue();
            }
        }
        // Locks the start-week field when the server reports the work-day start as fixed.
        canModyfiStartWeek = result.isWorkDayBegin();
        tv_start_time.setText(result.getStandardStartTime().substring(0, 5));
        tv_end_time.setText(result.getStandardEndTime().substring(0, 5));
        }catch (Exception e){

        }
    }

    /**
     * Today's weekday as "1" to "7", set in initView and used to refuse end days before today.
     */
    private String cuurentWeekValue;
    /**
     * Weekday values picked in the popup or loaded from the stored period. null means not chosen
     * yet.
     */
    private String startWeekValue;
    private String endWeekValue;

}
