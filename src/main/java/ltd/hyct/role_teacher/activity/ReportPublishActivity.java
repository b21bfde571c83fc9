/*
 * Lets a teacher publish a score report for one class. It reads the class id from the launching
 * intent, asks AfterPresenterImp for that class's students, and lists them; each row sends its
 * entered score back by position. Two bottom-anchored date pickers set a start and an end date,
 * each checked against today and against the other date, and a popup of exam types and subjects
 * sets the course code. These values go into a shared AddTranscriptModel.TranscriptMo as they are
 * chosen; the create button checks them and sends them, with the per-student scores, through
 * ReportPresenterImp. A successful create opens ReportRankActivity and closes this screen.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.AddTranscriptModel;
import ltd.hyct.common.model.result.CreateReportBean;
import ltd.hyct.common.model.result.StudentSelectedInfoBean;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.ConditionOneAdapter;
import ltd.hyct.role_teacher.adapter.ConditionThreeAdapter;
import ltd.hyct.role_teacher.adapter.ConditionTwoAdapter;
import ltd.hyct.role_teacher.adapter.ReportListAdapter;
import ltd.hyct.role_teacher.bean.CollageSubjectModel;
import ltd.hyct.role_teacher.bean.GradeTypeBean;
import ltd.hyct.role_teacher.bean.MidSubjectModel;
import ltd.hyct.role_teacher.mvp.reportmvp.ReportContract;
import ltd.hyct.role_teacher.mvp.reportmvp.ReportListModel;
import ltd.hyct.role_teacher.mvp.reportmvp.ReportPresenterImp;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.AfterContract;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.AfterModel;
import ltd.hyct.role_teacher.mvp.selecstudenttmvp.AfterPresenterImp;

/**
 * @ClassName: ReportPublishActivity
 * @Description:        成绩发布
 */

public class ReportPublishActivity extends BaseActivity implements View.OnClickListener, AfterContract.Iview, ReportContract.Iview {
    /**
     * Display name of the highlighted subject in the popup. It changes on every subject or
     * exam-type click, but it reaches tv_subject_type only when the popup's confirm button is
     * pressed.
     */
    private String subject ;
    private PopupWindow subjectPop;
    private View subPopview;
    private RelativeLayout rl_select_type;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_subject_type;
    private TextView tv_create_report;
    private RecyclerView create_report_rv;


    /**
     * Last accepted dates as "yyyy-MM-dd" strings. Each picker checks its new value against the
     * other field; atmtm holds the copies that are actually submitted.
     */
    private String startTime;
    private String endTime;

    // 时间选择器显示的字段：年、月、日
    private boolean[] arrayStart = {true,true,true,false,false,false};
    private boolean[] arrayEnd = {true,true,true,false,false,false};

    private TimePickerView pvTimeStart;
    private TimePickerBuilder builderStart;
    private TimePickerView pvTimeEnd;
    private TimePickerBuilder builderEnd;

    /**
     * Pixel heights subtracted from the screen height to size the subject popup. statusHeight
     * stays 0 when the platform dimension is not found.
     */
    private int statusHeight;
    private int titleHeight;
    private int selecHeight;

    private RecyclerView rv_gride,rv_subject;
    private ConditionOneAdapter oneAdapter;
    private ConditionTwoAdapter twoAdapter;
    private ConditionThreeAdapter threeAdapter;
    private TextView tv_comfirm,tv_cancel,tv_sub_blank;
    /**
     * Class whose students are listed and whose id is stamped on the transcript before it is sent;
     * read from the "classId" extra.
     */
    private String classid;

    /**
     * Loads the class's students; its callbacks are showAfterStudentList and showEmptyView.
     */
    private AfterPresenterImp afpi;

