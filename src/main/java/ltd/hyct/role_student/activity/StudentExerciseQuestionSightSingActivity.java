/*
 * Shows a paged list of practice questions for one subject type and lets the student narrow it
 * with filters before opening a question. The subject type comes from the launching Intent and
 * decides what the subject bar opens: a drop-down popup with year or book, order number and real
 * or simulated toggles, or a bottom dialog list for music theory and listening sound. Every filter
 * choice is written into one shared CollegeQuestionPageModel, and onRefresh hands that model to
 * the presenter with the page reset to 1. List pages arrive through RefreshCollageData and
 * LoadCollageData, and filter options arrive through showSelectCondition, which fills the dialog
 * adapters, the year picker range and maxOrder. EventBus events raise the practice count of listed
 * questions.
 */
package ltd.hyct.role_student.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.event.QuestionBatchEvent;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollageQuestionList;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.DynamicTimeFormat;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoQuestionActivity;
import ltd.hyct.role_student.adapter.ConditionFiveAdapter;
import ltd.hyct.role_student.adapter.ConditionFourAdapter;
import ltd.hyct.role_student.adapter.StudentCollageStemAdapter;
import ltd.hyct.role_student.bean.DifficultLevelBean;
import ltd.hyct.role_student.bean.PayLevelBean;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollageContract;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollageModel;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollageSightSingPresenter;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the bars, popups and dialogs, as the pull-to-refresh
 * listener, as the adapter's load-more listener and as the presenter's view, so all of these
 * callbacks share the fields below.
 */
public class StudentExerciseQuestionSightSingActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StudentCollageContract.IView {
    private LinearLayout middle_ll, difficulty_ll, pay_ll, ll_condition,ll_top;
    private View subjectPopView, view_pop_exercise_question_bank, tv_blank;
    /**
     * Built lazily by initSubjectPop on the first click that needs it. Several click branches read
     * its child views, such as tv_year and tv_order_number, so they call initSubjectPop first when
     * this is still null.
     */
    public PopupWindow subjectPop;
    /**
     * mAdapter holds the province list set in showSelectCondition and backs the area dialog.
     * mBookNameAdapter holds the book names offered when the year field is in version mode.
     */
    private OrderNumberAdapter mAdapter, mBookNameAdapter;
    private TextView tv_subject, tv_diffcult, tv_pay, tv_cancel, tv_comfirm, tv_area, tv_year,
            tv_order_number, tv_real_stem, tv_simulate_stem,tv_pop_music_appreciation_1,tv_pop_music_appreciation_2,tv_pop_music_appreciation_3,
            tv_real_stem_music_appreciation,tv_simulate_stem_music_appreciation;
    private RelativeLayout rl_student_select_condition, rl_year, rl_area, rl_order_number,rl_student_select_condition_music_appreciation,rl_pop_music_appreciation_1,rl_pop_music_appreciation_2;
    private ImageView img_subject, img_diffcult, img_pay;
    private RecyclerView rv_stem;
    private SmartRefreshLayout refreshLayout;
    private QuestionBankListenSoundAdapter listenSoundAdapter;
    private QuestionBankMusicTheoryAdapter musicTheoryAdapter;
    /**
     * Fixed option lists for the two music appreciation fields. Their picked text is copied into
     * countryType and useType on confirm.
     */
    private OrderNumberAdapter musicAppreciation1Adapter, musicAppreciation2Adapter;

    private RecyclerView rv_condition;
    private StudentCollageStemAdapter collageStemAdapter;
    /**
     * Question kinds, where index 0 is used as the real kind and index 1 as the simulated kind. It
     * starts as REAL and SIMULATE and is replaced by the server list when that list has at least
     * two entries.
     */
    private List<String> mStringList = new ArrayList<>();
    /**
     * Holds at least two years once set by showSelectCondition: index 0 is the first year and
     * index 1 the last year the picker allows.
     */
    private List<Integer> mYeargList = new ArrayList<>();
    /**
     * Upper bound handed to the order-number dialog. It starts at 1000 and is overwritten by the
     * orders list, by each refresh total and by loadMaxOrder.
     */
    private int maxOrder = 1000;

    /**
     * One popup shared by the difficulty bar and the pay bar. Each bar swaps its own adapter into
     * rv_condition just before showing it.
     */
    private PopupWindow pop;
    private View popView;
    private ConditionFourAdapter fourAdapter;
    private ConditionFiveAdapter fiveAdapter;

    /**
     * Read once from the Intent extra "subjectType". It is compared with equals and contains in
     * many places, so a null value throws on the first of those calls.
     */
    private String subjectType;
    private TimePickerView pvTime;
    private TimePickerBuilder builder;

    /**
     * Kind sent for sight singing. questionKindmusicAppreciation is tracked separately so the two
     * toggle groups in the subject popup do not overwrite each other.
     */
    private String questionKind;
    private String questionKindmusicAppreciation;
    /**
     * Single request model that every filter writes into. A filter branch clears the fields that
     * belong to other subject types, so stale values from an earlier selection are not sent.
     */
    private CollegeQuestionPageModel collegePageModel;

    private StudentCollageSightSingPresenter collagePresenter;
    //只显示年份
    private boolean[] array = {true, false, false, false, false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole activity lifetime so onMessageEvent can update counts while a
        // question screen opened from here is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate. Without it the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exercise_question_bank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters here: views must be found before initView touches them, and getParam must
        // set subjectType before initView branches on it.
        findView();
        getParam();
        initView();
    }

    /**
     * Builds the extras for launching this screen. The key must match the one getParam reads.
     */
    public static Bundle initParam(String subjectType) {
        Bundle bundle = new Bundle();
        bundle.putString("subjectType", subjectType);
        return bundle;
    }

    private void getParam() {
        subjectType = getIntent().getStringExtra("subjectType");
    }

