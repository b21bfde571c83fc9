/*
 * Lists exam music questions for a student and lets them narrow the list by subject, difficulty
 * and pay level. onCreateView inflates the layout, wires the filter row and question list, and
 * schedules height measurements; onViewCreated then attaches a StudentCollagePresenter and
 * requests the first page. Every filter writes into the one CollegeQuestionPageModel held in
 * collegePageModel and then calls onRefresh, which picks a starting page and sends that model. The
 * presenter answers through RefreshCollageData, LoadCollageData and showSelectCondition, the last
 * of which fills the option lists the filter dialogs show. Tapping a question opens a detail or
 * practice screen, and a QuestionBatchEvent raises the work count of matching questions.
 */
package ltd.hyct.role_student.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ltd.hyct.common.adapter.OrderNumberAdapter;
import ltd.hyct.common.adapter.QuestionBankListenSoundAdapter;
import ltd.hyct.common.adapter.QuestionBankMusicTheoryAdapter;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.event.QuestionBatchEvent;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollageQuestionList;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.util.DynamicTimeFormat;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.StudentCollageDetailActivity;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoQuestionActivity;
import ltd.hyct.role_student.adapter.ConditionFiveAdapter;
import ltd.hyct.role_student.adapter.ConditionFourAdapter;
import ltd.hyct.role_student.adapter.ConditionOneAdapter;
import ltd.hyct.role_student.adapter.ConditionThreeAdapter;
import ltd.hyct.role_student.adapter.ConditionTwoAdapter;
import ltd.hyct.role_student.adapter.StudentCollageStemAdapter;
import ltd.hyct.role_teacher.bean.CollageSubjectModel;
import ltd.hyct.role_student.bean.DifficultLevelBean;
import ltd.hyct.role_teacher.bean.GradeTypeBean;
import ltd.hyct.role_student.bean.PayLevelBean;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollageContract;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollageModel;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollagePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, pull-to-refresh, load-more and presenter-view listener, so every view
 * callback and presenter result lands in this one object and works on its shared fields.
 */
public class QuestionFragment extends Fragment implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StudentCollageContract.IView {
    /**
     * The three tabs of the filter row; each tap is dispatched by view id in onClick.
     */
    LinearLayout pay_ll;
    LinearLayout middle_ll;
    LinearLayout difficulty_ll;
    /**
     * tempFlag is set while the subject popup is open and is copied into flag only when confirm is
     * tapped, so cancelling leaves flag unchanged.
     */
    private int flag = 1, tempFlag = 1;
    /**
     * The question kind sent for sight singing and for music appreciation respectively; the real
     * and simulated buttons set each one to entry 0 or 1 of mStringList.
     */
    private String questionKind, questionKindmusicAppreciation;
    private String midSubjectType;
    /**
     * Starts as the same subject code that setDefaultSelection puts in the request, so the first
     * onRefresh branches to match the first request. It changes as soon as a subject is tapped in
     * the popup, before confirm.
     */
    private String collageSubjectType = "MUSIC_THEORY";
    /**
     * The four subject panels inside the subject popup; the subject click handler makes one of
     * them visible and hides the other three.
     */
    private RelativeLayout rl_student_select_condition, rl_student_select_condition_music_appreciation, rl_student_select_condition_music_theory, rl_student_select_condition_listen_sound;
    //年份区域序号
    private RelativeLayout rl_year, rl_area, rl_order_number;
    private TextView tv_year, tv_area, tv_order_number;
    private RelativeLayout rl_pop_music_appreciation_1, rl_pop_music_appreciation_2, rl_pop_music_appreciation_3;
    private TextView tv_pop_music_appreciation_1, tv_pop_music_appreciation_2, tv_pop_music_appreciation_3;
    private RecyclerView rv_stem;
    private ImageView img_subject, img_diffcult, img_pay;
    private TextView tv_subject, tv_diffcult, tv_pay;
    private TextView tv_cancel, tv_comfirm;
    private TextView tv_real_stem, tv_simulate_stem, tv_real_stem_music_appreciation, tv_simulate_stem_music_appreciation;
    private RelativeLayout rl_pop__music_theory_knowledge, rl_order_number_music_theory;
    private TextView tv_pop_music_theory_knowledge, tv_order_number_music_theory;

