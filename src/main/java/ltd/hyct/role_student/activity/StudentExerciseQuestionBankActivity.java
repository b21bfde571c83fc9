/*
 * Lists practice questions for one subject type, which arrives in the launching Intent, and lets a
 * student narrow them with filters. Every filter control writes into the shared collegePageModel
 * and then calls onRefresh, which resets the presenter to page 1 and asks it for data. The
 * presenter answers through RefreshCollageData, LoadCollageData and showSelectCondition.
 * showSelectCondition fills the option lists and the year and order limits that the filter dialogs
 * read. Tapping a question opens a detail screen or a practice screen, depending on its pay level
 * and the stored VIP flag. QuestionBatchEvent posts on EventBus raise the work count of the
 * questions they list.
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
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.util.DynamicTimeFormat;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoQuestionTypeActivity;
import ltd.hyct.role_student.adapter.ConditionFiveAdapter;
import ltd.hyct.role_student.adapter.ConditionFourAdapter;
import ltd.hyct.role_student.adapter.StudentCollageStemAdapter;
import ltd.hyct.role_student.bean.DifficultLevelBean;
import ltd.hyct.role_student.bean.PayLevelBean;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollageByQuestionTypeContract;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollageByQuestionTypeModel;
import ltd.hyct.role_student.mvp.studentmvp.StudentCollageByQuestionTypePresenter;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * Description: 自主练习题库
 */
public class StudentExerciseQuestionBankActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StudentCollageByQuestionTypeContract.IView {
    /**
     * Single popup shared by the difficulty and pay filters. initPop builds it on the first click
     * of either one. Afterwards the two filters only swap which adapter rv_condition shows.
     */
    private PopupWindow pop;
    private View popView;
    private TextView tv_cancel, tv_comfirm, tv_real_stem, tv_simulate_stem;
    private RecyclerView rv_condition, rv_stem;
    private SmartRefreshLayout refreshLayout;
    LinearLayout middle_ll, ll_condition;
    private RelativeLayout rl_student_select_condition;
    /**
     * Column flags for the time picker's setType. Only the first is true, so the picker offers a
     * year and nothing finer.
     */
    private boolean[] array = {true, false, false, false,false,false};
    private TimePickerView pvTime;
    /**
     * These views live in the subject popup and stay null until initSubjectPop runs. On confirm,
     * tv_pop_tear and tv_order_number are read back as filter values.
     */
    private TextView tv_pop_tear, tv_area, tv_order_number;
    private TextView tv_subject;
    private RelativeLayout rl_year, rl_area, rl_order_number;
    private OrderNumberAdapter mAdapter;
    /**
     * Kind chosen for sight singing. It starts as the first entry of mStringList and is written to
     * the request only when the subject popup is confirmed.
     */
    private String questionKind;
    private String subjectType;
    /**
     * Kind chosen for music appreciation. It is kept apart from questionKind so each popup section
     * keeps its own real/simulate choice.
     */
    private String questionKindmusicAppreciation;
    private TextView tv_real_stem_music_appreciation, tv_simulate_stem_music_appreciation, tv_pop_music_appreciation_1, tv_pop_music_appreciation_2, tv_pop_music_appreciation_3;
    private RelativeLayout rl_pop_music_appreciation_1, rl_pop_music_appreciation_2,rl_student_select_condition_music_appreciation;
    /**
     * 试题分页模型
     */
    private CollegeQuestionPageModel collegePageModel;
    /**
     * Created in initView. onStart, onRefresh and onLoadMoreRequested all call it, so it must
     * exist before the activity reaches onStart.
     */
    private StudentCollageByQuestionTypePresenter collagePresenter;
    /**
     * Question kinds. The list starts as REAL and SIMULATE, and showSelectCondition swaps in the
     * server list when that has two or more entries. Index 0 backs the real buttons and index 1
     * the simulate buttons.
     */
    private List<String> mStringList = new ArrayList<>();
    /**
     * Option lists for the music appreciation region and type dialogs. showSelectCondition fills
     * them with fixed strings.
     */
    private OrderNumberAdapter musicAppreciation1Adapter;
    private OrderNumberAdapter musicAppreciation2Adapter;
    private QuestionBankMusicTheoryAdapter musicTheoryAdapter;
    private QuestionBankListenSoundAdapter listenSoundAdapter;
    /**
     * Inflated by initSubjectPop. A click on view_pop_exercise_question_bank closes subjectPop.
     */
    private View subjectPopView, view_pop_exercise_question_bank;
    public PopupWindow subjectPop;
    /**
     * 难度
     */
    LinearLayout difficulty_ll;
    private ImageView img_diffcult;
    private TextView tv_diffcult;
    /**
     * Difficulty options, built once in initOtherData and shown in the shared pop.
     */
    private ConditionFourAdapter fourAdapter;