    private void findView() {
        middle_ll = findViewById(R.id.ll_subject);
        middle_ll.setOnClickListener(this);
        difficulty_ll = findViewById(R.id.ll_diffcult);
        difficulty_ll.setOnClickListener(this);
        pay_ll = findViewById(R.id.ll_pay);
        pay_ll.setOnClickListener(this);
        // Anchor for both drop-down popups, so they open directly below the filter row.
        ll_condition = findViewById(R.id.ll_screen);

        tv_subject = findViewById(R.id.tv_subject);
        tv_diffcult = findViewById(R.id.tv_diffcult);
        tv_pay = findViewById(R.id.tv_pay);

        img_subject = findViewById(R.id.img_subject);
        img_diffcult = findViewById(R.id.img_diffcult);
        img_pay = findViewById(R.id.img_pay);
        ll_top=findViewById(R.id.ll_top);
        refreshLayout = findViewById(R.id.refresh_layout);
        rv_stem = findViewById(R.id.content_rv);
    }

    private void initView() {
        // Defaults to the two local kinds so the toggles work before showSelectCondition delivers
        // server kinds. Both kind fields start on the real kind.
        mStringList = new ArrayList<>();
        mStringList.add("REAL");
        mStringList.add("SIMULATE");
        questionKind = mStringList.get(0);
        questionKindmusicAppreciation = mStringList.get(0);
        collegePageModel = new CollegeQuestionPageModel();
        mAdapter = new OrderNumberAdapter();
        mBookNameAdapter = new OrderNumberAdapter();
        musicAppreciation1Adapter=new OrderNumberAdapter();
        musicAppreciation2Adapter=new OrderNumberAdapter();
        musicTheoryAdapter = new QuestionBankMusicTheoryAdapter();
        listenSoundAdapter = new QuestionBankListenSoundAdapter();
        collageStemAdapter = new StudentCollageStemAdapter();
        // The cast assumes the layout declares a ClassicsHeader as the refresh header; another
        // header type would throw ClassCastException here.
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // The refresh layout's own load-more is switched off. Paging is done by the adapter, which
        // calls onLoadMoreRequested through the listener set below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        rv_stem.setLayoutManager(new LinearLayoutManager(this));
        rv_stem.setHasFixedSize(true);
        collageStemAdapter.setOnLoadMoreListener(this);
        // initOtherData must run before setDefaultSelection and before any refresh, because their
        // listeners and the pay label it prepares are used there.
        initOtherData();
        setDefaultSelection();
        // Sets the subject bar's placeholder label. Any other subject type keeps the layout's
        // default text.
        if (subjectType.equals("SIGHT_SINGING")) {
            tv_subject.setText("视唱");
        } else if (subjectType.equals("MUSIC_APPRECIATION")){
            tv_subject.setText("音乐常识");
        } else if(subjectType.equals("MUSIC_THEORY")){
            tv_subject.setText("知识点");
        } else if(subjectType.equals("LISTENING_SOUND")){
            tv_subject.setText("题型");
        }
        // Attached before the first request so results have a view to go to. The first refresh
        // uses the defaults from setDefaultSelection.
        collagePresenter = new StudentCollageSightSingPresenter(new StudentCollageModel());
        collagePresenter.attach(this);
        collagePresenter.refreshCollageData(collegePageModel);
        collagePresenter.dealData();
        collageStemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the VIP flag, which defaults to false when unset. A non-VIP tapping a
                // question whose payLevel is "R1" is sent to the detail screen in "vip" mode. Any
                // other tap opens the question directly through dealCollage.
                if (!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
                    if ("R1".equals(collageStemAdapter.getData().get(position).getPayLevel())) {
                        startActivity(new Intent(StudentExerciseQuestionSightSingActivity.this, StudentCollageDetailActivity.class).putExtras(StudentCollageDetailActivity.getParam(collageStemAdapter.getData().get(position).getId(), "vip", collageStemAdapter.getData().get(position).getSubjectType(), collageStemAdapter.getData().get(position).getTitle(), collageStemAdapter.getData().get(position).getDifficulty(), collageStemAdapter.getData().get(position).getGrade())));
                    } else {
                        // Only the position is used on this path. getExcerciseCount forwards
                        // straight to dealCollage, the same call made for VIP users.
                        getExcerciseCount(position, 1, collageStemAdapter.getData().get(position).getId());
                    }
                } else {
                    dealCollage(position);
                }
            }
        });
        rv_stem.setAdapter(collageStemAdapter);
    }

    /**
     * 弹框
     */
    private void initSubjectPop() {
        // Inflates the subject filter popup and wires every control in it to this activity's
        // onClick.
        subjectPopView = getLayoutInflater().inflate(R.layout.pop_exercise_question_bank, null, false);
        view_pop_exercise_question_bank = subjectPopView.findViewById(R.id.view_pop_exercise_question_bank);
        view_pop_exercise_question_bank.setOnClickListener(this);
        // The height is the refresh layout's measured height at the moment the popup is first
        // built, so the popup covers the list area below the filter row.
        subjectPop = new PopupWindow(subjectPopView, WindowManager.LayoutParams.MATCH_PARENT, refreshLayout.getMeasuredHeight());
        subjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                subjectPop.dismiss();
                img_subject.setImageResource(R.mipmap.point_down);
            }
        });
        subjectPop.setBackgroundDrawable(new ColorDrawable());
        subjectPop.setOutsideTouchable(true);
        // Focusable together with outside-touchable and a background drawable lets a tap outside
        // or the back key dismiss the popup. The dismiss listener then resets the arrow icon.
        subjectPop.setFocusable(true);
        tv_comfirm = subjectPopView.findViewById(R.id.tv_comfirm);
        tv_comfirm.setOnClickListener(this);
        tv_cancel = subjectPopView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rl_student_select_condition = subjectPopView.findViewById(R.id.rl_student_select_condition);
        rl_student_select_condition_music_appreciation = subjectPopView.findViewById(R.id.rl_student_select_condition_music_appreciation);
        rl_year = subjectPopView.findViewById(R.id.rl_pop_year);
        rl_area = subjectPopView.findViewById(R.id.rl_area);
        rl_order_number = subjectPopView.findViewById(R.id.rl_order_number);
        rl_year.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_order_number.setOnClickListener(this);
        tv_real_stem = subjectPopView.findViewById(R.id.tv_real_stem);
        tv_real_stem.setOnClickListener(this);
        tv_simulate_stem = subjectPopView.findViewById(R.id.tv_simulate_stem);
        tv_simulate_stem.setOnClickListener(this);
        tv_year = subjectPopView.findViewById(R.id.tv_pop_tear);
        tv_area = subjectPopView.findViewById(R.id.tv_area);
        tv_order_number = subjectPopView.findViewById(R.id.tv_order_number);
        rl_pop_music_appreciation_1=subjectPopView.findViewById(R.id.rl_pop_music_appreciation_1);
        rl_pop_music_appreciation_2=subjectPopView.findViewById(R.id.rl_pop_music_appreciation_2);
        rl_pop_music_appreciation_1.setOnClickListener(StudentExerciseQuestionSightSingActivity.this);
        rl_pop_music_appreciation_2.setOnClickListener(StudentExerciseQuestionSightSingActivity.this);
        tv_real_stem_music_appreciation=subjectPopView.findViewById(R.id.tv_real_stem_music_appreciation);
        tv_real_stem_music_appreciation.setOnClickListener(this);
        tv_simulate_stem_music_appreciation=subjectPopView.findViewById(R.id.tv_simulate_stem_music_appreciation);
        tv_simulate_stem_music_appreciation.setOnClickListener(this);
        tv_pop_music_appreciation_1= subjectPopView.findViewById(R.id.tv_pop_music_appreciation_1);
        tv_pop_music_appreciation_2= subjectPopView.findViewById(R.id.tv_pop_music_appreciation_2);
        tv_pop_music_appreciation_3= subjectPopView.findViewById(R.id.tv_pop_music_appreciation_3);
        // Only one of the two condition panels is shown. Other subject types keep the panels'
        // visibility from the layout.
        if (subjectType.equals("SIGHT_SINGING")) {
            rl_student_select_condition.setVisibility(View.VISIBLE);
            rl_student_select_condition_music_appreciation.setVisibility(View.GONE);
        } else if (subjectType.equals("MUSIC_APPRECIATION")){
            rl_student_select_condition.setVisibility(View.GONE);
            rl_student_select_condition_music_appreciation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatch on view id covers the filter row, both popups and the controls inside them.
        // Branches that read popup children create the popup first when needed.
        if (v.getId() == R.id.ll_subject) {
            if (subjectType.equals("MUSIC_THEORY")) {
                // Music theory filters by knowledge point through a bottom dialog that is built
                // again on every tap. The adapter is shared, so its item listener is replaced each
                // time.
                final Dialog dailog = new Dialog(StudentExerciseQuestionSightSingActivity.this, ltd.hyct.common.R.style.DailogStyle);
                View view = LayoutInflater.from(StudentExerciseQuestionSightSingActivity.this).inflate(ltd.hyct.common.R.layout.order_number_dailog_view, null, false);
                dailog.setContentView(view);
                dailog.setCanceledOnTouchOutside(true);
                Window window = dailog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScreenWidth();
                // The dialog spans the full width and two fifths of the height. For example, a
                // 2000 px tall screen gives 2000 * 2 / 5 = 800 px.
                lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(lp);
                dailog.show();
                RecyclerView rv_order = view.findViewById(ltd.hyct.common.R.id.rv_order_number);
                rv_order.setHasFixedSize(true);
                rv_order.setLayoutManager(new LinearLayoutManager(StudentExerciseQuestionSightSingActivity.this));
                rv_order.setAdapter(musicTheoryAdapter);
                musicTheoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The "全部" row is inserted by showSelectCondition with a null number.
                        // Picking it restores the placeholder label and sets a null tag, which
                        // turns into null knowledges below.
                        if (musicTheoryAdapter.getData().get(position).getTitle().equals("全部")) {
                            tv_subject.setText("知识点");
                            tv_subject.setTag(musicTheoryAdapter.getData().get(position).getNo());
                        } else {
                            tv_subject.setText(musicTheoryAdapter.getData().get(position).getTitle());
                            tv_subject.setTag(musicTheoryAdapter.getData().get(position).getNo());
                        }
                        // Switching knowledge point clears the filters of the other subject types
                        // and sets a fixed version string before the refresh.
                        collegePageModel.setNum(null);
                        collegePageModel.setArea(null);
                        collegePageModel.setYear(null);
                        collegePageModel.setQuestionKind(null);
                        collegePageModel.setCountryType(null);
                        collegePageModel.setUseType(null);
                        collegePageModel.setVersion("人民音乐出版社");
                        if (tv_subject.getTag() != null) {
                            // The knowledge filter is a one-element array built from the tag
                            // holding the picked row's number.
                            collegePageModel.setKnowledges(new String[]{tv_subject.getTag().toString()});
                        } else {
                            collegePageModel.setKnowledges(null);
                        }
                        collegePageModel.setQuestionTypes(null);
                        collegePageModel.setExamField(null);
                        onRefresh(refreshLayout);
                        dailog.dismiss();
                    }
                });
                TextView tv_title = view.findViewById(ltd.hyct.common.R.id.tv_order_number_dialog);
                tv_title.setText("请选择知识点");
            } else if(subjectType.equals("LISTENING_SOUND")){
                final Dialog dailog = new Dialog(StudentExerciseQuestionSightSingActivity.this, ltd.hyct.common.R.style.DailogStyle);
                View view = LayoutInflater.from(StudentExerciseQuestionSightSingActivity.this).inflate(ltd.hyct.common.R.layout.order_number_dailog_view, null, false);
                dailog.setContentView(view);
                dailog.setCanceledOnTouchOutside(true);
                Window window = dailog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScreenWidth();
                lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(lp);
                dailog.show();
                RecyclerView rv_order = view.findViewById(ltd.hyct.common.R.id.rv_order_number);
                rv_order.setHasFixedSize(true);
                rv_order.setLayoutManager(new LinearLayoutManager(StudentExerciseQuestionSightSingActivity.this));
                rv_order.setAdapter(listenSoundAdapter);
                listenSoundAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        // Listening sound items are plain strings. "全部" maps back to the
                        // placeholder label "题型", which the switch below turns into a null
                        // examField.
                        if (listenSoundAdapter.getData().get(position).equals("全部")) {
                            tv_subject.setText("题型");
                        } else {
                            tv_subject.setText(listenSoundAdapter.getData().get(position));
                        }
                        collegePageModel.setNum(null);
                        collegePageModel.setArea(null);
                        collegePageModel.setYear(null);
                        collegePageModel.setQuestionKind(null);
                        collegePageModel.setCountryType(null);
                        collegePageModel.setUseType(null);
                        collegePageModel.setVersion(null);
                        collegePageModel.setKnowledges(null);
                        // The request is built from the label text, not from the adapter row. For
                        // example, picking "全部" sets the label to "题型", which gives questionTypes
                        // ["SHORT_ANSWER"] and a null examField.
                        if (!TextUtils.isEmpty(tv_subject.getText().toString())) {
                            // "单选" is the only option that maps to single-select questions. Every
                            // other label is sent as a short-answer type together with an
                            // examField code.
                            if (tv_subject.getText().toString().equals("单选")) {
                                collegePageModel.setQuestionTypes(new String[]{"SINGLE_SELECT"});
                                collegePageModel.setExamField(null);
                            } else {
                                // A label matching no case leaves examField at the value set by
                                // the previous selection, because the switch has no default
                                // branch.
                                collegePageModel.setQuestionTypes(new String[]{"SHORT_ANSWER"});
                                switch (tv_subject.getText().toString()) {
                                    case "题型":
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
                        onRefresh(refreshLayout);
                        dailog.dismiss();
                    }
                });
                TextView tv_title = view.findViewById(ltd.hyct.common.R.id.tv_order_number_dialog);
                tv_title.setText("请选择题型");
            } else {
                // Any other subject type, including sight singing and music appreciation, uses the
                // drop-down popup. The same bar tap opens it or closes it.
                if (subjectPop == null) {
                    initSubjectPop();
                }
                if (subjectPop.isShowing()) {
                    subjectPop.dismiss();
                    img_subject.setImageResource(R.mipmap.point_down);
                } else {
                    subjectPop.showAsDropDown(ll_condition, 0, 0);
                    img_subject.setImageResource(R.mipmap.point_up);
                }
            }
        } else if (v.getId() == R.id.ll_diffcult) {
            // Difficulty and pay share one popup, so a tap on either bar while it is open closes
            // it, whichever list it shows.
            if (pop == null) {
                initPop();
            }
            if (pop.isShowing()) {
                pop.dismiss();
                img_diffcult.setImageResource(R.mipmap.point_down);
            } else {
                img_diffcult.setImageResource(R.mipmap.point_up);
                // The adapter is set before the popup is shown so the grid lists difficulty levels
                // rather than the pay options from the previous opening.
                rv_condition.setAdapter(fourAdapter);
                pop.showAsDropDown(ll_condition, 0, 0);
            }
        } else if (v.getId() == R.id.ll_pay) {
            if (pop == null) {
                initPop();
            }
            if (pop.isShowing()) {
                pop.dismiss();
                img_pay.setImageResource(R.mipmap.point_down);
            } else {
                rv_condition.setAdapter(fiveAdapter);
                img_pay.setImageResource(R.mipmap.point_up);
                pop.showAsDropDown(ll_condition, 0, 0);
            }
        } else if (v.getId() == R.id.view_pop_exercise_question_bank) {
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (v.getId() == R.id.tv_blank) {
            img_pay.setImageResource(R.mipmap.point_down);
            pop.dismiss();
        } else if (v.getId() == R.id.tv_comfirm) {
            // Confirm reads the popup's text views, so the popup must exist even if this runs
            // before the subject bar was ever tapped.
            if (subjectPop == null) {
                initSubjectPop();
            }
            String [] subjectAry;
            // A null subjectType gives an empty array here, but the contains call below still
            // needs it to be non-null.
            if(subjectType!=null){
                subjectAry=new String[]{subjectType};
            }else{
                subjectAry=new String[]{};
            }
            collegePageModel.setSubjectTypes(subjectAry);
            // Sight singing always uses the app's current province as the area. The text picked in
            // the area dialog is not read here.
            if (subjectType.contains("SIGHT_SINGING")) {
                collegePageModel.setNum(tv_order_number.getText().toString());
                collegePageModel.setArea(MyApplication.getBaseInstance().getProvince());
                // The hint tells which mode the year field is in: "版本" is set by the simulated
                // toggle and means the text is a book name, while the real toggle sets "年份" and
                // the text is a year.
                if (tv_year.getHint().equals("版本")) {
                    collegePageModel.setBookName(tv_year.getText().toString());
                    collegePageModel.setYear(null);
                } else {
                    collegePageModel.setBookName(null);
                    collegePageModel.setYear(tv_year.getText().toString());
                }
                collegePageModel.setQuestionKind(questionKind);
                collegePageModel.setCountryType(null);
                collegePageModel.setUseType(null);
                collegePageModel.setVersion(null);
                collegePageModel.setKnowledges(null);
                collegePageModel.setQuestionTypes(null);
                collegePageModel.setExamField(null);
            } else if(subjectType.contains("MUSIC_APPRECIATION")){
                collegePageModel.setArea(null);
                collegePageModel.setYear(null);
                collegePageModel.setBookName(null);
                collegePageModel.setQuestionKind(questionKindmusicAppreciation);
                // Empty picker text means the field is not used as a filter, so null is sent
                // instead of an empty string.
                if(!TextUtils.isEmpty(tv_pop_music_appreciation_1.getText().toString())){
                    collegePageModel.setCountryType(tv_pop_music_appreciation_1.getText().toString());
                }else{
                    collegePageModel.setCountryType(null);
                }
                if(!TextUtils.isEmpty(tv_pop_music_appreciation_2.getText().toString())){
                    collegePageModel.setUseType(tv_pop_music_appreciation_2.getText().toString());
                }else{
                    collegePageModel.setUseType(null);
                }
                collegePageModel.setNum(null);
                collegePageModel.setVersion(null);
                collegePageModel.setKnowledges(null);
                collegePageModel.setQuestionTypes(null);
                collegePageModel.setExamField(null);
            }
            // The list adapter is set again before the refresh so that rv_stem shows the question
            // list with the new filters.
            rv_stem.setAdapter(collageStemAdapter);
            onRefresh(refreshLayout);
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            if (subjectPop == null) {
                initSubjectPop();
            }
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (v.getId() == R.id.tv_sub_blank) {
            if (subjectPop == null) {
                initSubjectPop();
            }
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (v.getId() == R.id.tv_real_stem) {
            // The real toggle restyles both buttons, clears the year and order fields and switches
            // the year field back to year mode. The old values belong to the other mode and would
            // not be valid here.
            tv_real_stem.setTextColor(getResources().getColor(R.color.white));
            tv_real_stem.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26);
            tv_simulate_stem.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_simulate_stem.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_right);
            tv_year.setText("");
            tv_order_number.setText("");
            tv_year.setHint("年份");
            // Index 0 of the kind list. After showSelectCondition this is the first
            // server-provided kind, not the local "REAL".
            questionKind = mStringList.get(0);
        } else if (v.getId() == R.id.tv_simulate_stem) {
            tv_real_stem.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_real_stem.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_left);
            tv_simulate_stem.setTextColor(getResources().getColor(R.color.white));
            tv_simulate_stem.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26_right);
            tv_year.setText("");
            tv_order_number.setText("");
            tv_year.setHint("版本");
            questionKind = mStringList.get(1);
        } else if (v.getId() == R.id.rl_pop_year) {
            // In version mode the year row opens a book-name list. In year mode it opens the year
            // picker.
            if (tv_year.getHint().equals("版本")) {
                final Dialog dailog = new Dialog(StudentExerciseQuestionSightSingActivity.this, R.style.DailogStyle);
                View view = LayoutInflater.from(StudentExerciseQuestionSightSingActivity.this).inflate(R.layout.order_number_dailog_view, null, false);
                dailog.setContentView(view);
                dailog.setCanceledOnTouchOutside(true);
                Window window = dailog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScreenWidth();
                lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(lp);
                dailog.show();
                RecyclerView rv_order = view.findViewById(R.id.rv_order_number);
                rv_order.setHasFixedSize(true);
                rv_order.setLayoutManager(new LinearLayoutManager(StudentExerciseQuestionSightSingActivity.this));
                rv_order.setAdapter(mBookNameAdapter);
                mBookNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Picking a book asks the server for the matching question total so the
                        // order-number dialog gets a fresh upper bound.
                        tv_year.setText(mBookNameAdapter.getData().get(position));
                        loadMaxOrder();
                        tv_order_number.setText("");
                        dailog.dismiss();
                    }
                });
                TextView tv_title = view.findViewById(R.id.tv_order_number_dialog);
                tv_title.setText("请选择教材版本");
            } else {
                // pvTime is built only when showSelectCondition received at least two years, so
                // until then the row shows an error toast.
                if (pvTime != null) {
                    pvTime.show();
                } else {
                    ToastUtils.showToast("数据异常，请退出当前页面重试");
                }
            }
        } else if (v.getId() == R.id.rl_area) {
            // The shared dialog helper fills tv_area from the province list held by mAdapter.
            ShareDailogUtils.showProvincesDailog(StudentExerciseQuestionSightSingActivity.this, mAdapter, tv_area, "请选择区域");
        } else if (v.getId() == R.id.rl_order_number) {
            // Both modes require the year or book field to be filled first, because maxOrder is
            // only refreshed for that choice after it is picked.
            if (tv_year.getHint().equals("版本")) {
                if (TextUtils.isEmpty(tv_year.getText().toString())) {
                    ToastUtils.showToast("请先选择教材版本");
                    return;
                }
                // maxOrder at this point comes from the most recent of the orders list, a refresh
                // total or loadMaxOrder.
                ShareDailogUtils.showAreaDailog(StudentExerciseQuestionSightSingActivity.this, maxOrder, tv_order_number, "请选择起始序号");
            } else {
                if (TextUtils.isEmpty(tv_year.getText().toString())) {
                    ToastUtils.showToast("请先选择年份");
                    return;
                }
                ShareDailogUtils.showAreaDailog(StudentExerciseQuestionSightSingActivity.this, maxOrder, tv_order_number, "请选择起始序号");
            }
        } else if(v.getId()==R.id.tv_real_stem_music_appreciation){
            tv_real_stem_music_appreciation.setTextColor(getResources().getColor(R.color.white));
            tv_real_stem_music_appreciation.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26);
            tv_simulate_stem_music_appreciation.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_simulate_stem_music_appreciation.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_right);
            // Same toggle styling as the sight singing pair, but it only changes the music
            // appreciation kind and clears no fields.
            questionKindmusicAppreciation = mStringList.get(0);
        } else if(v.getId()==R.id.tv_simulate_stem_music_appreciation){
            tv_real_stem_music_appreciation.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_real_stem_music_appreciation.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_left);
            tv_simulate_stem_music_appreciation.setTextColor(getResources().getColor(R.color.white));
            tv_simulate_stem_music_appreciation.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26_right);
            questionKindmusicAppreciation = mStringList.get(1);
        } else if(v.getId()==R.id.rl_pop_music_appreciation_1){
            // Reuses the province dialog helper with a fixed two-entry list, so the picked entry
            // is written into tv_pop_music_appreciation_1.
            ShareDailogUtils.showProvincesDailog(StudentExerciseQuestionSightSingActivity.this, musicAppreciation1Adapter, tv_pop_music_appreciation_1, "请选择区域");
        } else if(v.getId()==R.id.rl_pop_music_appreciation_2){
            ShareDailogUtils.showProvincesDailog(StudentExerciseQuestionSightSingActivity.this, musicAppreciation2Adapter, tv_pop_music_appreciation_2, "请选择类型");
        }
    }

    /**
     * 初始化其它数据
     */
    public void initOtherData() {
        // Builds the fixed lists for the difficulty and pay popups. This must run before the first
        // popup opens, because the bars swap these adapters in.
        fourAdapter = new ConditionFourAdapter();
        fiveAdapter = new ConditionFiveAdapter();
        // An index of -1 matches no row, so no entry is marked as picked until the user taps one.
        fourAdapter.setIndex(-1);
        fiveAdapter.setIndex(-1);
        DecimalFormat df = new DecimalFormat("##0.0");
        List<DifficultLevelBean> strings = new ArrayList<>();
        // Ten levels from i = 10 down to 1. For i = 10 the name is "1.0" and the mapping is
        // (int)((1.1 - 1.0) * 10) = 1, giving "1级". For i = 1 the name is "0.1" and the mapping is
        // (int)((1.1 - 0.1) * 10) = 10, giving "10级". So a higher difficulty value has a lower
        // level number.
        for (int i = 10; i > 0; i--) {
            DifficultLevelBean ddd = new DifficultLevelBean();
            ddd.setName(df.format(i * 0.1));
            ddd.setDifficultMapping(((int) ((1.1 - i * 0.1) * 10) + "级"));
            strings.add(ddd);
        }
        // The "全部" entry goes last, making eleven entries, and picking it clears the difficulty
        // filter.
        strings.add(new DifficultLevelBean("全部","全部"));
        // The adapter gets a read-only view, so code that adds or removes rows through getData
        // would throw UnsupportedOperationException.
        List<DifficultLevelBean> newData = Collections.unmodifiableList(strings);
        fourAdapter.setNewData(newData);
        fourAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a level sends its decimal name, such as "0.5", as the difficulty and
                // shows its level in the label, such as "难度(6级)".
                if(fourAdapter.getData().get(position).getName().equals("全部")){
                    collegePageModel.setDifficulty(null);
                    tv_diffcult.setText("难度");
                }else{
                    collegePageModel.setDifficulty(fourAdapter.getData().get(position).getName());
                    tv_diffcult.setText("难度(" + fourAdapter.getData().get(position).getDifficultMapping() + ")");
                }
                onRefresh(refreshLayout);
                // The refresh starts before the highlight moves. Both only read collegePageModel
                // and the adapter, so the order does not change the request.
                fourAdapter.setIndex(position);
                fourAdapter.notifyDataSetChanged();
                img_diffcult.setImageResource(R.mipmap.point_down);
                pop.dismiss();
            }
        });

        // The pay options pair a label with the value the server expects: "FREE" for the trial
        // entry and "R1" for the member entry.
        List<PayLevelBean> hourDatas = new ArrayList<>();
        PayLevelBean ddd = new PayLevelBean();
        ddd.setName("试用");
        ddd.setValue("FREE");
        hourDatas.add(ddd);
        ddd = new PayLevelBean();
        ddd.setName("会员");
        ddd.setValue("R1");
        hourDatas.add(ddd);
        List<PayLevelBean> newData1 = Collections.unmodifiableList(hourDatas);
        fiveAdapter.setNewData(newData1);
        fiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The pay filter cannot be cleared: it has only these two values and no "全部"
                // entry.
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

    public void setDefaultSelection() {
        // Sets the filters for the first load: this subject, the current province, the real kind,
        // and a pay level matching the VIP flag. Non-VIP users start on "FREE" and VIP users on
        // "R1".
        String [] subjectAry={subjectType};
        collegePageModel.setSubjectTypes(subjectAry);
        collegePageModel.setArea(MyApplication.getBaseInstance().getProvince());
        collegePageModel.setQuestionKind("REAL");
        if(!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)){
            collegePageModel.setPayLevel("FREE");
            tv_pay.setText("试用");
        }else{
            collegePageModel.setPayLevel("R1");
            tv_pay.setText("会员");
        }
    }

    private void initPop() {
        // The shared difficulty and pay popup. tv_blank is its dimmed area, which is handled in
        // onClick to close it.
        popView = getLayoutInflater().inflate(R.layout.screen_student_popview, null, false);
        tv_blank = popView.findViewById(R.id.tv_blank);
        tv_blank.setOnClickListener(this);
        // The height is taken from the refresh layout when the popup is first built, in the same
        // way as the subject popup.
        pop = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, refreshLayout.getMeasuredHeight());
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pop.dismiss();
                img_diffcult.setImageResource(R.mipmap.point_down);
                img_pay.setImageResource(R.mipmap.point_down);

            }
        });
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        rv_condition = (RecyclerView) popView.findViewById(R.id.scree_rv);
        //这里设置显示的列数
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv_condition.setLayoutManager(gridLayoutManager);
        rv_condition.setHasFixedSize(true);

    }

    public void initPvTime() {
        // Builds the year-only picker. It needs mYeargList to hold at least two entries, which
        // showSelectCondition checks before calling it.
        builder = new TimePickerBuilder(StudentExerciseQuestionSightSingActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the four-digit year is kept from the picked date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                String time = sdf.format(date);
                tv_year.setText(time);
                tv_order_number.setText("");
                // The order number is cleared before loadMaxOrder builds its request, so that
                // request carries an empty num.
                loadMaxOrder();
            }
        });

        final Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        //时间选择器

        builder.setType(array);
        // The year-only mode comes from the array field, in which only the first flag, for the
        // year column, is true.
        builder.setTitleText("请选择日期");
        builder.setTitleSize(14);
        Calendar startDate = Calendar.getInstance();// 起始时间
        Calendar endDate = Calendar.getInstance();// 终止时间
        // Months are zero-based in Calendar, so the range runs from January 1 of the first listed
        // year to December 31 of the second.
        startDate.set(mYeargList.get(0), 0, 1);
        endDate.set(mYeargList.get(1), 11, 31);
        // 时间范围的设置
        builder.setRangDate(startDate, endDate);
        builder.isCyclic(false);
        // Dialog mode is what makes getDialog and getDialogContainerLayout usable below to pin the
        // picker to the bottom.
        builder.isDialog(true);
        pvTime = builder.build();
        // Pins the picker content to the bottom of its dialog container.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        pvTime.getDialogContainerLayout().setLayoutParams(params);
        Window dialogWindow = pvTime.getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.bottomDailogAnimation);//修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            // Bottom-anchored, full width and one third of the screen height.
            lp.height = ScreenUtils.getScreenHeight() / 3;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Every branch resets the presenter to page 1, so any refresh starts the list over with
        // the current filters.
        if (subjectType.contains("SIGHT_SINGING")) {
            collagePresenter.setMpage(1);
        } else if(subjectType.contains("MUSIC_APPRECIATION")){
            collagePresenter.setMpage(1);
        } else if(subjectType.contains("MUSIC_THEORY")){
            collagePresenter.setMpage(1);
        } else {
            collagePresenter.setMpage(1);
        }
        // Sends the shared model as it stands, so each filter handler must update collegePageModel
        // before calling this.
        collagePresenter.refreshCollageData(collegePageModel);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page uses the same model, so filters changed since the last refresh would apply
        // to later pages.
        collagePresenter.loadCollageData(collegePageModel);
    }

    @Override
    public void RefreshCollageData(ResultCollageQuestionList collageQuestionList) {
        // Ends the pull animation whatever the result is, so a failed or empty response does not
        // leave the spinner running.
        refreshLayout.finishRefresh();
        // The old rows are dropped before the new page is checked, so an empty result shows the
        // empty view and no stale items.
        collageStemAdapter.setNewData(null);
        if (collageQuestionList != null && collageQuestionList.getItems() != null && collageQuestionList.getItems().size() > 0) {
            // The total of matching questions becomes the bound for the order-number dialog.
            maxOrder = collageQuestionList.getTotal();
            collageStemAdapter.setNewData(collageQuestionList.getItems());
            collageStemAdapter.notifyDataSetChanged();
            // Fewer than 10 items are treated as the last page, so load-more is ended right away.
            if (collageQuestionList.getItems().size() < 10) {
                collageStemAdapter.loadMoreEnd(true);
            }
        } else {
            // No items or a null response: the empty layout is shown and paging stops.
            collageStemAdapter.setNewData(null);
            collageStemAdapter.setEmptyView(R.layout.no_data_empty_view, rv_stem);
            collageStemAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void LoadCollageData(ResultCollageQuestionList collageQuestionList) {
        // A page is appended only when it has items. An empty or null page ends paging instead.
        if (collageQuestionList != null && collageQuestionList.getItems() != null && collageQuestionList.getItems().size() > 0) {
            collageStemAdapter.addData(collageQuestionList.getItems());
            // A short page switches load-more off, so no further page is requested after it.
            if (collageQuestionList.getItems().size() < 10) {
                collageStemAdapter.setEnableLoadMore(false);
            }
            // Releases the load-more footer so the next scroll to the end can ask for another
            // page.
            collageStemAdapter.loadMoreComplete();
        } else {
            collageStemAdapter.loadMoreEnd(true);
        }

    }

    @Override
    public void showSelectCondition(SelectConditionBean bean) {
        // Fills every filter list from one response, mixing server lists such as provinces and
        // knowledge points with fixed option lists.
        mAdapter.setNewData(bean.getProvinces());
        SelectConditionBean.musicTheoryBean ll = new SelectConditionBean.musicTheoryBean();
        ll.setNo(null);
        ll.setTitle("全部");
        // The "全部" row with a null number is inserted at the top of the server's knowledge list,
        // so picking it clears the knowledge filter.
        if (bean.getMusicTheoryMaps() != null) {
            bean.getMusicTheoryMaps().add(0, ll);
        }
        // The adapter receives the same list that was just changed, so it holds the inserted "全部"
        // row.
        musicTheoryAdapter.setNewData(bean.getMusicTheoryMaps());
        ArrayList<String> listenChoose = new ArrayList<>();
        listenChoose.add("全部");
        listenChoose.add("单音");
        listenChoose.add("音程音高记写");
        listenChoose.add("音程性质");
        listenChoose.add("三和弦音高记写");
        listenChoose.add("七和弦音高记写");
        listenChoose.add("三和弦性质");
        listenChoose.add("七和弦性质");
        listenChoose.add("节奏听写");
        listenChoose.add("旋律听写");
        listenChoose.add("听旋律选调式");
        listenChoose.add("单选");
        // The labels must match the switch cases in the listening sound dialog exactly. A renamed
        // label would leave examField unchanged.
        listenSoundAdapter.setNewData(listenChoose);
        ArrayList<String> listenChoose1 = new ArrayList<>();
        listenChoose1.add("西方");
        listenChoose1.add("中国");
        musicAppreciation1Adapter.setNewData(listenChoose1);
        ArrayList<String> listenChoose2=new ArrayList<>();
        listenChoose2.add("听辨");
        listenChoose2.add("判断");
        listenChoose2.add("谱例题");
        musicAppreciation2Adapter.setNewData(listenChoose2);
        ArrayList<String> achen = new ArrayList<>();
        achen.add("应试视唱");
        mBookNameAdapter.setNewData(achen);
        // Entry 1 of the orders list is used as the upper order bound. Lists with fewer than two
        // entries leave maxOrder as it was.
        if (bean.getOrders() != null && bean.getOrders().size() >= 2) {
            maxOrder = bean.getOrders().get(1);
        }
        // The year picker is built only when the years list has at least two entries, because
        // initPvTime reads entries 0 and 1.
        if (bean.getYears() != null && bean.getYears().size() >= 2) {
            mYeargList = bean.getYears();
            initPvTime();
        }
        // Server kinds replace the local ones, and both kind fields reset to the first server
        // kind. The toggles then read entries 0 and 1 of this list.
        if (bean.getQuestionKinds() != null && bean.getQuestionKinds().size() >= 2) {
            mStringList.clear();
            mStringList = bean.getQuestionKinds();
            questionKind = mStringList.get(0);
            questionKindmusicAppreciation=mStringList.get(0);
        }
    }

    /**
     * Only position is used. excerciseCount and paperId are accepted but do not change the result.
     */
    public void getExcerciseCount(final int position, int excerciseCount, String paperId) {
        dealCollage(position);
    }

    public void dealCollage(int position) {
       ArrayList<String> subjectList=new ArrayList<>();
        // The question screen receives a one-element id list for the tapped row, plus that row's
        // subject, title, difficulty and grade.
        subjectList.add(collageStemAdapter.getData().get(position).getId());
        startActivity(new Intent(this, GaokaoQuestionActivity.class).putExtras(GaokaoQuestionActivity.initParam("高考", ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习, subjectList,"", true,collageStemAdapter.getData().get(position).getSubjectType(),collageStemAdapter.getData().get(position).getTitle(), collageStemAdapter.getData().get(position).getDifficulty(), collageStemAdapter.getData().get(position).getGrade())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionBatchEvent questionBatchEvent) {
        // Every listed question whose id appears in the event gets its work count raised by one
        // for each time the id occurs. An id listed twice raises the count by two.
        final String[] questionIds = questionBatchEvent.getQuestionIds();
        for (int i = 0; i < collageStemAdapter.getData().size(); i++) {
            for (int j = 0; j < questionIds.length; j++) {
                // Each row is compared with every event id, so the cost is rows times ids. Ids
                // that are not in the current list are ignored.
                if (collageStemAdapter.getData().get(i).getId().equals(questionIds[j])) {
                    collageStemAdapter.getData().get(i).setWorkCount(collageStemAdapter.getData().get(i).getWorkCount() + 1);
                }
            }
        }
        // One full redraw after all counts are raised, instead of one per matched row.
        collageStemAdapter.notifyDataSetChanged();
    }
    /**
     * Runs a separate one-item query built from the popup's current choices only to learn the
     * total, so the order-number dialog can offer the right bound. It leaves the shared list model
     * and the visible list unchanged.
     */
    private void loadMaxOrder(){
        //请求一次网络拿到最大序号
        CollegeQuestionPageModel pageModel=new CollegeQuestionPageModel();
        String [] subjectAry;
        if(subjectType!=null){
            subjectAry=new String[]{subjectType};
        }else{
            subjectAry=new String[]{};
        }
        pageModel.setSubjectTypes(subjectAry);
        // num is read at call time. After a year pick it is already empty, because onTimeSelect
        // clears it first.
        pageModel.setNum(tv_order_number.getText().toString());
        pageModel.setArea(MyApplication.getBaseInstance().getProvince());
        if (tv_year.getHint().equals("版本")) {
            pageModel.setBookName(tv_year.getText().toString());
            pageModel.setYear(null);
        } else {
            pageModel.setBookName(null);
            pageModel.setYear(tv_year.getText().toString());
        }
        // Difficulty and pay level are copied from the shared model so the total counts the same
        // questions the list would show.
        pageModel.setDifficulty(collegePageModel.getDifficulty());
        pageModel.setPayLevel(collegePageModel.getPayLevel());
        pageModel.setQuestionKind(questionKind);
        pageModel.setCountryType(null);
        pageModel.setUseType(null);
        pageModel.setVersion(null);
        pageModel.setKnowledges(null);
        pageModel.setQuestionTypes(null);
        pageModel.setExamField(null);
        // A page size of 1 keeps the response small, since only getTotal is read from it.
        pageModel.setPageSize(1);
        pageModel.setPageNum(1);
        // The loading dialog blocks input until responseInfo dismisses it, on both the success and
        // the error path.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryCollegeQuestion(pageModel).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // A parsed total sets maxOrder when isError is false. Otherwise maxOrder falls
                // back to 1000, the same as its starting value.
                if (!isError){
                    // The body is parsed into the same result type the list uses, and only its
                    // total is kept as the new upper bound.
                    ResultCollageQuestionList collageQuestionList = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollageQuestionList.class);
                    maxOrder = collageQuestionList.getTotal();
                }else{
                    maxOrder=1000;
                }

            }
        });
    }

}