    private RelativeLayout rl_pop_listen_sound_knowledge, rl_order_number_listen_sound;
    private TextView tv_pop_listen_sound_knowledge, tv_order_number_listen_sound;
    /**
     * Shared by the difficulty and pay filters; onClick swaps the adapter on rv_condition before
     * each show.
     */
    private PopupWindow pop;
    public PopupWindow subjectPop;
    private View popView, subjectPopView;
    /**
     * rv_condition lives in the shared pop, while rv_subject and rv_gride live in the subject
     * popup.
     */
    private RecyclerView rv_condition, rv_subject, rv_gride;
    private ConditionOneAdapter oneAdapter;
    private ConditionTwoAdapter twoAdapter;
    private ConditionThreeAdapter threeAdapter;
    private TextView tv_sub_blank, tv_blank;
    private View rootView;
    private ConditionFourAdapter fourAdapter;
    private ConditionFiveAdapter fiveAdapter;
    private SmartRefreshLayout refreshLayout;
    private StudentCollageStemAdapter collageStemAdapter;
    private StudentCollagePresenter collagePresenter;
    /**
     * The single request object sent on every refresh and load more. Filters change its fields in
     * place, so a value stays in it until a later confirm or filter tap overwrites or clears it.
     */
    private CollegeQuestionPageModel collegePageModel;
    /**
     * mStringList holds the question kinds and mYeargList the year range; both are only replaced
     * by lists with at least two entries, which the index 0 and 1 reads elsewhere rely on.
     */
    private List<String> mStringList = new ArrayList<>();
    private List<Integer> mYeargList = new ArrayList<>();
    /**
     * Option adapters for the area dialog and the two music appreciation dialogs;
     * showSelectCondition fills them.
     */
    private OrderNumberAdapter mAdapter, musicAppreciation1Adapter, musicAppreciation2Adapter;
    private QuestionBankMusicTheoryAdapter musicTheoryAdapter;
    private QuestionBankListenSoundAdapter listenSoundAdapter;
    /**
     * Upper bound offered by the sight singing order number dialog; stays 0 until
     * showSelectCondition receives at least two orders.
     */
    private int maxOrder;
    private TimePickerView pvTime;
    /**
     * Pixel heights subtracted from the screen height to size both popups so they fill the space
     * below the filter row.
     */
    private int statusBarHeight, selelctionHeigt, titleHeight;
    private LinearLayout ll_top,ll_condition;
    private TimePickerBuilder builder;
    /**
     * Only the first flag is true, so the time picker shows a year column alone, matching the yyyy
     * format used when a date is picked.
     */
    private boolean[] array = {true, false, false, false, false, false};

    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads the arguments.
     */
    public static QuestionFragment newInstance() {
        Bundle args = new Bundle();
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This registers for QuestionBatchEvent. It is unregistered in onDestroy rather than
        // onDestroyView, so a rebuilt view skips registering when it is already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // A new presenter is built for each created view; attach comes before the requests so
        // their results can reach this view.
        collagePresenter = new StudentCollagePresenter(new StudentCollageModel());
        collagePresenter.attach(this);
        // collegePageModel already exists here because onCreateView, which runs first, created it
        // and applied the default subject and pay level.
        collagePresenter.refreshCollageData(collegePageModel);
        collagePresenter.dealData();
        // The subject popup is built at most once per fragment instance and reused on later views;
        // onClick builds it only if this has not happened.
        if (subjectPop == null)
            initSubjectPop();
        Log.d("d", "onViewCreated");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before measureHeight, since it assigns ll_top and ll_condition, which
        // the measurement reads.
        rootView = inflater.inflate(R.layout.frag_question_layout, container, false);
        initView(rootView);
        measureHeight();
        // Reads the status bar height at once, unlike the two layout-driven heights that
        // measureHeight fills in later.
        getStastuBarHeight(getActivity());
        Log.d("d", "onCreateView");
        return rootView;
    }