    /**
     * 支付类型
     */
    LinearLayout pay_ll;
    private ImageView img_pay;
    private TextView tv_pay;
    /**
     * Pay-level options (trial FREE and member R1), built once in initOtherData and shown in the
     * shared pop.
     */
    private ConditionFiveAdapter fiveAdapter;
    private View tv_blank;
    /**
     * Year bounds from showSelectCondition: index 0 is the first selectable year and index 1 the
     * last. initPvTime reads both indexes, so it runs only when the list has at least two entries.
     */
    private List<Integer> mYeargList = new ArrayList<>();
    private StudentCollageStemAdapter collageStemAdapter;
    private LinearLayout ll_top;
    private ImageView img_subject;
    /**
     * Upper value handed to the start-number dialog, taken from the second entry of the server's
     * orders list. It stays 0 until showSelectCondition receives two or more orders.
     */
    private int maxOrder;
    private TimePickerBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the rows from the last visit, so they are not shown while the new request runs.
        collageStemAdapter.setNewData(null);
        collageStemAdapter.notifyDataSetChanged();
        collagePresenter.refreshCollageData(collegePageModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exercise_question_bank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        getParam();
        initView();
    }

    /**
     * Builds the extras a caller attaches to the Intent. The code below gives labels and filters
     * to four values: SIGHT_SINGING, MUSIC_APPRECIATION, MUSIC_THEORY and LISTENING_SOUND.
     */
    public static Bundle initParam(String subjectType) {
        Bundle bundle = new Bundle();
        bundle.putString("subjectType", subjectType);
        return bundle;
    }

    /**
     * Reads the subject type passed by initParam. A missing extra leaves it null.
     */
    private void getParam() {
        subjectType = getIntent().getStringExtra("subjectType");
    }

    /**
     * Binds the filter bar and list views. Only the three filter headers (subject, difficulty,
     * pay) get click listeners here. Popup and dialog views are bound when those are first built.
     */
    private void findView() {
        middle_ll = (LinearLayout) findViewById(R.id.ll_subject);
        middle_ll.setOnClickListener(this);
        difficulty_ll = (LinearLayout) findViewById(R.id.ll_diffcult);
        difficulty_ll.setOnClickListener(this);
        pay_ll = (LinearLayout) findViewById(R.id.ll_pay);
        pay_ll.setOnClickListener(this);
        ll_condition = (LinearLayout) findViewById(R.id.ll_screen);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_diffcult = (TextView) findViewById(R.id.tv_diffcult);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        img_subject = (ImageView) findViewById(R.id.img_subject);
        img_diffcult = (ImageView) findViewById(R.id.img_diffcult);
        img_pay = (ImageView) findViewById(R.id.img_pay);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        rv_stem = (RecyclerView) findViewById(R.id.content_rv);
    }