    /**
     * Looks up the platform's "status_bar_height" dimension by name. getIdentifier returns 0 when
     * no such resource exists, so the guard leaves statusHeight unchanged in that case.
     */
    public void getStatueBarHeight(Context context){
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height","dimen","android");
        if (id > 0){
            statusHeight = resources.getDimensionPixelSize(id);
        }
    }
    /**
     * Reads the key that getParams writes, so the two must keep the same key string.
     */
    private void initParams(){
        classid = getIntent().getStringExtra("classId");
    }
    /**
     * Builds the extras a caller attaches to the intent that starts this activity; the key matches
     * initParams.
     */
    public static Bundle getParams(String classid){
        Bundle data = new Bundle();
        data.putString("classId",classid);
        return data;
    }
    /**
     * Records the measured heights of top_layout and then rl_select_type on their first global
     * layout pass. Each listener removes itself so it runs only once, and the second listener is
     * registered only after the first has fired.
     */
    public void measureHeight(){
        ViewTreeObserver viewTreeObserver = top_layout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleHeight = top_layout.getMeasuredHeight();
                top_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewTreeObserver viewTree = rl_select_type.getViewTreeObserver();
                viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        selecHeight = rl_select_type.getMeasuredHeight();
                        rl_select_type.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_publish_report;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters here. classid must be read before getAfterData uses it, and initView must
        // create rlAdapter and the pickers before any presenter callback or click can touch them.
        initParams();
        getStatueBarHeight(this);
        initView();
        measureHeight();
        afpi = new AfterPresenterImp(new AfterModel());
        afpi.attach(this);
        // Starts the student fetch; the result arrives through showAfterStudentList or
        // showEmptyView.
        afpi.getAfterData(classid);

        // The report presenter is only attached here; nothing is sent until the create button is
        // pressed.
        rpImp = new ReportPresenterImp(new ReportListModel());
        rpImp.attach(this);
    }
    private View top_layout;
    private void initView(){
        tv_subject_type = findViewById(R.id.tv_subject_type);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_start_time.setOnClickListener(this);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_end_time.setOnClickListener(this);
        rl_select_type = findViewById(R.id.rl_select_type);
        rl_select_type.setOnClickListener(this);
        tv_create_report = findViewById(R.id.tv_create_report);
        tv_create_report.setOnClickListener(this);

        top_layout = findViewById(R.id.top_layout);
        create_report_rv = findViewById(R.id.create_report_rv);
        create_report_rv.setLayoutManager(new LinearLayoutManager(this));
        create_report_rv.setHasFixedSize(true);
        // The callback receives a row's score and its adapter position. It writes the score into
        // the entry with the same index in mosArrayList, which depends on showAfterStudentList
        // having built that list in adapter order.
        rlAdapter = new ReportListAdapter(new ReportListAdapter.TransDataToActivity() {
            @Override
            public void exposeData(String score,int position) {
                Log.d("sc","分数 =="+score);
                mosArrayList.get(position).setScore(score);
            }
        });
        create_report_rv.setAdapter(rlAdapter);

        // Builds the popup and the pickers once, up front, so onClick can show them without null
        // checks.
        initPop();
        initTimeSwitcher();


    }
    /**
     * Builds two date-only pickers that differ only in which date they set. A picked date is
     * rejected with a toast if TimeUtils says it lies after today. If the other date is still
     * empty it is accepted without further checks. Otherwise it must also pass the range check
     * against the other date and the order check in compareSelectTime. Only an accepted date
     * updates the field, atmtm and the label.
     */
    private void initTimeSwitcher(){
        //开始日期侦听
         builderStart = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // This local shadows the field, so the field is written through
                // ReportPublishActivity.this.startTime further down.
                String startTime = format.format(date);
                if (!TimeUtils.compareTime(format.format(new Date()),startTime)){
                    ToastUtils.showShort(ReportPublishActivity.this,"时间不能为将来时间");
                    return;
                }
                // With no end date yet there is nothing to compare against, so the start date is
                // accepted as soon as it passes the future-date check.
                if (TextUtils.isEmpty(endTime)){
                    ReportPublishActivity.this.startTime = startTime;
                    atmtm.setBeginTime(startTime);
                    tv_start_time.setText(format.format(date));
                    return;
                }

                // Arguments are always passed as (start, end) in both pickers, whichever date was
                // just picked.
                long differenceDay = TimeUtils.comparedifferenceDay(startTime, endTime,format);

                if (differenceDay > 6){
                    ToastUtils.showShort(ReportPublishActivity.this,"时间相差不能超过6个月");
                    return;
                }
                if(TimeUtils.compareSelectTime(startTime,endTime)){
                    ToastUtils.showShort(ReportPublishActivity.this,"结束时间不小于开始时间");
                    return;
                }
                ReportPublishActivity.this.startTime = startTime;
                atmtm.setBeginTime(startTime);
                tv_start_time.setText(format.format(date));
            }
        });
        Date startDate = new Date();
        Calendar mCalendarStart = new GregorianCalendar();
        mCalendarStart.setTime(startDate);

        builderStart.setType(arrayStart);//显示类型
        builderStart.setTitleText("请选择日期");
        builderStart.setTitleSize(14);
        builderStart.isCyclic(false);
        builderStart.isDialog(true);//是否显示为对话框样式
        // build() must run after every builder option is set; the dialog container and window are
        // adjusted afterwards on the built view.
        pvTimeStart = builderStart.build();
        FrameLayout.LayoutParams mLayoutParamsStart = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);

        // Stretches the dialog content across the width and pins it to the bottom, and the window
        // gravity below does the same for the whole dialog.
        pvTimeStart.getDialogContainerLayout().setLayoutParams(mLayoutParamsStart);
        Window windowStart = pvTimeStart.getDialog().getWindow();
        if (windowStart != null) {
            windowStart.setWindowAnimations(R.style.bottomDailogAnimation);//动画效果
            windowStart.setGravity(Gravity.BOTTOM);//弹出方向
        }



       //结束时间侦听
        builderEnd = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Mirrors the start listener. If no start date exists yet, the end date is
                // accepted after the future-date check alone.
                String endTime = format.format(date);

                if (!TimeUtils.compareTime(format.format(new Date()),endTime)){
                    ToastUtils.showShort(ReportPublishActivity.this,"时间不能为将来时间");
                    return;
                }
                if (TextUtils.isEmpty(startTime)){
                    ReportPublishActivity.this.endTime = endTime;
                    atmtm.setEndTime(endTime);
                    tv_end_time.setText(format.format(date));
                    return;
                }
                // The stored start date is compared with the newly picked end date, using the same
                // helper and thresholds as the start picker.
                long differenceDay = TimeUtils.comparedifferenceDay(startTime, endTime,format);
                if (differenceDay > 6){
                    ToastUtils.showShort(ReportPublishActivity.this,"时间相差不能超过6个月");
                    return;
                }
                if(TimeUtils.compareSelectTime(startTime,endTime)){
                    ToastUtils.showShort(ReportPublishActivity.this,"结束时间不小于开始时间");
                    return;
                }
                ReportPublishActivity.this.endTime = endTime;
                atmtm.setEndTime(endTime);
                tv_end_time.setText(format.format(date));
            }
        });
        Date endDate = new Date();
        Calendar mCalendarEnd = new GregorianCalendar();
        mCalendarEnd.setTime(endDate);

        builderEnd.setType(arrayEnd);//显示类型
        builderEnd.setTitleText("请选择日期");
        builderEnd.setTitleSize(14);
        builderEnd.isCyclic(false);
        builderEnd.isDialog(true);//是否显示为对话框样式
        pvTimeEnd = builderEnd.build();
        FrameLayout.LayoutParams mLayoutParamsEnd = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);

        pvTimeEnd.getDialogContainerLayout().setLayoutParams(mLayoutParamsEnd);
        Window windowEnd = pvTimeEnd.getDialog().getWindow();
        if (windowEnd != null) {
            windowEnd.setWindowAnimations(R.style.bottomDailogAnimation);//动画效果
            windowEnd.setGravity(Gravity.BOTTOM);//弹出方向
        }
    }

    /**
     * Inflates the subject popup with an exam-type grid and a subject grid, four columns each. Its
     * height is UIUtils.getScreenInfo(false, this) minus titleHeight, selecHeight and
     * statusHeight, using their values at the moment this runs. setFocusable(true) lets the popup
     * take key and touch focus while it is shown.
     */
    private void initPop() {
        subPopview = getLayoutInflater().inflate(R.layout.screen_gride_popview,null,false);
        subjectPop = new PopupWindow(subPopview, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getScreenInfo(false, this) - titleHeight - selecHeight - statusHeight);
        subjectPop.setBackgroundDrawable(new ColorDrawable());
        subjectPop.setOutsideTouchable(false);
        subjectPop.setFocusable(true);
        rv_gride = subPopview.findViewById(R.id.scree_gride_rv);
        rv_gride.setHasFixedSize(true);
        rv_gride.setLayoutManager(new GridLayoutManager(this,4));
        rv_subject = subPopview.findViewById(R.id.subject_subject_rv);
        rv_subject.setLayoutManager(new GridLayoutManager(this,4));
        rv_subject.setHasFixedSize(true);
        tv_comfirm = subPopview.findViewById(R.id.tv_comfirm);
        tv_comfirm.setOnClickListener(this);
        tv_cancel = subPopview.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_sub_blank = subPopview.findViewById(R.id.tv_sub_blank);
        tv_sub_blank.setOnClickListener(this);
        // The adapters and their data are created here, so the popup is fully populated before it
        // is first shown.
        initGradeData();

    }
    /**
     * Fills three adapters with fixed data: two exam types in oneAdapter, four subjects in
     * twoAdapter and five in threeAdapter. Exam-type position 0 swaps twoAdapter into rv_subject,
     * and any other position swaps in threeAdapter. Each subject click sets the subject name,
     * moves the highlight and writes the item's code into atmtm. The two subject lists read their
     * codes through different getters: getSubCode for twoAdapter and getSubjectCode for
     * threeAdapter.
     */
    private void initGradeData() {
        oneAdapter = new ConditionOneAdapter();
        twoAdapter = new ConditionTwoAdapter();
        threeAdapter = new ConditionThreeAdapter();
        List<GradeTypeBean> gtypeList =new ArrayList<>();
        GradeTypeBean gtp = new GradeTypeBean();
        gtp.setName("中考");
        gtypeList.add(gtp);
        GradeTypeBean gty = new GradeTypeBean();
        gty.setName("艺考");
        gtypeList.add(gty);
        oneAdapter.setNewData(gtypeList);
        rv_gride.setAdapter(oneAdapter);
        oneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Moving the index and then calling notifyDataSetChanged is what repaints the
                // highlight; setIndex alone does not refresh the rows.
                oneAdapter.setIndex(position);
                oneAdapter.notifyDataSetChanged();

                if (position == 0){
                    //中考
                    rv_subject.setAdapter(twoAdapter);
                    // This updates the display name and atmtm's course code to the remembered
                    // item of the list that is shown.
                    subject = twoAdapter.getData().get(twoAdapter.getIndex()).getName();
                    atmtm.setCourseCode(twoAdapter.getData().get(twoAdapter.getIndex()).getSubCode());
                }else {
                    //艺考
                    rv_subject.setAdapter(threeAdapter);
                    subject = threeAdapter.getData().get(threeAdapter.getIndex()).getName();
                    atmtm.setCourseCode(threeAdapter.getData().get(threeAdapter.getIndex()).getSubjectCode());
                }
            }
        });

        List<MidSubjectModel> msmList = new ArrayList<>();
        MidSubjectModel msm = new MidSubjectModel();
        msm.setName("音乐常识");
        msm.setSubjectCode("GENERAL_KNOWLEDGE");
        msmList.add(msm);
        MidSubjectModel msT = new MidSubjectModel();
        msT.setName("乐理");
        msT.setSubjectCode("THEORY");
        msmList.add(msT);
        MidSubjectModel msl = new MidSubjectModel();
        msl.setName("听音");
        msl.setSubjectCode("LISTEN");
        msmList.add(msl);
        MidSubjectModel msa = new MidSubjectModel();
        msa.setName("表演");
        msa.setSubjectCode("ACT");
        msmList.add(msa);
        MidSubjectModel msct = new MidSubjectModel();
        msct.setName("编创");
        msct.setSubjectCode("CREATION");
        msmList.add(msct);

        List<CollageSubjectModel> csmList = new ArrayList<>();
        CollageSubjectModel csm = new CollageSubjectModel();
        csm.setName("乐理");
        csm.setSubCode("MUSIC_THEORY");
        csmList.add(csm);
        CollageSubjectModel csm2 = new CollageSubjectModel();
        csm2.setName("听音");
        csm2.setSubCode("LISTENING_SOUND");
        csmList.add(csm2);
        CollageSubjectModel csm3 = new CollageSubjectModel();
        csm3.setName("视唱");
        csm3.setSubCode("SIGHT_SINGING");
        csmList.add(csm3);
        CollageSubjectModel csm4 = new CollageSubjectModel();
        csm4.setName("音乐常识");
        csm4.setSubCode("MUSIC_APPRECIATION");
        csmList.add(csm4);
        // twoAdapter is the list shown first, matching exam type position 0.
        twoAdapter.setNewData(csmList);
        rv_subject.setAdapter(twoAdapter);
        // The default subject name comes from twoAdapter's current index. No course code is set
        // until a subject or exam type is clicked, so report creation stays blocked until the user picks one.
        subject = twoAdapter.getData().get(twoAdapter.getIndex()).getName();

        twoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                subject = twoAdapter.getData().get(position).getName();
                twoAdapter.setIndex(position);
                twoAdapter.notifyDataSetChanged();
                atmtm.setCourseCode(twoAdapter.getData().get(position).getSubCode());
            }
        });
        // threeAdapter gets its data now but is only attached to rv_subject when a non-zero exam
        // type is clicked.
        threeAdapter.setNewData(msmList);

        threeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                subject = threeAdapter.getData().get(position).getName();
                threeAdapter.setIndex(position);
                threeAdapter.notifyDataSetChanged();
                atmtm.setCourseCode(threeAdapter.getData().get(position).getSubjectCode());
            }
        });
    }


    /**
     * Sends the assembled transcript; its success callback is createRank.
     */
    private ReportPresenterImp rpImp;


    @Override
    public void onClick(View view) {
        // Views are told apart by id, so each clickable view set up in initView and initPop needs
        // a branch here.
        if (view.getId() == R.id.tv_start_time){
            pvTimeStart.show();
        }else if (view.getId() == R.id.tv_end_time){
            pvTimeEnd.show();
        }else if (view.getId() == R.id.rl_select_type){
            // This branch only builds the popup and does not show it; when the popup already
            // exists, it opens directly below the selector row.
            if (subjectPop == null){
                initPop();
            }else {
                subjectPop.showAsDropDown(rl_select_type,0,0);
            }
        }else if (view.getId() == R.id.tv_create_report){
            // The checks run in the order begin date, end date, course code, and only the first
            // missing value is reported. The course code check is what blocks creation until a
            // subject or exam type has been clicked.
            if (TextUtils.isEmpty(atmtm.getBeginTime())){
                ToastUtils.showShort(this,"请选择开始时间");
                return;
            }
            if (TextUtils.isEmpty(atmtm.getEndTime())){
                ToastUtils.showShort(this,"请选择结束时间");
                return;
            }
            if (TextUtils.isEmpty(atmtm.getCourseCode())){
                ToastUtils.showShort(this,"请选择学科类型");
                return;
            }
            // classId is stamped just before sending. The student list and header are attached to
            // transcriptMo on every press, so repeated presses resend the current scores.
            atmtm.setClassId(classid);
            transcriptMo.setMoList(mosArrayList);
            transcriptMo.setMo(atmtm);
            rpImp.creatReport(transcriptMo);

        }else if (view.getId() == R.id.tv_cancel){
            // Cancel and the blank area only close the popup. A course code already written to
            // atmtm by item clicks stays in effect, even though the label is not updated.
            subjectPop.dismiss();
        }else if (view.getId() == R.id.tv_comfirm){
            // Only confirm copies the selected subject name to the visible label.
            tv_subject_type.setText(subject);
            subjectPop.dismiss();
        }else if (view.getId() == R.id.tv_sub_blank){
            subjectPop.dismiss();
        }
    }

    private ReportListAdapter rlAdapter;
    /**
     * Request body built once per screen: the transcript header below plus one entry per student.
     */
    private AddTranscriptModel transcriptMo = new AddTranscriptModel();
    /**
     * Header that collects begin date, end date, course code and class id as the user picks them.
     * The create button reads its fields to decide whether the request can be sent.
     */
    private AddTranscriptModel.TranscriptMo atmtm = new AddTranscriptModel.TranscriptMo();
    /**
     * Per-student score entries, index-aligned with rlAdapter's rows; exposeData updates an entry
     * by row position.
     */
    private ArrayList<AddTranscriptModel.TranscriptStudentMos> mosArrayList = new ArrayList<>();

    @Override
    public void showAfterStudentList(StudentSelectedInfoBean bean) {
        // An empty or null result adds nothing here, so mosArrayList stays empty. Each student
        // gets a default score of "0", so students whose score is never edited are still sent with
        // a score.
        if (bean != null && bean.getData().size() > 0){
            rlAdapter.setNewData(bean.getData());
            for (int i = 0; i < rlAdapter.getData().size(); i++) {
                AddTranscriptModel.TranscriptStudentMos studentMos = new AddTranscriptModel.TranscriptStudentMos();
                studentMos.setScore("0");
                studentMos.setStudentId(rlAdapter.getData().get(i).getStudentId());
                mosArrayList.add(studentMos);
            }
        }
    }

    @Override
    public void showEmptyView() {
        // Shows the empty layout inside the student list instead of the rows.
        rlAdapter.setEmptyView(R.layout.no_data_empty_view,create_report_rv);
    }

    @Override
    public void createRank(CreateReportBean creBean) {
        // Passes the transcript id, dates and course code from the server response, not from the
        // local fields, to the rank screen. finish() then removes this screen from the back stack
        // so it is not returned to.
        startActivity(new Intent(this, ReportRankActivity.class).putExtras(ReportRankActivity.getParams(creBean.getTranscriptVo().getTranscriptId(),
                creBean.getTranscriptVo().getBeginTime(), creBean.getTranscriptVo().getEndTime(),
                creBean.getTranscriptVo().getCourseCode())));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are detached so that late responses do not call back into the destroyed
        // activity.
        afpi.onDettach();
        rpImp.onDettach();
    }
}