    /**
     * 获取状态栏高度,用于计算popwindow的高度
     */
    public void getStastuBarHeight(Context context) {
        // Looks up the platform dimen by name; getIdentifier returns 0 when it is absent, in which
        // case statusBarHeight stays 0 and the popups come out that much taller.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Waits for the first layout pass before reading heights, since measured sizes are 0 until
     * then. Each listener removes itself on its first call, so each height is taken once, and the
     * filter row listener is only added after the title height is known.
     */
    private void measureHeight() {
        //测量标题高度
        ViewTreeObserver topObserver = ll_top.getViewTreeObserver();
        topObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_top.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Adds 20dp on top of the measured title; a 150 px title on a density 3 screen
                // gives 150 + 60 = 210 px.
                titleHeight = ll_top.getMeasuredHeight() + UIUtils.dip2px(getContext(),20);
                //测量筛选高度
                ViewTreeObserver observer2 = ll_condition.getViewTreeObserver();
                observer2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ll_condition.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        selelctionHeigt = ll_condition.getMeasuredHeight();
                    }
                });
            }
        });
    }

    /**
     * Built lazily on the first difficulty or pay tap. Its height is the screen height less status
     * bar, filter row and title, for example 2000 - 60 - 120 - 210 = 1610 px.
     */
    private void initPop() {
        popView = getLayoutInflater().inflate(R.layout.screen_student_popview, null, false);
        tv_blank = popView.findViewById(R.id.tv_blank);
        tv_blank.setOnClickListener(this);
        // The filter row and title heights used here come from measureHeight, which fills them
        // only after layout.
        pop = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - statusBarHeight - selelctionHeigt - titleHeight);
        // The popup is shared, so dismissal resets both the difficulty and pay arrows whichever
        // filter opened it.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pop.dismiss();
                img_diffcult.setImageResource(R.mipmap.point_down);
                img_pay.setImageResource(R.mipmap.point_down);
            }
        });
        // A background together with outside touch and focus lets taps outside the popup and the
        // back key dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        rv_condition = popView.findViewById(R.id.scree_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        rv_condition.setLayoutManager(gridLayoutManager);
        rv_condition.setHasFixedSize(true);
        // The difficulty and pay adapters are created here, so they exist only after this popup
        // has been built once.
        initOtherData();
    }

    /**
     * Builds the subject popup: a grade grid, a subject grid, four subject panels and confirm and
     * cancel buttons, all sending clicks to onClick. initData runs last because it fills rv_gride
     * and rv_subject, which must be found first.
     */
    private void initSubjectPop() {
        subjectPopView = getLayoutInflater().inflate(R.layout.screen_student_gride_popview, null, false);
        tv_sub_blank = subjectPopView.findViewById(R.id.tv_sub_blank);
        tv_sub_blank.setOnClickListener(this);
        subjectPop = new PopupWindow(subjectPopView, WindowManager.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenHeight() - statusBarHeight - selelctionHeigt - titleHeight);
        subjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                subjectPop.dismiss();
                img_subject.setImageResource(R.mipmap.point_down);
            }
        });
        subjectPop.setBackgroundDrawable(new ColorDrawable());
        subjectPop.setOutsideTouchable(true);
        subjectPop.setFocusable(true);
        rv_gride = subjectPopView.findViewById(R.id.scree_gride_rv);
        rv_gride.setHasFixedSize(true);
        rv_gride.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_subject = subjectPopView.findViewById(R.id.subject_subject_rv);
        rv_subject.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_subject.setHasFixedSize(true);
        //确定取消按钮布局
        tv_comfirm = subjectPopView.findViewById(R.id.tv_comfirm);
        tv_comfirm.setOnClickListener(this);
        tv_cancel = subjectPopView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        //视唱面板
        rl_student_select_condition = subjectPopView.findViewById(R.id.rl_student_select_condition);
        // 音乐欣赏面板
        rl_student_select_condition_music_appreciation = subjectPopView.findViewById(R.id.rl_student_select_condition_music_appreciation);
        // 乐理面板
        rl_student_select_condition_music_theory = subjectPopView.findViewById(R.id.rl_student_select_condition_music_theory);
        // 听音面板
        rl_student_select_condition_listen_sound = subjectPopView.findViewById(R.id.rl_student_select_condition_listen_sound);
        // 视唱面板年份,区域,序号
        rl_year = subjectPopView.findViewById(R.id.rl_pop_year);
        rl_area = subjectPopView.findViewById(R.id.rl_area);
        rl_order_number = subjectPopView.findViewById(R.id.rl_order_number);
        rl_year.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_order_number.setOnClickListener(this);
        //视唱面 版题型筛选布局
        tv_real_stem = subjectPopView.findViewById(R.id.tv_real_stem);
        tv_real_stem.setOnClickListener(this);
        tv_simulate_stem = subjectPopView.findViewById(R.id.tv_simulate_stem);
        tv_simulate_stem.setOnClickListener(this);
        //视唱面板年份,区域,序号
        tv_year = subjectPopView.findViewById(R.id.tv_pop_tear);
        tv_area = subjectPopView.findViewById(R.id.tv_area);
        tv_order_number = subjectPopView.findViewById(R.id.tv_order_number);
        // 音乐欣赏面板国别，类型，序号
        rl_pop_music_appreciation_1 = subjectPopView.findViewById(R.id.rl_pop_music_appreciation_1);
        rl_pop_music_appreciation_2 = subjectPopView.findViewById(R.id.rl_pop_music_appreciation_2);
        rl_pop_music_appreciation_3 = subjectPopView.findViewById(R.id.rl_pop_music_appreciation_3);
        rl_pop_music_appreciation_1.setOnClickListener(this);
        rl_pop_music_appreciation_2.setOnClickListener(this);
        rl_pop_music_appreciation_3.setOnClickListener(this);
        //音乐欣赏筛选布局
        tv_real_stem_music_appreciation = subjectPopView.findViewById(R.id.tv_real_stem_music_appreciation);
        tv_real_stem_music_appreciation.setOnClickListener(this);
        tv_simulate_stem_music_appreciation = subjectPopView.findViewById(R.id.tv_simulate_stem_music_appreciation);
        tv_simulate_stem_music_appreciation.setOnClickListener(this);
        // 音乐欣赏面板国别，类型，序号
        tv_pop_music_appreciation_1 = subjectPopView.findViewById(R.id.tv_pop_music_appreciation_1);
        tv_pop_music_appreciation_2 = subjectPopView.findViewById(R.id.tv_pop_music_appreciation_2);
        tv_pop_music_appreciation_3 = subjectPopView.findViewById(R.id.tv_pop_music_appreciation_3);
        //乐理面板
        rl_pop__music_theory_knowledge = subjectPopView.findViewById(R.id.rl_pop__music_theory_knowledge);
        rl_pop__music_theory_knowledge.setOnClickListener(this);
        rl_order_number_music_theory = subjectPopView.findViewById(R.id.rl_order_number_music_theory);
        rl_order_number_music_theory.setOnClickListener(this);
        tv_pop_music_theory_knowledge = subjectPopView.findViewById(R.id.tv_pop_music_theory_knowledge);
        tv_order_number_music_theory = subjectPopView.findViewById(R.id.tv_order_number_music_theory);
        //听音面板
        rl_pop_listen_sound_knowledge = subjectPopView.findViewById(R.id.rl_pop_listen_sound_knowledge);
        rl_pop_listen_sound_knowledge.setOnClickListener(this);
        rl_order_number_listen_sound = subjectPopView.findViewById(R.id.rl_order_number_listen_sound);
        rl_order_number_listen_sound.setOnClickListener(this);
        tv_pop_listen_sound_knowledge = subjectPopView.findViewById(R.id.tv_pop_listen_sound_knowledge);
        tv_order_number_listen_sound = subjectPopView.findViewById(R.id.tv_order_number_listen_sound);
        initData();

    }


    /**
     * Builds the year picker for the sight singing panel. It reads entries 0 and 1 of mYeargList
     * as the first and last year, so it is only called after a list of at least two years arrives;
     * years 2015 and 2020 give a range from January 1, 2015 to December 31, 2020.
     */
    public void initPvTime() {
        //自定义控件显示
        builder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked year is written into tv_year as text, and confirm later copies that
                // text into the request.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                String format = sdf.format(date);
                tv_year.setText(format);
            }
        });

        Date date = new Date();
        Calendar selectedDate = new GregorianCalendar();
        selectedDate.setTime(date);
        builder.setType(array);
        builder.setTitleText("请选择日期");
        builder.setTitleSize(14);

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Calendar months are zero based, so 0 and 11 are January and December.
        start.set(mYeargList.get(0), 0, 1);
        end.set(mYeargList.get(1), 11, 31);

        builder.setRangDate(start, end);
        builder.isCyclic(false);
        builder.isDialog(true);
        // pvTime stays null until this runs, which is why the year click checks it first.
        pvTime = builder.build();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        pvTime.getDialogContainerLayout().setLayoutParams(params);
        // Shows the picker as a dialog pinned to the bottom, full width and one third of the
        // screen high.
        Window window = pvTime.getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.bottomDailogAnimation);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            //设置窗口宽度为充满全屏
            attributes.width = ScreenUtils.getScreenWidth();
            //将属性设置给窗体
            attributes.height = ScreenUtils.getScreenHeight() / 3;
            window.setAttributes(attributes);
        }
    }

    /**
     * Creates the dialog adapters and the request model, then wires the question list and the
     * filter row. setDefaultSelection runs last because it needs both collegePageModel and tv_pay.
     */
    private void initView(View view) {

        mAdapter = new OrderNumberAdapter();
        musicAppreciation1Adapter = new OrderNumberAdapter();
        musicAppreciation2Adapter = new OrderNumberAdapter();
        musicTheoryAdapter = new QuestionBankMusicTheoryAdapter();
        listenSoundAdapter = new QuestionBankListenSoundAdapter();

        collegePageModel = new CollegeQuestionPageModel();

        refreshLayout = view.findViewById(R.id.refresh_layout);
        rv_stem = view.findViewById(R.id.content_rv);
        // The cast requires the layout's refresh header to be a ClassicsHeader.
        ClassicsHeader header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        header.setLastUpdateTime(new Date(System.currentTimeMillis()));//设置刷新时间
        header.setTimeFormat(new DynamicTimeFormat("更新于 %s"));//设置显示格式
        // Pull-up loading is left to the list adapter's load-more listener set below, so the
        // refresh layout handles pull to refresh alone.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        rv_stem.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_stem.setHasFixedSize(true);
        collageStemAdapter = new StudentCollageStemAdapter();
        collageStemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Members open every question for practice. For others, questions with pay level
                // R1 go to the detail screen, and the rest go to practice through
                // getExcerciseCount.
                if (SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
                    //正常做题
                    dealCollage(position);
                } else {
                    //判断是否需要VIP才能做题
                    if ("R1".equals(collageStemAdapter.getData().get(position).getPayLevel())) {
                        // Passes "vip" with the question's id, subject type, title, difficulty and
                        // grade to the detail screen instead of opening practice.
                        Intent intent = new Intent(getActivity(), StudentCollageDetailActivity.class).putExtras(StudentCollageDetailActivity.getParam(collageStemAdapter.getData().get(position).getId(), "vip", collageStemAdapter.getData().get(position).getSubjectType(),
                                collageStemAdapter.getData().get(position).getTitle(), collageStemAdapter.getData().get(position).getDifficulty(), collageStemAdapter.getData().get(position).getGrade()));
                        startActivity(intent);
                    } else {
                        //正常做题
                        getExcerciseCount(position, 1, collageStemAdapter.getData().get(position).getId());
                    }
                }
            }
        });
        rv_stem.setAdapter(collageStemAdapter);
        collageStemAdapter.setOnLoadMoreListener(this);

        middle_ll = view.findViewById(R.id.ll_subject);
        middle_ll.setOnClickListener(this);
        difficulty_ll = view.findViewById(R.id.ll_diffcult);
        difficulty_ll.setOnClickListener(this);
        pay_ll = view.findViewById(R.id.ll_pay);
        pay_ll.setOnClickListener(this);
        ll_condition = view.findViewById(R.id.ll_screen);
        tv_subject = view.findViewById(R.id.tv_subject);
        tv_diffcult = view.findViewById(R.id.tv_diffcult);
        tv_pay = view.findViewById(R.id.tv_pay);
        img_subject = view.findViewById(R.id.img_subject);
        img_diffcult = view.findViewById(R.id.img_diffcult);
        img_pay = view.findViewById(R.id.img_pay);
        ll_top = view.findViewById(R.id.ll_top);


        setDefaultSelection();
    }


    /**
     * Fills the grade grid with one entry and the subject grid with four. The subject codes set
     * here are the strings that confirm and onRefresh test with contains, so a changed code must
     * be changed in those places as well.
     */
    private void initData() {
        oneAdapter = new ConditionOneAdapter();
        twoAdapter = new ConditionTwoAdapter();
        threeAdapter = new ConditionThreeAdapter();
        List<GradeTypeBean> objects1 = new ArrayList<>();
        GradeTypeBean oneModel = new GradeTypeBean();
        oneModel.setName("艺考");
        objects1.add(oneModel);
        final List<GradeTypeBean> data1 = Collections.unmodifiableList(objects1);

        List<CollageSubjectModel> objects2 = new ArrayList<>();
        CollageSubjectModel subjectModel = new CollageSubjectModel();
        subjectModel.setName("乐理");
        subjectModel.setSubCode("MUSIC_THEORY");
        objects2.add(subjectModel);
        subjectModel = new CollageSubjectModel();
        subjectModel.setName("听音");
        subjectModel.setSubCode("LISTENING_SOUND");
        objects2.add(subjectModel);
        subjectModel = new CollageSubjectModel();
        subjectModel.setName("视唱");
        subjectModel.setSubCode("SIGHT_SINGING");
        objects2.add(subjectModel);
        subjectModel = new CollageSubjectModel();
        subjectModel.setName("音乐常识");
        subjectModel.setSubCode("MUSIC_APPRECIATION");
        objects2.add(subjectModel);

        final List<CollageSubjectModel> data2 = Collections.unmodifiableList(objects2);
        oneAdapter.setNewData(data1);
        rv_gride.setAdapter(oneAdapter);
        oneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a grade re-attaches the subject grid and re-reads collageSubjectType
                // from the subject currently marked in twoAdapter, so the pending subject follows
                // that mark.
                tempFlag = 1;
                rv_subject.setAdapter(twoAdapter);
                // Scans for the index twoAdapter reports as selected; if no position matches,
                // collageSubjectType keeps its value.
                for (int i = 0; i < twoAdapter.getData().size(); i++) {
                    if (i == twoAdapter.getIndex()) {
                        collageSubjectType = twoAdapter.getData().get(i).getSubCode();
                    }
                }
                oneAdapter.setIndex(position);
                oneAdapter.notifyDataSetChanged();

            }
        });
        twoAdapter.setNewData(data2);
        rv_subject.setAdapter(twoAdapter);
        twoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The subject is recorded at once but reaches the request only when confirm is
                // tapped.
                collageSubjectType = twoAdapter.getData().get(position).getSubCode();
                twoAdapter.setIndex(position);
                twoAdapter.notifyDataSetChanged();
                if ("SIGHT_SINGING".equals(twoAdapter.getData().get(position).getSubCode())) {
                    rl_student_select_condition.setVisibility(View.VISIBLE);
                    rl_student_select_condition_music_appreciation.setVisibility(View.GONE);
                    rl_student_select_condition_music_theory.setVisibility(View.GONE);
                    rl_student_select_condition_listen_sound.setVisibility(View.GONE);
                } else if ("MUSIC_APPRECIATION".equals(twoAdapter.getData().get(position).getSubCode())) {
                    rl_student_select_condition.setVisibility(View.GONE);
                    rl_student_select_condition_music_appreciation.setVisibility(View.VISIBLE);
                    rl_student_select_condition_music_theory.setVisibility(View.GONE);
                    rl_student_select_condition_listen_sound.setVisibility(View.GONE);
                } else if ("MUSIC_THEORY".equals(twoAdapter.getData().get(position).getSubCode())) {
                    rl_student_select_condition.setVisibility(View.GONE);
                    rl_student_select_condition_music_appreciation.setVisibility(View.GONE);
                    rl_student_select_condition_music_theory.setVisibility(View.VISIBLE);
                    rl_student_select_condition_listen_sound.setVisibility(View.GONE);
                } else {
                    // Any code other than sight singing, music appreciation and music theory shows
                    // the listening panel; in this list that is LISTENING_SOUND.
                    rl_student_select_condition_listen_sound.setVisibility(View.VISIBLE);
                    rl_student_select_condition.setVisibility(View.GONE);
                    rl_student_select_condition_music_appreciation.setVisibility(View.GONE);
                    rl_student_select_condition_music_theory.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the difficulty and pay option lists and their click handlers. Both start at index -1,
     * so no option is highlighted until one is picked.
     */
    public void initOtherData() {
        fourAdapter = new ConditionFourAdapter();
        fiveAdapter = new ConditionFiveAdapter();
        fourAdapter.setIndex(-1);
        fiveAdapter.setIndex(-1);

        // The loop walks value from 10 down to 1, adding ten entries. The name is value times 0.1
        // formatted with one decimal, and the level label is the integer part of (1.1 - value *
        // 0.1) * 10: value 10 gives name 1.0 and 1级, value 1 gives 0.1 and 10级.
        DecimalFormat df = new DecimalFormat("##0.0");
        List<DifficultLevelBean> objects = new ArrayList<>();
        float value = 10f;

        while (value > 0f) {
            DifficultLevelBean difficultLevelBean = new DifficultLevelBean();
            difficultLevelBean.setName(df.format(value * 0.1));
            difficultLevelBean.setDifficultMapping((int) ((1.1 - value * 0.1) * 10) + "级");
            objects.add(difficultLevelBean);
            value--;
        }
        // A final 全部 entry brings the list to eleven; picking it clears the difficulty filter.
        objects.add(new DifficultLevelBean("全部", "全部"));
        fourAdapter.setNewData(Collections.unmodifiableList(objects));
        fourAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (fourAdapter.getData().get(position).getName().equals("全部")) {
                    collegePageModel.setDifficulty(null);
                    tv_diffcult.setText("难度");
                } else {
                    // The request carries the decimal name, while the filter tab shows the level
                    // label.
                    collegePageModel.setDifficulty(fourAdapter.getData().get(position).getName());
                    tv_diffcult.setText("难度" + "(" + fourAdapter.getData().get(position).getDifficultMapping() + ")");
                }
                // The refresh is started before the highlight is updated and the popup closed.
                onRefresh(refreshLayout);
                fourAdapter.setIndex(position);
                fourAdapter.notifyDataSetChanged();
                img_diffcult.setImageResource(R.mipmap.point_down);
                pop.dismiss();
            }
        });
        // Two pay levels: 试用 sends FREE and 会员 sends R1, the same codes setDefaultSelection and
        // the question click handler use.
        List<PayLevelBean> objects2 = new ArrayList<>();
        PayLevelBean payLevelBean2 = new PayLevelBean();
        payLevelBean2.setName("试用");
        payLevelBean2.setValue("FREE");
        objects2.add(payLevelBean2);
        payLevelBean2 = new PayLevelBean();
        payLevelBean2.setName("会员");
        payLevelBean2.setValue("R1");
        objects2.add(payLevelBean2);
        fiveAdapter.setNewData(Collections.unmodifiableList(objects2));
        fiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The request gets the pay code while the tab shows its label.
                collegePageModel.setPayLevel(fiveAdapter.getData().get(position).getValue());
                onRefresh(refreshLayout);
                fiveAdapter.setIndex(position);
                fiveAdapter.notifyDataSetChanged();
                img_pay.setImageResource(R.mipmap.point_down);
                tv_pay.setText(fiveAdapter.getData().get(position).getName());
                pop.dismiss();
            }
        });
    }


    /**
     * 设置默认科目乐理，付费级别按是否会员选择试用或会员
     */
    public void setDefaultSelection() {
        // The subject defaults to MUSIC_THEORY, matching collageSubjectType. The pay level follows
        // the stored membership flag: FREE for non-members, R1 for members, with the tab text set
        // to match.
        String[] subjectTypes = {"MUSIC_THEORY"};
        collegePageModel.setSubjectTypes(subjectTypes);
        if (!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
            collegePageModel.setPayLevel("FREE");
            tv_pay.setText("试用");
        } else {
            collegePageModel.setPayLevel("R1");
            tv_pay.setText("会员");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // Each filter tab toggles its popup and flips its arrow between up and down.
        if (v.getId() == R.id.ll_subject) {
            if (subjectPop == null)
                initSubjectPop();
            if (subjectPop.isShowing()) {
                subjectPop.dismiss();
                img_subject.setImageResource(R.mipmap.point_down);
            } else {
                subjectPop.showAsDropDown(ll_condition, 0, 0);
                img_subject.setImageResource(R.mipmap.point_up);
            }

        } else if (v.getId() == R.id.ll_diffcult) {
            if (pop == null)
                initPop();
            if (pop.isShowing()) {
                pop.dismiss();
                img_diffcult.setImageResource(R.mipmap.point_down);
            } else {
                img_diffcult.setImageResource(R.mipmap.point_up);
                // The shared popup shows whichever adapter is attached, so it is set before each
                // show.
                rv_condition.setAdapter(fourAdapter);
                pop.showAsDropDown(ll_condition, 0, 0);
            }

        } else if (v.getId() == R.id.ll_pay) {
            if (pop == null)
                initPop();
            if (pop.isShowing()) {
                pop.dismiss();
                img_pay.setImageResource(R.mipmap.point_down);
            } else {
                rv_condition.setAdapter(fiveAdapter);
                img_pay.setImageResource(R.mipmap.point_up);
                pop.showAsDropDown(ll_condition, 0, 0);
            }

        } else if (v.getId() == R.id.tv_blank) {
            // Only the pay arrow is set here, but the dismiss listener resets both arrows.
            img_pay.setImageResource(R.mipmap.point_down);
            pop.dismiss();

        } else if (v.getId() == R.id.tv_comfirm) {
            // Commits the popup choices into the request. For the chosen subject it sets that
            // subject's fields and clears the fields tied to the other subjects, so filters from
            // an earlier subject are not sent along; difficulty and pay level are left as they
            // are.
            flag = tempFlag;
            if (subjectPop == null)
                initSubjectPop();
            String[] subjectTypes = {};
            if (collageSubjectType != null) {
                subjectTypes = new String[]{collageSubjectType};
            }
            collegePageModel.setSubjectTypes(subjectTypes);
            if (collageSubjectType.contains("SIGHT_SINGING")) {
                // Sight singing sends the panel texts as they stand, which may be empty strings
                // when nothing was picked.
                collegePageModel.setNum(tv_order_number.getText().toString());
                collegePageModel.setArea(tv_area.getText().toString());
                collegePageModel.setYear(tv_year.getText().toString());
                collegePageModel.setQuestionKind(questionKind);
                //视唱
                collegePageModel.setCountryType(null);
                collegePageModel.setUseType(null);
                collegePageModel.setVersion(null);
                collegePageModel.setKnowledges(null);
                collegePageModel.setQuestionTypes(null);
                collegePageModel.setExamField(null);

            } else if (collageSubjectType.contains("MUSIC_APPRECIATION")) {
                //音乐欣赏
                collegePageModel.setArea(null);
                collegePageModel.setYear(null);
                // Music appreciation sends country and use type only when text was chosen;
                // otherwise both are cleared.
                collegePageModel.setQuestionKind(questionKindmusicAppreciation);
                if (!TextUtils.isEmpty(tv_pop_music_appreciation_1.getText().toString()))
                    collegePageModel.setCountryType(tv_pop_music_appreciation_1.getText().toString());
                else {
                    collegePageModel.setCountryType(null);

                }
                if (!TextUtils.isEmpty(tv_pop_music_appreciation_2.getText().toString()))
                    collegePageModel.setUseType(tv_pop_music_appreciation_2.getText().toString());
                else {
                    collegePageModel.setUseType(null);

                }
                collegePageModel.setNum(null);
                collegePageModel.setVersion(null);
                collegePageModel.setKnowledges(null);
                collegePageModel.setQuestionTypes(null);
                collegePageModel.setExamField(null);

            } else if (collageSubjectType.contains("MUSIC_THEORY")) {
                //乐理
                collegePageModel.setNum(null);
                collegePageModel.setArea(null);
                collegePageModel.setYear(null);
                collegePageModel.setQuestionKind(null);
                collegePageModel.setCountryType(null);
                collegePageModel.setUseType(null);
                // Music theory always sends this fixed version. The knowledge filter comes from
                // the text view's tag, not its displayed text, and is cleared when there is no
                // tag.
                collegePageModel.setVersion("人民音乐出版社");
                if (tv_pop_music_theory_knowledge.getTag() != null) {
                    collegePageModel.setKnowledges(new String[]{tv_pop_music_theory_knowledge.getTag().toString()});
                } else {
                    collegePageModel.setKnowledges(null);
                }
                collegePageModel.setQuestionTypes(null);
                collegePageModel.setExamField(null);

            } else {
                //听音
                collegePageModel.setNum(null);
                collegePageModel.setArea(null);
                collegePageModel.setYear(null);
                collegePageModel.setQuestionKind(null);
                collegePageModel.setCountryType(null);
                collegePageModel.setUseType(null);
                collegePageModel.setVersion(null);
                collegePageModel.setKnowledges(null);
                // For listening, 单选 maps to question type SINGLE_SELECT with no exam field. Any
                // other non-empty choice maps to SHORT_ANSWER with an exam field from the switch,
                // so 全部 gives SHORT_ANSWER with no exam field. Empty text clears both.
                if (!TextUtils.isEmpty(tv_pop_listen_sound_knowledge.getText().toString())) {
                    if (tv_pop_listen_sound_knowledge.getText().toString().equals("单选")) {
                        collegePageModel.setQuestionTypes(new String[]{"SINGLE_SELECT"});
                        collegePageModel.setExamField(null);
                    } else {
                        collegePageModel.setQuestionTypes(new String[]{"SHORT_ANSWER"});
                        // These labels must match the listening options built in
                        // showSelectCondition; text that matches no case leaves examField as it
                        // was.
                        switch (tv_pop_listen_sound_knowledge.getText().toString()) {
                            case "全部":
                                collegePageModel.setExamField(null);
                                break;
                            case "单音":
                                collegePageModel.setExamField("Single");
                                break;
                            case "音程音高记写":
                                collegePageModel.setExamField("IntervalPitch");
                                break;
                            case "音程性质":
                                collegePageModel.setExamField("IntervalNature");
                                break;
                            case "三和弦音高记写":
                                collegePageModel.setExamField("ThreeChordPitch");
                                break;
                            case "七和弦音高记写":
                                collegePageModel.setExamField("SevenChordPitch");
                                break;
                            case "三和弦性质":
                                collegePageModel.setExamField("ThreeChordNature");
                                break;
                            case "七和弦性质":
                                collegePageModel.setExamField("SevenChordNature");
                                break;
                            case "节奏听写":
                                collegePageModel.setExamField("Phythmic");
                                break;
                            case "旋律听写":
                                collegePageModel.setExamField("Melody");
                                break;
                            case "听旋律选调式":
                                collegePageModel.setExamField("MelodyWriting");
                                break;
                        }
                    }
                } else {
                    collegePageModel.setQuestionTypes(null);
                    collegePageModel.setExamField(null);
                }
            }
            // The subject tab shows the first grade name, not the chosen subject.
            tv_subject.setText(oneAdapter.getData().get(0).getName());
            rv_stem.setAdapter(collageStemAdapter);
            // Refreshing sends the updated request and picks the start page from the chosen
            // subject's panel.
            onRefresh(refreshLayout);
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();

        } else if (v.getId() == R.id.tv_cancel) {
            // Cancel only closes the popup; choices already made in it, including
            // collageSubjectType, are kept.
            if (subjectPop == null)
                initSubjectPop();
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();

        } else if (v.getId() == R.id.tv_sub_blank) {
            if (subjectPop == null)
                initSubjectPop();
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (v.getId() == R.id.tv_real_stem) {
            // Highlights the real button and dims the simulated one; real selects entry 0 of
            // mStringList and simulated entry 1.
            tv_real_stem.setTextColor(getResources().getColor(R.color.white));
            tv_real_stem.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26);
            tv_simulate_stem.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_simulate_stem.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_right);
            // mStringList is only replaced by lists of at least two entries, so this check also
            // covers the index 1 read below.
            if (!mStringList.isEmpty())
                questionKind = mStringList.get(0);
        } else if (v.getId() == R.id.tv_simulate_stem) {
            tv_real_stem.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_real_stem.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_left);
            tv_simulate_stem.setTextColor(getResources().getColor(R.color.white));
            tv_simulate_stem.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26_right);
            if (!mStringList.isEmpty())
                questionKind = mStringList.get(1);
        } else if (v.getId() == R.id.rl_pop_year) {
            // Nothing happens until the years arrive and the picker is built.
            if (pvTime != null)
                pvTime.show();
        } else if (v.getId() == R.id.rl_area) {
            ShareDailogUtils.showProvincesDailog(getActivity(), mAdapter, tv_area, "请选择区域");
        } else if (v.getId() == R.id.rl_order_number) {
            // The order number dialog is bounded by maxOrder, which is 0 before condition data
            // arrives.
            ShareDailogUtils.showAreaDailog(getActivity(), maxOrder, tv_order_number, "请选择起始序号");
        } else if (v.getId() == R.id.tv_real_stem_music_appreciation) {
            tv_real_stem_music_appreciation.setTextColor(getResources().getColor(R.color.white));
            tv_real_stem_music_appreciation.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26);
            tv_simulate_stem_music_appreciation.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_simulate_stem_music_appreciation.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_right);
            if (!mStringList.isEmpty())
                questionKindmusicAppreciation = mStringList.get(0);
        } else if (v.getId() == R.id.tv_simulate_stem_music_appreciation) {
            tv_real_stem_music_appreciation.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_real_stem_music_appreciation.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_left);
            tv_simulate_stem_music_appreciation.setTextColor(getResources().getColor(R.color.white));
            tv_simulate_stem_music_appreciation.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26_right);
            if (!mStringList.isEmpty())
                questionKindmusicAppreciation = mStringList.get(1);
        } else if (v.getId() == R.id.rl_pop_music_appreciation_1) {
            ShareDailogUtils.showProvincesDailog(getActivity(), musicAppreciation1Adapter, tv_pop_music_appreciation_1, "请选择区域");
        } else if (v.getId() == R.id.rl_pop_music_appreciation_2) {
            ShareDailogUtils.showProvincesDailog(getActivity(), musicAppreciation2Adapter, tv_pop_music_appreciation_2, "请选择类型");
        } else if (v.getId() == R.id.rl_pop_music_appreciation_3) {
            // Fixed upper bounds are used from here on: 3000 for music appreciation and 500 for
            // music theory and listening.
            ShareDailogUtils.showAreaDailog(getActivity(), 3000, tv_pop_music_appreciation_3, "请选择起始页码");
        } else if (v.getId() == R.id.rl_pop__music_theory_knowledge) {
            ShareDailogUtils.showKnowledgeDailog(getActivity(), musicTheoryAdapter, tv_pop_music_theory_knowledge, "请选择知识点");
        } else if (v.getId() == R.id.rl_order_number_music_theory) {
            ShareDailogUtils.showAreaDailog(getActivity(), 500, tv_order_number_music_theory, "请选择起始页码");
        } else if (v.getId() == R.id.rl_pop_listen_sound_knowledge) {
            ShareDailogUtils.showListenSoundTypeDailog(getActivity(), listenSoundAdapter, tv_pop_listen_sound_knowledge, "请选择题型");
        } else if (v.getId() == R.id.rl_order_number_listen_sound) {
            ShareDailogUtils.showAreaDailog(getActivity(), 500, tv_order_number_listen_sound, "请选择起始页码");
        }
    }

    //刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Picks the first page from the starting number chosen in the current subject's panel,
        // then resends the request. The division by ten matches the ten-item pages assumed by the
        // result callbacks: start 25 gives 25 / 10 + 1 = 3. Sight singing starts at page 1, since
        // its starting number goes into the request instead. Text that is not a number makes
        // parseInt throw.
        if (collageSubjectType.contains("SIGHT_SINGING")) {
            //视唱
            collagePresenter.setMpage(1);
        } else if (collageSubjectType.contains("MUSIC_APPRECIATION")) {
            //音乐欣赏
            if (!TextUtils.isEmpty(tv_pop_music_appreciation_3.getText().toString())) {
                Integer num = Integer.parseInt(tv_pop_music_appreciation_3.getText().toString()) / 10 + 1;
                collagePresenter.setMpage(num);
            } else
                collagePresenter.setMpage(1);
        } else if (collageSubjectType.contains("MUSIC_THEORY")) {
            // 乐理
            if (!TextUtils.isEmpty(tv_order_number_music_theory.getText().toString())) {
                Integer num = Integer.parseInt(tv_order_number_music_theory.getText().toString()) / 10 + 1;
                collagePresenter.setMpage(num);
            } else
                collagePresenter.setMpage(1);
        } else {
            //听音
            if (!TextUtils.isEmpty(tv_order_number_listen_sound.getText().toString())) {
                Integer num = Integer.parseInt(tv_order_number_listen_sound.getText().toString()) / 10 + 1;
                collagePresenter.setMpage(num);
            } else
                collagePresenter.setMpage(1);
        }
        // The same model object is sent on refresh and on load more.
        collagePresenter.refreshCollageData(collegePageModel);
    }

    //加载
    @Override
    public void onLoadMoreRequested() {
        //加载
        collagePresenter.loadCollageData(collegePageModel);
    }

    /**
     * Called by the presenter with a fresh first page.
     */
    @Override
    public void RefreshCollageData(ResultCollageQuestionList list) {
        //刷新成功
        refreshLayout.finishRefresh(500);
        // The list is cleared before the result is checked, so an empty answer never leaves old
        // questions on screen.
        collageStemAdapter.setNewData(null);
        if (list.getItems() == null || list.getItems().size() <= 0) {
            //无数据时展示为空的占位图
            collageStemAdapter.setNewData(null);
            // The empty view is attached to rv_stem and shows while the adapter holds no data.
            collageStemAdapter.setEmptyView(R.layout.no_data_empty_view, rv_stem);
            // With no items, the load-more footer is ended and hidden.
            collageStemAdapter.loadMoreEnd(true);
        } else {
            collageStemAdapter.setNewData(list.getItems());
            collageStemAdapter.notifyDataSetChanged();
            // A page shorter than ten means there is nothing more to load; a full page of ten
            // leaves load more on.
            if (list.getItems().size() < 10) {
                collageStemAdapter.loadMoreEnd(true);
            }
        }
    }

    @Override
    public void LoadCollageData(ResultCollageQuestionList list) {
        // An empty page ends loading; otherwise the items are appended to those already shown.
        if (list.getItems() == null || list.getItems().size() <= 0) {
            collageStemAdapter.loadMoreEnd(true);
        } else {
            collageStemAdapter.addData(list.getItems());
            // A page shorter than ten turns load more off; loadMoreComplete still runs afterwards
            // to clear the loading state.
            if (list.getItems().size() < 10) {
                //没有数据的时候禁用上拉加载
                collageStemAdapter.setEnableLoadMore(false);
            }
            collageStemAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showSelectCondition(SelectConditionBean bean) {
        // Fills the option adapters the filter dialogs read; the region list feeds the sight
        // singing area dialog.
        mAdapter.setNewData(bean.getProvinces());
        //包括全部
        SelectConditionBean.musicTheoryBean bean1 = new SelectConditionBean.musicTheoryBean();
        bean1.setNo(null);
        bean1.setTitle("全部");
        // Without theory maps, no 全部 entry is added and the theory adapter receives null.
        if (bean.getMusicTheoryMaps() != null) {
            bean.getMusicTheoryMaps().add(0, bean1);
        }
        musicTheoryAdapter.setNewData(bean.getMusicTheoryMaps());
        // These labels must stay in step with the switch in onClick that turns them into exam
        // fields; 单选 comes last and maps to a separate question type.
        List<String> listenSound = new ArrayList<>();
        listenSound.add("全部");
        listenSound.add("单音");
        listenSound.add("音程音高记写");
        listenSound.add("音程性质");
        listenSound.add("三和弦音高记写");
        listenSound.add("七和弦音高记写");
        listenSound.add("三和弦性质");
        listenSound.add("七和弦性质");
        listenSound.add("节奏听写");
        listenSound.add("旋律听写");
        listenSound.add("听旋律选调式");
        listenSound.add("单选");
        listenSoundAdapter.setNewData(listenSound);
        List<String> musicAppreciation1 = new ArrayList<>();
        musicAppreciation1.add("西方");
        musicAppreciation1.add("中国");
        musicAppreciation1Adapter.setNewData(musicAppreciation1);
        List<String> musicAppreciation2 = new ArrayList<>();
        musicAppreciation2.add("听辨");
        musicAppreciation2.add("判断");
        musicAppreciation2.add("谱例题");
        musicAppreciation2Adapter.setNewData(musicAppreciation2);
        //选择序号-最大题号
        if (bean.getOrders() != null && bean.getOrders().size() > 1) {
            // Index 1 of orders is read as the largest question number. This needs at least two
            // entries, which the check guarantees.
            maxOrder = bean.getOrders().get(1);
        }
        // The year picker is only built when at least two years arrive, since it reads entries 0
        // and 1.
        if (bean.getYears() != null && bean.getYears().size() >= 2) {
            mYeargList = bean.getYears();
            initPvTime();
        }
        // Both kinds default to entry 0, the value the real buttons select.
        if (bean.getQuestionKinds() != null && bean.getQuestionKinds().size() >= 2) {
            mStringList = bean.getQuestionKinds();
            questionKind = mStringList.get(0);
            questionKindmusicAppreciation = mStringList.get(0);
        }

    }

    /**
     * Opens the practice screen for the item at position through dealCollage.
     */
    public void getExcerciseCount(int position, int projectNum, String projectId) {
        dealCollage(position);
    }

    /**
     * Opens GaokaoQuestionActivity for one question: its id in a one-item list, plus its subject
     * type, title, difficulty and grade from the adapter item at i.
     */
    public void dealCollage(int i) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(collageStemAdapter.getData().get(i).getId());
        startActivity(new Intent(getContext(), GaokaoQuestionActivity.class)
                .putExtras(GaokaoQuestionActivity.initParam("高考", ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习, ids, "", true, collageStemAdapter.getData().get(i).getSubjectType(),
                        collageStemAdapter.getData().get(i).getTitle(), collageStemAdapter.getData().get(i).getDifficulty(), collageStemAdapter.getData().get(i).getGrade())));

    }

    /**
     * Runs on the main thread, so it can update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionBatchEvent event) {
        String[] questionIds = event.getQuestionIds();
        // Compares every listed question with every id in the event; each match adds one to the
        // work count, so an id that appears twice in the event adds two.
        for (int i = 0; i < collageStemAdapter.getData().size(); i++) {
            for (int j = 0; j < event.getQuestionIds().length; j++) {
                if (collageStemAdapter.getData().get(i).getId().equals(event.getQuestionIds()[j])) {
                    collageStemAdapter.getData().get(i).setWorkCount(collageStemAdapter.getData().get(i).getWorkCount() + 1);
                }
            }
        }
        // Redraws the whole list once after all counts are updated.
        collageStemAdapter.notifyDataSetChanged();
    }

}