    private void initView() {
        // Fallback kinds used until the server sends its own. questionKind and
        // questionKindmusicAppreciation both start on REAL.
        mStringList = new ArrayList<>();
        mStringList.add("REAL");
        mStringList.add("SIMULATE");
        questionKind = mStringList.get(0);
        questionKindmusicAppreciation = mStringList.get(0);
        collegePageModel = new CollegeQuestionPageModel();
        mAdapter = new OrderNumberAdapter();
        musicAppreciation1Adapter = new OrderNumberAdapter();
        musicAppreciation2Adapter = new OrderNumberAdapter();
        musicTheoryAdapter = new QuestionBankMusicTheoryAdapter();
        listenSoundAdapter = new QuestionBankListenSoundAdapter();
        collageStemAdapter = new StudentCollageStemAdapter();
        // The cast relies on the layout's refresh header being a ClassicsHeader. The time format
        // prefixes the last update time with "更新于".
        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // Load-more is switched off on both the refresh layout and the adapter. Pull-to-refresh
        // remains the way to reload the list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        rv_stem.setLayoutManager(new LinearLayoutManager(this));
        rv_stem.setHasFixedSize(true);
        collageStemAdapter.setEnableLoadMore(false);
        // Both calls need collegePageModel from above. setDefaultSelection then writes the
        // subject, kind and pay defaults into it and sets the pay label.
        initOtherData();
        setDefaultSelection();
        // Label on the subject header. The knowledge-point and listening dialogs restore the same
        // "知识点" or "题型" text when "全部" is picked.
        if (subjectType.equals("SIGHT_SINGING")) {
            tv_subject.setText("视唱");
        } else if (subjectType.equals("MUSIC_APPRECIATION")) {
            tv_subject.setText("音乐常识");
        } else if (subjectType.equals("MUSIC_THEORY")) {
            tv_subject.setText("知识点");
        } else if (subjectType.equals("LISTENING_SOUND")) {
            tv_subject.setText("题型");
        }
        collagePresenter = new StudentCollageByQuestionTypePresenter(new StudentCollageByQuestionTypeModel());
        collagePresenter.attach(this);
        // Page size 5 must match the 5 that RefreshCollageData and LoadCollageData use as the
        // end-of-data threshold.
        collagePresenter.setmPageSize(5);
        collagePresenter.dealData();
        collageStemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Access rule: the stored USER_ART_VIP flag reads false when absent. A non-VIP
                // tapping a question with pay level R1 opens StudentCollageDetailActivity with the
                // "vip" marker. Any other pay level, or any question tapped by a VIP, goes to
                // dealCollage.
                if (!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
                    if ("R1".equals(collageStemAdapter.getData().get(position).getPayLevel())) {
                        Intent intent = new Intent(StudentExerciseQuestionBankActivity.this, StudentCollageDetailActivity.class).putExtras(StudentCollageDetailActivity.getParam(collageStemAdapter.getData().get(position).getId(), "vip", collageStemAdapter.getData().get(position).getSubjectType(),collageStemAdapter.getData().get(position).getTitle(),collageStemAdapter.getData().get(position).getDifficulty(),collageStemAdapter.getData().get(position).getGrade()));
                        startActivity(intent);
                    } else {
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
     * Builds the subject popup once. It is full width and as tall as the refresh layout's measured
     * height, so it covers the list below the filter bar where it is anchored.
     */
    private void initSubjectPop() {
        subjectPopView = getLayoutInflater().inflate(R.layout.pop_exercise_question_bank, null, false);
        view_pop_exercise_question_bank = subjectPopView.findViewById(R.id.view_pop_exercise_question_bank);
        view_pop_exercise_question_bank.setOnClickListener(this);
        subjectPop = new PopupWindow(subjectPopView, ViewGroup.LayoutParams.MATCH_PARENT, refreshLayout.getMeasuredHeight());
        // Restores the down arrow whatever closed the popup, including the outside touches enabled
        // below.
        subjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                subjectPop.dismiss();
                img_subject.setImageResource(R.mipmap.point_down);
            }
        });
        // A non-null background together with outside-touchable and focusable lets an outside
        // touch or the back key dismiss the popup.
        subjectPop.setBackgroundDrawable(new ColorDrawable());
        subjectPop.setOutsideTouchable(true);
        subjectPop.setFocusable(true);
        tv_comfirm = (TextView) subjectPopView.findViewById(R.id.tv_comfirm);
        tv_comfirm.setOnClickListener(this);
        tv_cancel = (TextView) subjectPopView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rl_student_select_condition = (RelativeLayout) subjectPopView.findViewById(R.id.rl_student_select_condition);
        rl_student_select_condition_music_appreciation = (RelativeLayout) subjectPopView.findViewById(R.id.rl_student_select_condition_music_appreciation);
        rl_year = (RelativeLayout) subjectPopView.findViewById(R.id.rl_pop_year);
        rl_area = (RelativeLayout) subjectPopView.findViewById(R.id.rl_area);
        rl_order_number = (RelativeLayout) subjectPopView.findViewById(R.id.rl_order_number);
        rl_year.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_order_number.setOnClickListener(this);
        tv_real_stem = (TextView) subjectPopView.findViewById(R.id.tv_real_stem);
        tv_real_stem.setOnClickListener(this);
        tv_simulate_stem = (TextView) subjectPopView.findViewById(R.id.tv_simulate_stem);
        tv_simulate_stem.setOnClickListener(this);
        tv_pop_tear = (TextView) subjectPopView.findViewById(R.id.tv_pop_tear);
        tv_area = (TextView) subjectPopView.findViewById(R.id.tv_area);
        tv_order_number = (TextView) subjectPopView.findViewById(R.id.tv_order_number);
        rl_pop_music_appreciation_1 = (RelativeLayout) subjectPopView.findViewById(R.id.rl_pop_music_appreciation_1);
        rl_pop_music_appreciation_2 = (RelativeLayout) subjectPopView.findViewById(R.id.rl_pop_music_appreciation_2);
        rl_pop_music_appreciation_1.setOnClickListener(this);
        rl_pop_music_appreciation_2.setOnClickListener(this);
        tv_real_stem_music_appreciation = (TextView) subjectPopView.findViewById(R.id.tv_real_stem_music_appreciation);
        tv_real_stem_music_appreciation.setOnClickListener(this);
        tv_simulate_stem_music_appreciation = (TextView) subjectPopView.findViewById(R.id.tv_simulate_stem_music_appreciation);
        tv_simulate_stem_music_appreciation.setOnClickListener(this);
        tv_pop_music_appreciation_1 = (TextView) subjectPopView.findViewById(R.id.tv_pop_music_appreciation_1);
        tv_pop_music_appreciation_2 = (TextView) subjectPopView.findViewById(R.id.tv_pop_music_appreciation_2);
        tv_pop_music_appreciation_3 = (TextView) subjectPopView.findViewById(R.id.tv_pop_music_appreciation_3);
        // Only one condition panel is visible. Sight singing shows year, area, start number and
        // real/simulate. Music appreciation shows region, type and its own real/simulate pair.
        // MUSIC_THEORY and LISTENING_SOUND never show this popup, because onClick opens dialogs
        // for them.
        if (subjectType.equals("SIGHT_SINGING")) {
            rl_student_select_condition.setVisibility(View.VISIBLE);
            rl_student_select_condition_music_appreciation.setVisibility(View.GONE);
        } else if (subjectType.equals("MUSIC_APPRECIATION")) {
            rl_student_select_condition.setVisibility(View.GONE);
            rl_student_select_condition_music_appreciation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.ll_subject) {
            if (subjectType.equals("MUSIC_THEORY")) {
                // Bottom dialog of full screen width and two fifths of the screen height, for
                // example 768 px on a 1920 px tall screen.
                final Dialog dialog = new Dialog(this, ltd.hyct.common.R.style.DailogStyle);
                View view = LayoutInflater.from(this).inflate(ltd.hyct.common.R.layout.order_number_dailog_view, null, false);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                Window dailogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dailogWindow.getAttributes();
                lp.width = ScreenUtils.getScreenWidth();
                lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                dailogWindow.setGravity(Gravity.BOTTOM);
                dailogWindow.setAttributes(lp);
                dialog.show();
                RecyclerView rv_order_number = (RecyclerView) view.findViewById(ltd.hyct.common.R.id.rv_order_number);
                rv_order_number.setHasFixedSize(true);
                rv_order_number.setLayoutManager(new LinearLayoutManager(this));
                rv_order_number.setAdapter(musicTheoryAdapter);
                // The listener is set again on each open. The adapter is shared, so the newest
                // listener replaces the old one and closes over this dialog.
                musicTheoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The "全部" row is the one showSelectCondition prepends with a null number.
                        // Picking it makes the tag null, and knowledges is cleared below. Any
                        // other row filters by its number.
                        if (musicTheoryAdapter.getData().get(position).getTitle().equals("全部")) {
                            tv_subject.setText("知识点");
                            tv_subject.setTag(musicTheoryAdapter.getData().get(position).getNo());
                        } else {
                            tv_subject.setText(musicTheoryAdapter.getData().get(position).getTitle());
                            tv_subject.setTag(musicTheoryAdapter.getData().get(position).getNo());
                        }
                        // Clears the fields the other subject filters set. Knowledge, version and
                        // the retained difficulty, pay and subject types then define the query.
                        collegePageModel.setNum(null);
                        collegePageModel.setArea(null);
                        collegePageModel.setYear(null);
                        collegePageModel.setQuestionKind(null);
                        collegePageModel.setCountryType(null);
                        collegePageModel.setUseType(null);
                        // Fixed textbook version sent with every knowledge-point query.
                        collegePageModel.setVersion("人民音乐出版社");
                        if (tv_subject.getTag() != null) {
                            collegePageModel.setKnowledges(new String[]{tv_subject.getTag().toString()});
                        } else {
                            collegePageModel.setKnowledges(null);
                        }
                        collegePageModel.setQuestionTypes(null);
                        collegePageModel.setExamField(null);
                        onRefresh(refreshLayout);
                        dialog.dismiss();
                    }
                });
                TextView tv_order_number_dialog = (TextView) view.findViewById(ltd.hyct.common.R.id.tv_order_number_dialog);
                tv_order_number_dialog.setText("请选择知识点");
            } else if (subjectType.equals("LISTENING_SOUND")) {
                // Same bottom dialog as the knowledge-point one, listing listenSoundAdapter's
                // fixed question-type names.
                final Dialog dialog = new Dialog(this, ltd.hyct.common.R.style.DailogStyle);
                View view = LayoutInflater.from(this).inflate(ltd.hyct.common.R.layout.order_number_dailog_view, null, false);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                Window dailogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dailogWindow.getAttributes();
                lp.width = ScreenUtils.getScreenWidth();
                lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                dailogWindow.setGravity(Gravity.BOTTOM);
                dailogWindow.setAttributes(lp);
                dialog.show();
                RecyclerView rv_order_number = (RecyclerView) view.findViewById(ltd.hyct.common.R.id.rv_order_number);
                rv_order_number.setHasFixedSize(true);
                rv_order_number.setLayoutManager(new LinearLayoutManager(this));
                rv_order_number.setAdapter(listenSoundAdapter);
                listenSoundAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // "全部" resets the label to "题型". That label then clears both the question
                        // type and the exam field below.
                        if (listenSoundAdapter.getData().get(position).equals("全部")) {
                            tv_subject.setText("题型");
                        } else {
                            tv_subject.setText(listenSoundAdapter.getData().get(position));
                        }
                        // As in the knowledge-point dialog, the fields of the other filters are
                        // cleared first.
                        collegePageModel.setNum(null);
                        collegePageModel.setArea(null);
                        collegePageModel.setYear(null);
                        collegePageModel.setQuestionKind(null);
                        collegePageModel.setCountryType(null);
                        collegePageModel.setUseType(null);
                        collegePageModel.setVersion(null);
                        collegePageModel.setKnowledges(null);
                        // 单选题不带考点，其余题型按名称映射到考点
                        if (!TextUtils.isEmpty(tv_subject.getText().toString()) && !tv_subject.getText().toString().equals("题型")) {
                            if (tv_subject.getText().toString().equals("单选")) {
                                collegePageModel.setQuestionTypes(new String[]{"SINGLE_SELECT"});
                                collegePageModel.setExamField(null);
                            } else {
                                collegePageModel.setQuestionTypes(new String[]{"SHORT_ANSWER"});
                                // Example: picking "旋律听写" sends question types ["SHORT_ANSWER"]
                                // and exam field "Melody". Picking "单音" sends the same type with
                                // "Single".
                                switch (tv_subject.getText().toString()) {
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
                                    case "题型":
                                        collegePageModel.setExamField(null);
                                        break;
                                }
                            }
                        } else {
                            collegePageModel.setQuestionTypes(null);
                            collegePageModel.setExamField(null);
                        }
                        // onRefresh resets to page 1 before fetching, so a new filter never
                        // continues from an old page.
                        onRefresh(refreshLayout);
                        dialog.dismiss();
                    }
                });
                TextView tv_order_number_dialog = (TextView) view.findViewById(ltd.hyct.common.R.id.tv_order_number_dialog);
                tv_order_number_dialog.setText("请选择题型");
            } else {
                // Any other subject type uses the popup. It is built on first use, and each header
                // click toggles it, with the arrow showing its state.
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
            // pop is created by whichever of difficulty or pay is clicked first.
            if (pop == null) {
                initPop();
            }
            if (pop.isShowing()) {
                pop.dismiss();
                img_diffcult.setImageResource(R.mipmap.point_down);
            } else {
                img_diffcult.setImageResource(R.mipmap.point_up);
                // Setting the adapter just before showing lets one popup serve both filters.
                rv_condition.setAdapter(fourAdapter);
                //在筛选栏下方显示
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
                //在筛选栏下方显示
                pop.showAsDropDown(ll_condition, 0, 0);
            }
        } else if (v.getId() == R.id.view_pop_exercise_question_bank) {
            // Backdrop area of the subject popup. The dismiss listener resets the same arrow as
            // well.
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (v.getId() == R.id.tv_blank) {
            // Blank area of the shared popup. The dismiss listener also resets the difficulty
            // arrow.
            img_pay.setImageResource(R.mipmap.point_down);
            pop.dismiss();
        } else if (v.getId() == R.id.tv_comfirm) {
            // Confirm copies the pending popup choices into the request. Before this, nothing
            // picked in the popup reaches the request.
            if (subjectPop == null) {
                initSubjectPop();
            }
            // An empty subject list when subjectType is null, otherwise this subject alone.
            String[] con = {};
            if (subjectType != null) {
                con = new String[]{subjectType};
            }
            collegePageModel.setSubjectTypes(con);
            if (subjectType.contains("SIGHT_SINGING")) {
                // Start number and year are read from the shown text. Area comes from
                // MyApplication's province value.
                collegePageModel.setNum(tv_order_number.getText().toString());
                collegePageModel.setArea(MyApplication.getBaseInstance().getProvince());
                collegePageModel.setYear(tv_pop_tear.getText().toString());
                collegePageModel.setQuestionKind(questionKind);
                collegePageModel.setCountryType(null);
                collegePageModel.setUseType(null);
                collegePageModel.setVersion(null);
                collegePageModel.setKnowledges(null);
                collegePageModel.setQuestionTypes(null);
                collegePageModel.setExamField(null);
            } else if (subjectType.contains("MUSIC_APPRECIATION")) {
                collegePageModel.setArea(null);
                collegePageModel.setYear(null);
                collegePageModel.setQuestionKind(questionKindmusicAppreciation);
                // An empty label means nothing was picked, so null is sent instead of an empty
                // string.
                if (!TextUtils.isEmpty(tv_pop_music_appreciation_1.getText().toString())) {
                    collegePageModel.setCountryType(tv_pop_music_appreciation_1.getText().toString());
                } else {
                    collegePageModel.setCountryType(null);
                }
                if (!TextUtils.isEmpty(tv_pop_music_appreciation_2.getText().toString())) {
                    collegePageModel.setUseType(tv_pop_music_appreciation_2.getText().toString());
                } else {
                    collegePageModel.setUseType(null);
                }
                collegePageModel.setNum(null);
                collegePageModel.setVersion(null);
                collegePageModel.setKnowledges(null);
                collegePageModel.setQuestionTypes(null);
                collegePageModel.setExamField(null);
            }
            // Reattaching the list adapter and refreshing reloads page 1 with the new conditions.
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
            // The real/simulate buttons only restyle themselves and store the choice, which
            // reaches the request on confirm. The stored string depends on mStringList's current
            // content: index 0 for real, 1 for simulate.
            tv_real_stem.setTextColor(getResources().getColor(R.color.white));
            tv_real_stem.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26);
            tv_simulate_stem.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_simulate_stem.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_right);
            questionKind = mStringList.get(0);
        } else if (v.getId() == R.id.tv_simulate_stem) {
            tv_real_stem.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_real_stem.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_left);
            tv_simulate_stem.setTextColor(getResources().getColor(R.color.white));
            tv_simulate_stem.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26_right);
            questionKind = mStringList.get(1);
        } else if (v.getId() == R.id.rl_pop_year) {
            // pvTime exists only after showSelectCondition received at least two years. Until then
            // this row does nothing.
            if (pvTime != null) {
                pvTime.show();
            }
        } else if (v.getId() == R.id.rl_area) {
            // The dialog helper gets mAdapter's province list and tv_area as its target view.
            ShareDailogUtils.showProvincesDailog(this, mAdapter, tv_area, "请选择区域");
        } else if (v.getId() == R.id.rl_order_number) {
            // Passes maxOrder, which stays 0 until showSelectCondition receives two or more
            // orders.
            ShareDailogUtils.showAreaDailog(this, maxOrder, tv_order_number, "请选择起始序号");
        } else if (v.getId() == R.id.tv_real_stem_music_appreciation) {
            tv_real_stem_music_appreciation.setTextColor(getResources().getColor(R.color.white));
            tv_real_stem_music_appreciation.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26);
            tv_simulate_stem_music_appreciation.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_simulate_stem_music_appreciation.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_right);
            questionKindmusicAppreciation = mStringList.get(0);
        } else if (v.getId() == R.id.tv_simulate_stem_music_appreciation) {
            tv_real_stem_music_appreciation.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_real_stem_music_appreciation.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_left);
            tv_simulate_stem_music_appreciation.setTextColor(getResources().getColor(R.color.white));
            tv_simulate_stem_music_appreciation.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26_right);
            questionKindmusicAppreciation = mStringList.get(1);
        } else if (v.getId() == R.id.rl_pop_music_appreciation_1) {
            // The region and type dialogs reuse the province dialog helper with their own fixed
            // lists and labels.
            ShareDailogUtils.showProvincesDailog(this, musicAppreciation1Adapter, tv_pop_music_appreciation_1, "请选择区域");
        } else if (v.getId() == R.id.rl_pop_music_appreciation_2) {
            ShareDailogUtils.showProvincesDailog(this, musicAppreciation2Adapter, tv_pop_music_appreciation_2, "请选择类型");
        }
    }

    /**
     * Builds both option lists for the shared popup and wires their clicks. initView calls it
     * once, before setDefaultSelection.
     */
    public void initOtherData() {
        fourAdapter = new ConditionFourAdapter();
        fiveAdapter = new ConditionFiveAdapter();
        // -1 is no row position. Each pick replaces it with the chosen position.
        fourAdapter.setIndex(-1);
        fiveAdapter.setIndex(-1);
        DecimalFormat df = new DecimalFormat("##0.0");
        List<DifficultLevelBean> mListData = new ArrayList<>();
        // Ten entries, from i = 10 down to 1. The name is the coefficient i × 0.1 with one
        // decimal: "1.0" for i = 10 and "0.1" for i = 1. Appending "全部" brings the list to 11
        // rows.
        for (float i = 10; i > 0; i--) {
            DifficultLevelBean conditionFourBean = new DifficultLevelBean();
            conditionFourBean.setName(df.format(i * 0.1));
            //难度系数：Y=1.1-X
            conditionFourBean.setDifficultMapping(((int) ((1.1 - 0.1 * i) * 10)) + "级");
            // Worked values: i = 10 gives (1.1 − 1.0) × 10, so "1级"; i = 1 gives (1.1 − 0.1) × 10,
            // so "10级". The int cast truncates the double product.
            mListData.add(conditionFourBean);
        }
        mListData.add(new DifficultLevelBean("全部", "全部"));
        // The unmodifiable wrapper makes any add or remove on the adapter's list throw
        // UnsupportedOperationException. The raw type lets it pass to setNewData.
        final List conditionFourBean = Collections.unmodifiableList(mListData);
        fourAdapter.setNewData(conditionFourBean);
        fourAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // "全部" clears the difficulty and restores the plain label. Any other row sends its
                // name string, such as "0.3", and shows its level.
                if (fourAdapter.getData().get(position).getName().equals("全部")) {
                    collegePageModel.setDifficulty(null);
                    tv_diffcult.setText("难度");
                } else {
                    collegePageModel.setDifficulty(fourAdapter.getData().get(position).getName());
                    tv_diffcult.setText("难度(" + fourAdapter.getData().get(position).getDifficultMapping() + ")");
                }
                onRefresh(refreshLayout);
                fourAdapter.setIndex(position);
                fourAdapter.notifyDataSetChanged();
                img_diffcult.setImageResource(R.mipmap.point_down);
                pop.dismiss();
            }
        });

        // Two pay levels only, with no "all" choice. setDefaultSelection sets one before the first
        // request, so a pay level is always in the request.
        List<PayLevelBean> listData = new ArrayList<>();
        PayLevelBean payLevelBean = new PayLevelBean();
        payLevelBean.setName("试用");
        payLevelBean.setValue("FREE");
        listData.add(payLevelBean);
        PayLevelBean payLevelBean1 = new PayLevelBean();
        payLevelBean1.setName("会员");
        payLevelBean1.setValue("R1");
        listData.add(payLevelBean1);
        List payLevelUnModifyBean = Collections.unmodifiableList(listData);
        fiveAdapter.setNewData(payLevelUnModifyBean);
        fiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The request gets the code (FREE or R1), while the label shows the name.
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
        // Defaults applied before the first request. The subject list is this subject alone, music
        // appreciation starts on SIMULATE, and pay level follows the stored VIP flag, which reads
        // false when absent.
        String[] con = {subjectType};
        collegePageModel.setSubjectTypes(con);
        if (subjectType.contains("MUSIC_APPRECIATION")) {
            collegePageModel.setQuestionKind("SIMULATE");
        }
        if (!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
            collegePageModel.setPayLevel("FREE");
            tv_pay.setText("试用");
        } else {
            collegePageModel.setPayLevel("R1");
            tv_pay.setText("会员");
        }
    }

    /**
     * Builds the shared difficulty/pay popup, with the same height rule as the subject popup and a
     * grid for the options.
     */
    private void initPop() {
        popView = getLayoutInflater().inflate(R.layout.screen_student_popview, null, false);
        tv_blank = popView.findViewById(R.id.tv_blank);
        tv_blank.setOnClickListener(this);
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, refreshLayout.getMeasuredHeight());
        // One listener resets both arrows, because the popup does not track which filter opened
        // it.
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
        // Four columns: the 11 difficulty rows take three grid rows, and the two pay rows take
        // one.
        rv_condition.setLayoutManager(new GridLayoutManager(this, 4));
        rv_condition.setHasFixedSize(true);
    }

    /**
     * 选择年份
     */
    public void initPvTime() {
        // The picker returns a full Date, but only its year is formatted and shown. tv_comfirm
        // later reads that text as the year filter.
        builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                String timeStr = dateFormat.format(date);
                tv_pop_tear.setText(timeStr);
            }
        });
        Date selectedDate = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(selectedDate);
        builder.setType(array);
        builder.setTitleText("请选择日期");
        builder.setTitleSize(14);
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 and 11 give the first day of the first year and the
        // last day of the second year. The picker offers only years in that span.
        startDate.set(mYeargList.get(0), 0, 1);
        endDate.set(mYeargList.get(1), 11, 31);
        builder.setRangDate(startDate, endDate);
        builder.isCyclic(false);
        builder.isDialog(true);
        pvTime = builder.build();
        // Pins the picker to the bottom of its dialog. The dialog is then made full width and one
        // third of the screen height, for example 640 px on a 1920 px screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        pvTime.getDialogContainerLayout().setLayoutParams(params);
        Window dailogWindow = pvTime.getDialog().getWindow();
        // getWindow can return null, and the window styling is skipped in that case.
        if (dailogWindow != null) {
            dailogWindow.setWindowAnimations(R.style.bottomDailogAnimation);
            dailogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dailogWindow.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = ScreenUtils.getScreenHeight() / 3;
            dailogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (subjectType.contains("SIGHT_SINGING")) {
            collagePresenter.setMpage(1);
        } else if (subjectType.contains("MUSIC_APPRECIATION")) {
            collagePresenter.setMpage(1);
        } else if (subjectType.contains("MUSIC_THEORY")) {
            collagePresenter.setMpage(1);
        } else {
            collagePresenter.setMpage(1);
        }
        collagePresenter.refreshCollageData(collegePageModel);
    }

    @Override
    public void onLoadMoreRequested() {
        collagePresenter.loadCollageData(collegePageModel);
    }

    @Override
    public void RefreshCollageData(ArrayList<ResultCollegeQuestionPageModel> models) {
        refreshLayout.finishRefresh(500);
        collageStemAdapter.setNewData(null);
        if (models != null && models.size() > 0) {
            collageStemAdapter.setNewData(models);
            collageStemAdapter.notifyDataSetChanged();
            // Five is the page size, so a batch of five or fewer marks the end, and
            // loadMoreEnd(true) hides the load-more footer.
            if (models != null && models.size() <= 5) {
                collageStemAdapter.loadMoreEnd(true);
            }
        } else {
            collageStemAdapter.setNewData(null);
            // A null or empty result shows the no-data layout.
            collageStemAdapter.setEmptyView(R.layout.no_data_empty_view, rv_stem);
            collageStemAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void LoadCollageData(ArrayList<ResultCollegeQuestionPageModel> models) {
        // Appends a later page. A batch of at most five turns load-more off; otherwise
        // loadMoreComplete lets the adapter ask again. An empty batch ends paging.
        if (models != null && models.size() > 0) {
            collageStemAdapter.addData(models);
            if (models != null && models.size() <= 5) {
                collageStemAdapter.setEnableLoadMore(false);
            }
            collageStemAdapter.loadMoreComplete();
        } else {
            collageStemAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void showSelectCondition(SelectConditionBean selectConditionBean) {
        //省
        mAdapter.setNewData(selectConditionBean.getProvinces());
        //知识点（全部为新增的）
        SelectConditionBean.musicTheoryBean musicTheoryBean = new SelectConditionBean.musicTheoryBean();
        musicTheoryBean.setNo(null);
        musicTheoryBean.setTitle("全部");
        // Inserts the "全部" row at index 0 of the bean's own list. Its null number is what makes
        // the knowledge-point dialog clear that filter.
        if (selectConditionBean.getMusicTheoryMaps() != null) {
            selectConditionBean.getMusicTheoryMaps().add(0, musicTheoryBean);
        }
        musicTheoryAdapter.setNewData(selectConditionBean.getMusicTheoryMaps());
        //听音题型
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("全部");
        stringList.add("单音");
        stringList.add("音程音高记写");
        stringList.add("音程性质");
        stringList.add("三和弦音高记写");
        stringList.add("七和弦音高记写");
        stringList.add("三和弦性质");
        stringList.add("七和弦性质");
        stringList.add("节奏听写");
        stringList.add("旋律听写");
        stringList.add("听旋律选调式");
        stringList.add("单选");
        listenSoundAdapter.setNewData(stringList);
        //地区
        ArrayList<String> stringList1 = new ArrayList<>();
        stringList1.add("西方");
        stringList1.add("中国");
        musicAppreciation1Adapter.setNewData(stringList1);
        //类型
        ArrayList<String> stringList2 = new ArrayList<>();
        stringList2.add("听辨");
        stringList2.add("判断");
        stringList2.add("谱例题");
        musicAppreciation2Adapter.setNewData(stringList2);
        if (selectConditionBean.getOrders() != null && selectConditionBean.getOrders().size() >= 2) {
            maxOrder = selectConditionBean.getOrders().get(1);
        }
        // Takes the server's years, then builds the picker from them. initPvTime reads indexes 0
        // and 1, and this size check covers both.
        if (selectConditionBean.getYears() != null && selectConditionBean.getYears().size() >= 2) {
            mYeargList = selectConditionBean.getYears();
            initPvTime();
        }
        if (selectConditionBean.getQuestionKinds() != null && selectConditionBean.getQuestionKinds().size() >= 2) {
            // clear empties the old list object, then the field points at the server list. Both
            // kinds switch to index 1, so the default becomes the second server kind.
            mStringList.clear();
            mStringList = selectConditionBean.getQuestionKinds();
            questionKind = mStringList.get(1);
            questionKindmusicAppreciation = mStringList.get(1);
        }
    }

    /**
     * Passes only the position on to dealCollage, the same path VIP users take.
     */
    public void getExcerciseCount(int position, int type, String kpKnowledgeId) {
        dealCollage(position);
    }

    /**
     * Opens the practice screen for the tapped question. It passes a one-item id list, every
     * question after it in the current list, and the current filter model. Example: with six rows
     * and a tap at position 2, the id list holds row 2's id and the follow-on list holds rows 3, 4
     * and 5.
     */
    public void dealCollage(int position) {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(collageStemAdapter.getData().get(position).getId());
        ArrayList<ResultCollegeQuestionPageModel> kpKnowledgeBeans = new ArrayList<>();
        // Rows before the tapped one are not passed.
        for (int i = position + 1; i < collageStemAdapter.getData().size(); i++) {
            kpKnowledgeBeans.add(collageStemAdapter.getData().get(i));
        }
        startActivity(new Intent(this, GaokaoQuestionTypeActivity.class).putExtras(
                GaokaoQuestionTypeActivity.initParam("高考", ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习, strings, "", true, collageStemAdapter.getData().get(position).getSubjectType(), collageStemAdapter.getData().get(position).getTitle(), collageStemAdapter.getData().get(position).getDifficulty(), collageStemAdapter.getData().get(position).getGrade(), collegePageModel, kpKnowledgeBeans)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionBatchEvent event) {
        event.getQuestionIds();
        for (int i = 0; i < collageStemAdapter.getData().size(); i++) {
            for (int j = 0; j < event.getQuestionIds().length; j++) {
                if (collageStemAdapter.getData().get(i).getId().equals(event.getQuestionIds()[j])) {
                    collageStemAdapter.getData().get(i).setWorkCount(collageStemAdapter.getData().get(i).getWorkCount() + 1);
                }
            }
        }
        // One redraw after all counts have changed.
        collageStemAdapter.notifyDataSetChanged();
    }
}
