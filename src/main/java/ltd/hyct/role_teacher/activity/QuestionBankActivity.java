/*
 * Lets a teacher browse the college question bank, filter it by subject, difficulty and pay level,
 * and pick up to 20 questions to carry to the next assignment screen. A single
 * CollegeQuestionPageModel holds the current filter. The pop-up handlers write into it, and
 * onRefresh or onLoadMoreRequested hand it to CollagePresenterImp, which answers through the
 * Contract.IView callbacks showRefresh, showLoadMore and showSelectCondition. The picks live in
 * selectCollageList, which the list rows, the selected-questions pop-up and
 * RefreshTeacherCollageQuestionEvent events all change, with currentCount and the 已选N题 label kept
 * beside it. The filter pop-ups are sized from measured bar heights, so they are built only after
 * layout, from global-layout callbacks that onResume starts.
 */
package ltd.hyct.role_teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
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
import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.model.event.RefreshTeacherCollageQuestionEvent;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCollageQuestionList;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.SelectConditionBean;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.DynamicTimeFormat;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.adapter.ConditionFiveAdapter;
import ltd.hyct.role_teacher.adapter.ConditionFourAdapter;
import ltd.hyct.role_teacher.adapter.ConditionOneAdapter;
import ltd.hyct.role_teacher.adapter.ConditionThreeAdapter;
import ltd.hyct.role_teacher.adapter.ConditionTwoAdapter;
import ltd.hyct.role_teacher.adapter.QusetionBankCollageAdapter;
import ltd.hyct.role_teacher.adapter.QusetionSelectCollageAdapter;
import ltd.hyct.role_teacher.bean.CollageSubjectModel;
import ltd.hyct.role_teacher.bean.DifficultLevelBean;
import ltd.hyct.role_teacher.bean.GradeTypeBean;
import ltd.hyct.role_teacher.bean.PayLevelBean;
import ltd.hyct.role_teacher.mvp.collagestemmvp.CollageModelImp;
import ltd.hyct.role_teacher.mvp.collagestemmvp.CollagePresenterImp;
import ltd.hyct.role_teacher.mvp.collagestemmvp.Contract;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under /teacher/questionbankActivity. It reads the extras written by
 * getParamas.
 */
@Route(path = "/teacher/questionbankActivity")
public class QuestionBankActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener, Contract.IView {
    /**
     * Both come from the starting Intent and pass unchanged to the next screen. problemType 1
     * leads to SelectTimeActivity and any other value to SelectStudentActivity; it is -2 when the
     * extra is missing.
     */
    String classId;
    int problemType;
    private View popView;
    private ConditionOneAdapter oneAdapter;
    private ConditionTwoAdapter twoAdapter;
    private ConditionThreeAdapter threeAdapter;
    private ConditionFourAdapter fourAdapter;
    private ConditionFiveAdapter fiveAdapter;
    private RecyclerView rv_subject;
    private RecyclerView rv_gride;
    private RecyclerView rv_condition, rv_stem;
    private PopupWindow pop;
    private View subjectPopView;
    /**
     * Number shown in the 已选N题 label. Every update keeps it between 0 and 20, alongside
     * selectCollageList.
     */
    private int currentCount = 0;
    /**
     * flag is copied from tempFlag when the subject pop-up is confirmed and is sent to the next
     * screen with the selection. tempFlag is set to 1 whenever the grade entry is tapped.
     */
    private int flag = 1;//备用参数
    private int tempFlag =1;//备用参数
    /**
     * The one filter request reused for every refresh and load-more. Its fields are overwritten in
     * place, so each confirm branch nulls the fields its subject does not use, or an earlier
     * subject's criteria would still be sent.
     */
    private CollegeQuestionPageModel collagePadgeModel;
    private QusetionBankCollageAdapter collageAdapter;
    /**
     * Questions picked for the assignment, in pick order. They are matched against list rows by
     * id, not by object identity.
     */
    private List<ResultCollegeQuestionPageModel> selectCollageList;
    private SmartRefreshLayout refreshLayout;
    private CollagePresenterImp mCollagePresenter;
    /**
     * collageSubjectType is the subject code chosen in the pop-up, pending until tv_comfirm; it
     * starts as MUSIC_THEORY to match setDefaultSelection. id_2 holds the id of the entry last
     * removed from the selected-questions pop-up.
     */
    private String collageSubjectType = "MUSIC_THEORY", id_2;
    private TextView tv_blank, tv_subject, tv_diffcult, tv_pay, tv_real_stem, tv_simulate_stem, tv_sub_blank, tv_cancel, tv_comfirm, tv_year, tv_area, tv_order_number;
    TextView tv_next, tv_select_exsercise;
    private RelativeLayout rl_select_condition, rl_year, rl_area, rl_order_number;
    LinearLayout middle_ll, difficulty_ll, pay_ll, ll_condition, ll_next, ll_selected_stem;
    private ImageView img_subject, img_diffcult, img_pay, img_year, img_area, img_order_number;
    ImageView img_stem_detail;
    /**
     * selecHeight is the measured condition bar height and titleHeight the top bar height. Both
     * are subtracted from the screen height to size the two filter pop-ups.
     */
    private int selecHeight;
    private RelativeLayout rl_teacher_select_condition_music_appreciation, rl_teacher_select_condition_music_theory, rl_teacher_select_condition_listen_sound;
    private RelativeLayout rl_pop_music_appreciation_1, rl_pop_music_appreciation_2, rl_pop_music_appreciation_3, rl_pop__music_theory_knowledge, rl_pop_listen_sound_knowledge;
    private RelativeLayout rl_order_number_music_theory, rl_order_number_listen_sound;
    private TextView tv_real_stem_music_appreciation, tv_simulate_stem_music_appreciation;
    /**
     * questionKind is the question-kind code sent for sight singing and
     * questionKindmusicAppreciation the one sent for music appreciation. Both are taken from
     * mStringList.
     */
    private String questionKind, questionKindmusicAppreciation;
    private TextView tv_pop_music_appreciation_1, tv_pop_music_appreciation_2, tv_pop_music_appreciation_3, tv_pop_music_theory_knowledge, tv_pop_listen_sound_knowledge;
    private TextView tv_order_number_music_theory, tv_order_number_listen_sound;
    private OrderNumberAdapter musicAppreciation1Adapter;
    private OrderNumberAdapter musicAppreciation2Adapter;
    private OrderNumberAdapter mBookNameAdapter;
    private QuestionBankMusicTheoryAdapter musicTheoryAdapter;
    private QuestionBankListenSoundAdapter listenSoundAdapter;
    private OrderNumberAdapter mAdapter;
    private View layoutop;
    private int titleHeight;
    private int bottomHeight;
    /**
     * Column flags handed to the time picker. Only the first column, the year, is enabled, and
     * onTimeSelect reads only the year from the picked date.
     */
    private boolean[] array = {true, false, false, false, false, false};
    private TimePickerView pvTime;
    private TimePickerBuilder builder;
    /**
     * Upper bound for the sight-singing start-number picker. It stays 1000 until a server total or
     * the orders list replaces it, and loadMaxOrder resets it to 1000 on error.
     */
    private int maxOrder = 1000;
    /**
     * Read from the Intent. When false, the pay filter is pinned to FREE and tapping pay_ll does
     * nothing.
     */
    private boolean canLoadVip = true; // 默认可以

    @Override
    protected int getContentView() {
        return R.layout.activity_question_bank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("题库");
        setRightText("取消");
        initParams();
        initView();//初始化；
        getStastuBarHeight(this);
        // Subscribes addCollageStem to RefreshTeacherCollageQuestionEvent. onDestroy removes the
        // subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both filter pop-ups are created in the same layout callback, so this schedules
        // measurement only while they are missing. Once they are built, later resumes skip it.
        if (subjectPop == null || pop == null) {
            measureHeight();
        }
    }

    private int statusHeight;

    /**
     * Looks up the platform dimension status_bar_height by name. If the lookup yields no id,
     * statusHeight stays 0 and the pop-ups are sized without that deduction.
     */
    public void getStastuBarHeight(Context mContext) {
        Resources resources = mContext.getResources();
        int resoutceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resoutceId > 0) {
            statusHeight = resources.getDimensionPixelSize(resoutceId);
        }
    }

    private void measureHeight() {
        // Each listener removes itself on its first call, so it runs once per measureHeight. The
        // condition bar listener is added only inside the top bar callback, so initPop and
        // initSubjectPop run once titleHeight and selecHeight are both known. bottomHeight is
        // recorded separately from ll_next.
        ll_next.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomHeight = ll_next.getMeasuredHeight();
                ll_next.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        layoutop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                titleHeight = layoutop.getMeasuredHeight();

                ll_condition.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ll_condition.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        selecHeight = ll_condition.getMeasuredHeight();
                        initPop();
                        initSubjectPop();
                    }
                });
            }
        });

    }

    /**
     * Builds the shared pop-up that shows either the difficulty list or the pay list, depending on
     * which adapter onClick attaches to rv_condition. Its height is the UIUtils screen value minus
     * the top bar, condition bar and status bar heights: 1920 with 150, 120 and 60 gives 1590
     * pixels.
     */
    private void initPop() {
        popView = getLayoutInflater().inflate(R.layout.screen_popview, null, false);
        tv_blank = popView.findViewById(R.id.tv_blank);
        tv_blank.setOnClickListener(this);
        pop = new PopupWindow(popView, RecyclerView.LayoutParams.MATCH_PARENT, UIUtils.getScreenInfo(false, this) - titleHeight - selecHeight - statusHeight);
        // Any dismissal resets both arrows to point down, because this one pop-up serves both the
        // difficulty filter and the pay filter.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pop.dismiss();
                img_pay.setImageResource(R.mipmap.point_down);
                img_diffcult.setImageResource(R.mipmap.point_down);
            }
        });
        // A background drawable together with setOutsideTouchable lets a tap outside the window
        // close it.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        rv_condition = popView.findViewById(R.id.scree_rv);
        rv_condition.setLayoutManager(new GridLayoutManager(this, 4));
        rv_condition.setHasFixedSize(true);
        // Fills the difficulty and pay adapters only now, once pop exists, because their click
        // handlers dismiss it.
        initOtherData();
    }

    /**
     * Builds the subject pop-up: a grade row, a subject row and one condition panel per subject,
     * of which twoAdapter's handler keeps one visible. Choices made here stay pending until
     * tv_comfirm copies them into collagePadgeModel; tv_cancel and tv_sub_blank only close the
     * pop-up.
     */
    private void initSubjectPop() {
        subjectPopView = getLayoutInflater().inflate(R.layout.screen_gride_popview, null, false);
        tv_sub_blank = subjectPopView.findViewById(R.id.tv_sub_blank);
        tv_sub_blank.setOnClickListener(this);
        subjectPop = new PopupWindow(subjectPopView, RecyclerView.LayoutParams.MATCH_PARENT, UIUtils.getScreenInfo(false, this) - titleHeight - selecHeight - statusHeight);
        subjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                subjectPop.dismiss();
                img_subject.setImageResource(R.mipmap.point_down);
            }
        });
        subjectPop.setBackgroundDrawable(new ColorDrawable());
        subjectPop.setOutsideTouchable(false);
        subjectPop.setFocusable(true);
        rv_gride = subjectPopView.findViewById(R.id.scree_gride_rv);
        rv_gride.setHasFixedSize(true);
        rv_gride.setLayoutManager(new GridLayoutManager(this, 4));
        rv_subject = subjectPopView.findViewById(R.id.subject_subject_rv);
        rv_subject.setLayoutManager(new GridLayoutManager(this, 4));
        rv_subject.setHasFixedSize(true);
        tv_comfirm = subjectPopView.findViewById(R.id.tv_comfirm);
        tv_comfirm.setOnClickListener(this);
        tv_cancel = subjectPopView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rl_select_condition = subjectPopView.findViewById(R.id.rl_select_condition);//视唱
        rl_teacher_select_condition_music_appreciation = subjectPopView.findViewById(R.id.rl_teacher_select_condition_music_appreciation);//音乐常识
        rl_teacher_select_condition_music_theory = subjectPopView.findViewById(R.id.rl_teacher_select_condition_music_theory);//乐理
        rl_teacher_select_condition_listen_sound = subjectPopView.findViewById(R.id.rl_teacher_select_condition_listen_sound);//听音
        rl_year = subjectPopView.findViewById(R.id.rl_pop_year);//年份
        rl_area = subjectPopView.findViewById(R.id.rl_area);//区域
        rl_order_number = subjectPopView.findViewById(R.id.rl_order_number);//序号
        rl_year.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_order_number.setOnClickListener(this);
        tv_real_stem = subjectPopView.findViewById(R.id.tv_real_stem);//真题
        tv_real_stem.setOnClickListener(this);
        tv_simulate_stem = subjectPopView.findViewById(R.id.tv_simulate_stem);//模拟题
        tv_simulate_stem.setOnClickListener(this);
        // Holds either a year or a book name. Its hint, 年份 or 版本, is the marker that confirm, the
        // order picker and loadMaxOrder check to tell which one it holds.
        tv_year = subjectPopView.findViewById(R.id.tv_pop_tear);//年份或版本
        tv_area = subjectPopView.findViewById(R.id.tv_area);//区域
        tv_order_number = subjectPopView.findViewById(R.id.tv_order_number);//序号
        img_year = subjectPopView.findViewById(R.id.img_pop_year);//年份
        img_area = subjectPopView.findViewById(R.id.img_area);//区域
        img_order_number = subjectPopView.findViewById(R.id.img_order_number);//序号
        //音乐常识
        rl_pop_music_appreciation_1 = subjectPopView.findViewById(R.id.rl_pop_music_appreciation_1);
        rl_pop_music_appreciation_2 = subjectPopView.findViewById(R.id.rl_pop_music_appreciation_2);
        rl_pop_music_appreciation_3 = subjectPopView.findViewById(R.id.rl_pop_music_appreciation_3);
        rl_pop_music_appreciation_1.setOnClickListener(this);
        rl_pop_music_appreciation_2.setOnClickListener(this);
        rl_pop_music_appreciation_3.setOnClickListener(this);
        tv_real_stem_music_appreciation = subjectPopView.findViewById(R.id.tv_real_stem_music_appreciation);//真题
        tv_real_stem_music_appreciation.setOnClickListener(this);
        tv_simulate_stem_music_appreciation = subjectPopView.findViewById(R.id.tv_simulate_stem_music_appreciation);//模拟题
        tv_simulate_stem_music_appreciation.setOnClickListener(this);
        tv_pop_music_appreciation_1 = subjectPopView.findViewById(R.id.tv_pop_music_appreciation_1);
        tv_pop_music_appreciation_2 = subjectPopView.findViewById(R.id.tv_pop_music_appreciation_2);
        tv_pop_music_appreciation_3 = subjectPopView.findViewById(R.id.tv_pop_music_appreciation_3);
        // 乐理点击事件
        rl_pop__music_theory_knowledge = subjectPopView.findViewById(R.id.rl_pop__music_theory_knowledge);
        rl_pop__music_theory_knowledge.setOnClickListener(this);
        rl_order_number_music_theory = subjectPopView.findViewById(R.id.rl_order_number_music_theory);
        rl_order_number_music_theory.setOnClickListener(this);
        tv_pop_music_theory_knowledge = subjectPopView.findViewById(R.id.tv_pop_music_theory_knowledge);
        tv_order_number_music_theory = subjectPopView.findViewById(R.id.tv_order_number_music_theory);
        // 听音
        rl_pop_listen_sound_knowledge = subjectPopView.findViewById(R.id.rl_pop_listen_sound_knowledge);
        rl_pop_listen_sound_knowledge.setOnClickListener(this);
        rl_order_number_listen_sound = subjectPopView.findViewById(R.id.rl_order_number_listen_sound);
        rl_order_number_listen_sound.setOnClickListener(this);
        tv_pop_listen_sound_knowledge = subjectPopView.findViewById(R.id.tv_pop_listen_sound_knowledge);//听音
        tv_order_number_listen_sound = subjectPopView.findViewById(R.id.tv_order_number_listen_sound);//听音
        // Must follow the lookups above, since the subject click handler installed by initData
        // shows and hides these panels.
        initData();
    }

    /**
     * Sets the first filter: subject MUSIC_THEORY, no difficulty (all levels), and a pay level
     * chosen by canLoadVip, either FREE shown as 试用 or R1 shown as 会员. initView binds tv_pay
     * before calling this.
     */
    public void setDefaultSelection() {
        String[] array = new String[]{"MUSIC_THEORY"};//默认状态为乐理
        collagePadgeModel.setSubjectTypes(array);

        //难度
        collagePadgeModel.setDifficulty(null);
        // 根据canLoadVip设置默认付费等级
        if (!canLoadVip) {
            collagePadgeModel.setPayLevel("FREE");
            tv_pay.setText("试用");
            return;
        } else {
            collagePadgeModel.setPayLevel("R1");
            tv_pay.setText("会员");
        }
    }

    /**
     * Fills the grade list with the single entry 艺考. The subject list gets four codes in this
     * order: MUSIC_THEORY, LISTENING_SOUND, SIGHT_SINGING, MUSIC_APPRECIATION.
     */
    private void initData() {
        oneAdapter = new ConditionOneAdapter();
        twoAdapter = new ConditionTwoAdapter();
        threeAdapter = new ConditionThreeAdapter();
        List<GradeTypeBean> mList = new ArrayList<>();
        GradeTypeBean gradeTypeBean = new GradeTypeBean();
        gradeTypeBean.setName("艺考");
        mList.add(gradeTypeBean);
        List<GradeTypeBean> list = Collections.unmodifiableList(mList);
        oneAdapter.setNewData(list);
        rv_gride.setAdapter(oneAdapter);
        oneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Re-attaches the subject list and sets collageSubjectType back to the subject
                // twoAdapter has marked, so a grade tap keeps the current subject choice.
                tempFlag = 1;
                rv_subject.setAdapter(twoAdapter);
                for (int i = 0; i < twoAdapter.getData().size(); i++) {
                    if (i == twoAdapter.getIndex()) {
                        collageSubjectType = twoAdapter.getData().get(i).getSubCode();

                    }
                }
                oneAdapter.setIndex(position);
                oneAdapter.notifyDataSetChanged();
            }
        });
        //科目选择
        List<CollageSubjectModel> mList2 = new ArrayList<>();
        CollageSubjectModel musicMode = new CollageSubjectModel();
        musicMode.setName("乐理");
        musicMode.setSubCode("MUSIC_THEORY");
        mList2.add(musicMode);

        CollageSubjectModel musicMode2 = new CollageSubjectModel();
        musicMode2.setName("听音");
        musicMode2.setSubCode("LISTENING_SOUND");
        mList2.add(musicMode2);

        CollageSubjectModel musicMode5 = new CollageSubjectModel();
        musicMode5.setName("视唱");
        musicMode5.setSubCode("SIGHT_SINGING");
        mList2.add(musicMode5);

        CollageSubjectModel musicMode3 = new CollageSubjectModel();
        musicMode3.setName("音乐常识");
        musicMode3.setSubCode("MUSIC_APPRECIATION");
        mList2.add(musicMode3);
        List<CollageSubjectModel> list2 = Collections.unmodifiableList(mList2);
        twoAdapter.setNewData(list2);
        rv_subject.setAdapter(twoAdapter);
        twoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the pending subject changes here; collagePadgeModel is left alone until
                // confirm. The matching condition panel is shown and the other three hidden, and
                // any code other than the three named ones falls to the listening panel.
                collageSubjectType = twoAdapter.getData().get(position).getSubCode();
                twoAdapter.setIndex(position);
                twoAdapter.notifyDataSetChanged();
                if ("SIGHT_SINGING".equals(twoAdapter.getData().get(position).getSubCode())) {
                    // Sight singing sets questionKind back to the first kind, as tv_real_stem
                    // does. Both branches read mStringList only when it has at least two entries.
                    if (mStringList.size() > 1) {
                        questionKind = mStringList.get(0);//默认真题
                    }
                    rl_select_condition.setVisibility(View.VISIBLE);
                    rl_teacher_select_condition_music_appreciation.setVisibility(View.GONE);
                    rl_teacher_select_condition_music_theory.setVisibility(View.GONE);
                    rl_teacher_select_condition_listen_sound.setVisibility(View.GONE);
                } else if ("MUSIC_APPRECIATION".equals(twoAdapter.getData().get(position).getSubCode())) {
                    // This sets questionKind, not questionKindmusicAppreciation, to the second
                    // kind. The appreciation request itself sends questionKindmusicAppreciation.
                    if (mStringList.size() > 1) {
                        questionKind = mStringList.get(1);
                    }
                    rl_select_condition.setVisibility(View.GONE);
                    rl_teacher_select_condition_music_appreciation.setVisibility(View.VISIBLE);
                    rl_teacher_select_condition_music_theory.setVisibility(View.GONE);
                    rl_teacher_select_condition_listen_sound.setVisibility(View.GONE);
                } else if ("MUSIC_THEORY".equals(twoAdapter.getData().get(position).getSubCode())) {
                    rl_select_condition.setVisibility(View.GONE);
                    rl_teacher_select_condition_music_appreciation.setVisibility(View.GONE);
                    rl_teacher_select_condition_music_theory.setVisibility(View.VISIBLE);
                    rl_teacher_select_condition_listen_sound.setVisibility(View.GONE);
                } else {
                    rl_select_condition.setVisibility(View.GONE);
                    rl_teacher_select_condition_music_appreciation.setVisibility(View.GONE);
                    rl_teacher_select_condition_music_theory.setVisibility(View.GONE);
                    rl_teacher_select_condition_listen_sound.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the difficulty list with 全部 plus ten steps, and the pay list with 试用/FREE and 会员/R1.
     * Each pick writes to collagePadgeModel, refreshes at once without waiting for a confirm, and
     * closes pop.
     */
    public void initOtherData() {
        fourAdapter = new ConditionFourAdapter();
        fiveAdapter = new ConditionFiveAdapter();
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        List<DifficultLevelBean> mList4 = new ArrayList<>();
        DifficultLevelBean bean0 = new DifficultLevelBean("全部", "全部");
        mList4.add(bean0);
        for (float i = 1; i < 11; i++) {
            DifficultLevelBean difficultLevelBean = new DifficultLevelBean();
            // A step's name is 0.1 × i with one decimal, and that name is the difficulty value
            // sent. Its label is the integer part of 10 × (1.1 − v) plus 级, so 0.1 maps to 10级 and
            // 1.0 maps to 1级.
            double v = 0.1 * i;//0.1 0.2 ... 1.0
            difficultLevelBean.setName(decimalFormat.format(v));
            difficultLevelBean.setDifficultMapping((int) (10 * (1.1 - v)) + "级");//难度值越高级别越低
            mList4.add(difficultLevelBean);
        }
        List<DifficultLevelBean> list4 = Collections.unmodifiableList(mList4);
        fourAdapter.setNewData(list4);//初始化难度；
        fourAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 全部 clears the difficulty so the request carries none. Any other entry sends its
                // name, such as 0.3, and shows its level in the label.
                if (fourAdapter.getData().get(position).getName().equals("全部")) {
                    collagePadgeModel.setDifficulty(null);
                    tv_diffcult.setText("难度");
                } else {
                    collagePadgeModel.setDifficulty(fourAdapter.getData().get(position).getName());
                    tv_diffcult.setText("难度(" + fourAdapter.getData().get(position).getDifficultMapping() + ")");
                }
                // onRefresh recomputes the start page from the current subject's number field, so
                // changing the difficulty keeps that offset.
                onRefresh(refreshLayout);
                fourAdapter.setIndex(position);
                fourAdapter.notifyDataSetChanged();
                img_diffcult.setImageResource(R.mipmap.point_down);
                pop.dismiss();
            }
        });
        List<PayLevelBean> mList5 = new ArrayList<>();
        PayLevelBean paylevelBean = new PayLevelBean();
        paylevelBean.setName("试用");
        paylevelBean.setValue("FREE");
        mList5.add(paylevelBean);
        PayLevelBean paylevelBean2 = new PayLevelBean();
        paylevelBean2.setName("会员");
        paylevelBean2.setValue("R1");
        mList5.add(paylevelBean2);
        List<PayLevelBean> list5 = Collections.unmodifiableList(mList5);
        fiveAdapter.setNewData(list5);
        fiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the code, FREE or R1, while the label shows the matching name.
                collagePadgeModel.setPayLevel(fiveAdapter.getData().get(position).getValue());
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
     * Runs on the main thread when a RefreshTeacherCollageQuestionEvent is posted. Every loaded
     * row with the event's id is flagged as selected, the event's model is appended to
     * selectCollageList, and the count rises, capped at 20.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCollageStem(RefreshTeacherCollageQuestionEvent model) {
        for (int i = 0; i < collageAdapter.getData().size(); i++) {
            if (collageAdapter.getData().get(i).getId().equals(model.getModel().getId()) && !collageAdapter.getData().get(i).isSelect()) {
                collageAdapter.getData().get(i).setSelect(true);
                collageAdapter.notifyDataSetChanged();
            }
        }
        selectCollageList.add(model.getModel());
        selectCollageAdapterm.notifyDataSetChanged();
        currentCount = currentCount < 20 ? currentCount + 1 : 20;
        tv_select_exsercise.setText("已选" + currentCount + "题");
    }

    /**
     * Binds the views and wires the list and its adapters. It ends by attaching the presenter,
     * asking it for the filter options through dealData, and requesting the first page with the
     * defaults.
     */
    private void initView() {
        // Default question kinds, used until showSelectCondition supplies the server's list. Both
        // kinds start at the first entry.
        mStringList = new ArrayList<>();
        mStringList.add("REAL");
        mStringList.add("SIMULATE");
        questionKind = mStringList.get(0);//默认真题
        questionKindmusicAppreciation = mStringList.get(0);//默认真题

        LinearLayout leftBackLayout = findViewById(R.id.common_back);
        if (leftBackLayout != null) {
            // The back arrow asks for confirmation in a full-screen CustomPopWindow. 返回 closes it
            // and finishes the activity; 留下 and the close icon only close it.
            leftBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 展示Dailog
                    getLayoutInflater();
                    View inflate = LayoutInflater.from(QuestionBankActivity.this).inflate(R.layout.layout_show_confirm_dialog, null);
                    ((TextView)inflate.findViewById(R.id.tv_exit_prompt_content)).setText("您正在布置题目哦，确定返回吗");
                    inflate.findViewById(R.id.tv_exit_prompt).setVisibility(View.GONE);
                    Button btn_sure = inflate.findViewById(R.id.btn_sure);
                    btn_sure.setText("返回");
                    Button btn_cancel = inflate.findViewById(R.id.btn_cancel);
                    btn_cancel.setText("留下");
                    // 关闭
                    inflate.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadPop.dissmiss();
                        }
                    });
                    // 留下
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadPop.dissmiss();
                        }
                    });
                    // 确定
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadPop.dissmiss();
                            // 返回上一页
                            finish();
                        }
                    });
                    // uploadPop is assigned after the three listeners are set. The listeners read
                    // the field only when tapped, and by then it holds this pop-up.
                    uploadPop = new CustomPopWindow.PopupWindowBuilder(QuestionBankActivity.this)
                            .setView(inflate)
                            .setAnimationStyle(R.style.CustomPopWindowStyle)
                            .size(QuestionBankActivity.this.getWindowManager().getDefaultDisplay().getWidth(), QuestionBankActivity.this.getWindowManager().getDefaultDisplay().getHeight())
                            .create()
                            .showAtLocation(QuestionBankActivity.this.findViewById(R.id.ll_activity_question_bank), Gravity.BOTTOM, 0, 0);
                }
            });

        }
        // mAdapter holds provinces, mBookNameAdapter the book names, and the two appreciation
        // adapters the region and type choices. showSelectCondition fills them all.
        mAdapter = new OrderNumberAdapter();
        mBookNameAdapter = new OrderNumberAdapter();
        musicAppreciation1Adapter = new OrderNumberAdapter();
        musicAppreciation2Adapter = new OrderNumberAdapter();
        musicTheoryAdapter = new QuestionBankMusicTheoryAdapter();
        listenSoundAdapter = new QuestionBankListenSoundAdapter();
        selectCollageAdapterm = new QusetionSelectCollageAdapter();
        selectCollageAdapterm.setHasStableIds(true);
        ll_condition = findViewById(R.id.ll_condition);
        ll_next = findViewById(R.id.ll_next);
        middle_ll = findViewById(R.id.middle_ll);
        middle_ll.setOnClickListener(this);
        layoutop = findViewById(R.id.layout_top);
        difficulty_ll = findViewById(R.id.difficulty_ll);
        difficulty_ll.setOnClickListener(this);
        pay_ll = findViewById(R.id.pay_ll);
        pay_ll.setOnClickListener(this);
        selectCollageList = new ArrayList<>();
        collagePadgeModel = new CollegeQuestionPageModel();
        refreshLayout = findViewById(R.id.refresh_layout);
        collageAdapter = new QusetionBankCollageAdapter();
        collageAdapter.setHasStableIds(true);
        rv_stem = findViewById(R.id.content_rv);
        tv_select_exsercise = findViewById(R.id.tv_select_exsercise);
        img_stem_detail = findViewById(R.id.img_stem_detail);
        ll_selected_stem = findViewById(R.id.ll_selected_stem);
        ll_selected_stem.setOnClickListener(this);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_subject = findViewById(R.id.tv_subject);
        img_subject = findViewById(R.id.img_subject);
        tv_diffcult = findViewById(R.id.tv_diffcult);
        img_diffcult = findViewById(R.id.img_diffcult);
        tv_pay = findViewById(R.id.tv_pay);
        img_pay = findViewById(R.id.img_pay);
        // Tells the row adapter whether the latest scroll moved with dy above 0.
        rv_stem.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    collageAdapter.setScroll(true);
                } else {
                    collageAdapter.setScroll(false);
                }
            }
        });

        // The layout only does pull-to-refresh; paging comes from the adapter's load-more
        // callback, onLoadMoreRequested.
        ClassicsHeader header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        header.setLastUpdateTime(new Date(System.currentTimeMillis()));
        header.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        refreshLayout.setEnableLoadMore(false);//关闭上拉加载
        refreshLayout.setOnRefreshListener(this);
        rv_stem.setLayoutManager(new LinearLayoutManager(this));
        rv_stem.setHasFixedSize(true);
        rv_stem.setAdapter(collageAdapter);
        collageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Opens the detail screen with the question's id, the current selection list and
                // the question's pay level.
                startActivity(new Intent(QuestionBankActivity.this, CollageStemDetailActivity.class).putExtras(CollageStemDetailActivity.getParam(collageAdapter.getData().get(position).getId(), (ArrayList<ResultCollegeQuestionPageModel>) selectCollageList, collageAdapter.getData().get(position).getPayLevel())));
            }
        });
        collageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a child view in a row toggles that question in or out of the selection.
                selectCollageStem(position);
            }
        });
        // Must come before refreshData so the first request already carries the default subject
        // and pay level.
        setDefaultSelection();
        collageAdapter.setOnLoadMoreListener(this);//设置加载更新；
        mCollagePresenter = new CollagePresenterImp(new CollageModelImp());
        mCollagePresenter.attach(this);
        mCollagePresenter.dealData();
        mCollagePresenter.refreshData(collagePadgeModel);
    }

    /**
     * Builds the year-only picker, bounded from 1 January of mYeargList's first entry to 31
     * December of its second. It is called only from showSelectCondition when at least two years
     * arrive; otherwise pvTime stays null and rl_pop_year shows a toast.
     */
    public void initPvTime() {
        builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Keeps only the four-digit year. It then clears the start number and queries
                // maxOrder again for the new year.
                String format = new SimpleDateFormat("yyyy").format(date);
                tv_year.setText(format);
                tv_order_number.setText("");
                // 重新查询最大序号值
                loadMaxOrder();
            }
        });
        Date startDate = new Date();
        Calendar selectedDate = new GregorianCalendar();
        selectedDate.setTime(startDate);
        builder.setType(array);
        builder.setTitleText("请选择日期");
        builder.setTitleSize(14);
        //控制时间范围
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.set(mYeargList.get(0), 0, 1);
        endCalendar.set(mYeargList.get(1), 11, 31);
        builder.setRangDate(startCalendar, endCalendar);

        builder.isCyclic(false);
        builder.isDialog(true);
        pvTime = builder.build();
        // The dialog content is stretched to full width and anchored at the bottom. The window is
        // then set to the full screen width and a third of the screen height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        pvTime.getDialogContainerLayout().setLayoutParams(params);
        Window window = pvTime.getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.bottomDailogAnimation);  //添加动画
            window.setGravity(Gravity.BOTTOM);  // 此处可以设置dialog显示的位置
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = ScreenUtils.getScreenHeight() / 3;
            window.setAttributes(lp);
        }

    }

    /**
     * Toggles the row at position. Deselecting clears its flag, drops the selected entry with the
     * same id and lowers the count, never below 0. Selecting is refused with a toast once 20
     * questions are held; otherwise the row is flagged and appended and the count rises to at most
     * 20. Only that row is redrawn.
     */
    public void selectCollageStem(int position) {
        if (collageAdapter.getData().get(position).isSelect()) {
            collageAdapter.getData().get(position).setSelect(false);
            if (selectCollageList.size() > 0) {
                for (int i = 0; i < selectCollageList.size(); i++) {
                    // Matched by id because the selection can hold objects from an earlier load or
                    // from an event, not this row's instance.
                    if (collageAdapter.getData().get(position).getId().equals(selectCollageList.get(i).getId())) {
                        selectCollageList.remove(selectCollageList.get(i));
                        break;
                    }
                }
                selectCollageList.remove(collageAdapter.getData().get(position));
            }
            currentCount = currentCount >= 1 ? (currentCount - 1) : 0;
            tv_select_exsercise.setText("已选" + currentCount + "题");
        } else {
            if (selectCollageList.size() >= 20) {
                ToastUtils.showShort(this, "题目已达到上限");
                return;
            }
            collageAdapter.getData().get(position).setSelect(true);
            selectCollageList.add(collageAdapter.getData().get(position));
            currentCount = currentCount < 20 ? (currentCount + 1) : 20;
            tv_select_exsercise.setText("已选" + currentCount + "题");
        }
        collageAdapter.notifyItemChanged(position);
    }

    @Override
    protected void setRightAction(View view) {
        finish();
    }

    @Override
    protected void setTitle(String text) {
        super.setTitle(text);
    }

    @Override
    protected void setRightText(String text) {
        super.setRightText(text);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (collageSubjectType.contains("SIGHT_SINGING")) {
            mCollagePresenter.setMpage(1);
        } else if (collageSubjectType.contains("MUSIC_APPRECIATION")) {
            mCollagePresenter.setMpage(TextUtils.isEmpty(tv_pop_music_appreciation_3.getText().toString()) ? 1 : Integer.parseInt(tv_pop_music_appreciation_3.getText().toString()) / 10 + 1);

        } else if (collageSubjectType.contains("MUSIC_THEORY")) {
            mCollagePresenter.setMpage(TextUtils.isEmpty(tv_order_number_music_theory.getText().toString()) ? 1 : Integer.parseInt(tv_order_number_music_theory.getText().toString()) / 10 + 1);
        } else {
            mCollagePresenter.setMpage(TextUtils.isEmpty(tv_order_number_listen_sound.getText().toString()) ? 1 : Integer.parseInt(tv_order_number_listen_sound.getText().toString()) / 10 + 1);
        }
        mCollagePresenter.refreshData(collagePadgeModel);
    }

    @Override
    public void onLoadMoreRequested() {
        mCollagePresenter.loadMoreData(collagePadgeModel);
    }

    /**
     * problemType defaults to -2 and canLoadVip to true when the caller leaves them out.
     */
    private void initParams() {
        classId = getIntent().getStringExtra("classId");
        problemType = getIntent().getIntExtra("problemType", -2);
        canLoadVip = getIntent().getBooleanExtra("canLoadVip", true);
    }

    /**
     * Builds the extras initParams reads, under the same three keys.
     */
    public static Bundle getParamas(String classId, int problemType, boolean canLoadVip) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putInt("problemType", problemType);
        bundle.putBoolean("canLoadVip", canLoadVip);
        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Places the selected-questions pop-up so that its bottom edge meets the top of rootView: y is
     * the view's screen y minus the pop-up height.
     */
    public void showUp(View rootView) {
        //得到rootView的坐标
        int[] location =new int[2];
        rootView.getLocationOnScreen(location);
        selectedStemPop.showAtLocation(rootView, 0, location[0], location[1] - selectedStemPop.getHeight());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_selected_stem) {//查看本次练习
            // The pop-up is rebuilt on every tap so its list reflects the current selection.
            initSelectedStemPop();//初始化查看本次练习弹框
            showUp(findViewById(R.id.ll_activity_question_bank));
        } else if (view.getId() == R.id.tv_next) {//下一页
            // Hands on the class, problem type, flag and selection, then finishes this screen.
            if (1 == problemType){
                startActivity(new Intent(QuestionBankActivity.this, SelectTimeActivity.class).putExtras(SelectTimeActivity.getCollageParamas(classId,problemType, flag,selectCollageList)));
            }else{
                startActivity(new Intent(QuestionBankActivity.this, SelectStudentActivity.class).putExtras(SelectStudentActivity.getCollageParamas(classId,problemType, flag, selectCollageList)));
            }
            finish();
        } else if (view.getId() == R.id.middle_ll) {//科目选择
            // Tapping the subject bar toggles its pop-up, and the arrow icon follows the new
            // state.
            if (subjectPop.isShowing()) {
                subjectPop.dismiss();
                img_subject.setImageResource(R.mipmap.point_down);
            } else {
                subjectPop.showAsDropDown(ll_condition, 0, 0);
                img_subject.setImageResource(R.mipmap.point_up);
            }
        } else if (view.getId() == R.id.difficulty_ll) {//难度选择
            if (pop.isShowing()) {
                pop.dismiss();
                img_diffcult.setImageResource(R.mipmap.point_down);
            } else {
                img_diffcult.setImageResource(R.mipmap.point_up);
                // Points the shared pop at the difficulty adapter before opening it; pay_ll swaps
                // in fiveAdapter instead.
                rv_condition.setAdapter(fourAdapter);
                pop.showAsDropDown(ll_condition, 0, 0);
            }
        } else if (view.getId() == R.id.pay_ll) {//付费选择
            if (!canLoadVip) {
                return;
            }
            if (pop.isShowing()) {
                pop.dismiss();
                img_pay.setImageResource(R.mipmap.point_down);
            } else {
                rv_condition.setAdapter(fiveAdapter);
                img_pay.setImageResource(R.mipmap.point_up);
                pop.showAsDropDown(ll_condition, 0, 0);
            }
        } else if (view.getId() == R.id.tv_blank) {//点击弹框空白区域关闭弹框
            img_pay.setImageResource(R.mipmap.point_down);
            img_diffcult.setImageResource(R.mipmap.point_down);
            pop.dismiss();
        } else if (view.getId() == R.id.tv_comfirm) {//二级弹框确定按钮；
            // Confirm commits the pending choices: flag from tempFlag, the single subject code,
            // then only the fields that subject uses. All other fields are set to null so another
            // subject's criteria are not sent.
            flag = tempFlag;
            String[] array;
            if (collageSubjectType != null) {
                array = new String[]{collageSubjectType};
            } else {
                array = new String[]{};
            }
            collagePadgeModel.setSubjectTypes(array);
            if (collageSubjectType.contains("SIGHT_SINGING")) {
                // Sight singing sends the start number and the province from MyApplication. It
                // sends bookName or year depending on tv_year's hint.
                collagePadgeModel.setNum(tv_order_number.getText().toString());
                collagePadgeModel.setArea(MyApplication.getBaseInstance().getProvince());
                if (tv_year.getHint().equals("版本")) {
                    collagePadgeModel.setBookName(tv_year.getText().toString());
                    collagePadgeModel.setYear(null);
                } else {
                    collagePadgeModel.setBookName(null);
                    collagePadgeModel.setYear(tv_year.getText().toString());
                }
                collagePadgeModel.setQuestionKind(questionKind);
                collagePadgeModel.setCountryType(null);
                collagePadgeModel.setUseType(null);
                collagePadgeModel.setVersion(null);
                collagePadgeModel.setKnowledges(null);
                collagePadgeModel.setQuestionTypes(null);
                collagePadgeModel.setExamField(null);

            } else if (collageSubjectType.contains("MUSIC_APPRECIATION")) {
                // Music appreciation sends its own question kind, plus region and type when
                // chosen, and null when those fields are empty.
                collagePadgeModel.setArea(null);
                collagePadgeModel.setYear(null);
                collagePadgeModel.setBookName(null);
                collagePadgeModel.setQuestionKind(questionKindmusicAppreciation);
                if (!TextUtils.isEmpty(tv_pop_music_appreciation_1.getText().toString())) {
                    collagePadgeModel.setCountryType(tv_pop_music_appreciation_1.getText().toString());
                } else {
                    collagePadgeModel.setCountryType(null);
                }
                if (!TextUtils.isEmpty(tv_pop_music_appreciation_2.getText().toString())) {
                    collagePadgeModel.setUseType(tv_pop_music_appreciation_2.getText().toString());
                } else {
                    collagePadgeModel.setUseType(null);
                }
                collagePadgeModel.setNum(null);
                collagePadgeModel.setVersion(null);
                collagePadgeModel.setKnowledges(null);
                collagePadgeModel.setQuestionTypes(null);
                collagePadgeModel.setExamField(null);

            } else if (collageSubjectType.contains("MUSIC_THEORY")) {
                // Music theory sends a fixed version string. If a knowledge point was chosen, it
                // also sends the tag stored on tv_pop_music_theory_knowledge as a one-element
                // array.
                collagePadgeModel.setNum(null);
                collagePadgeModel.setArea(null);
                collagePadgeModel.setYear(null);
                collagePadgeModel.setBookName(null);
                collagePadgeModel.setQuestionKind(null);
                collagePadgeModel.setCountryType(null);
                collagePadgeModel.setUseType(null);
                collagePadgeModel.setVersion("人民音乐出版社");
                if (tv_pop_music_theory_knowledge.getTag() != null) {
                    collagePadgeModel.setKnowledges(new String[]{tv_pop_music_theory_knowledge.getTag().toString()});
                } else {
                    collagePadgeModel.setKnowledges(null);
                }
                collagePadgeModel.setQuestionTypes(null);
                collagePadgeModel.setExamField(null);


            } else {
                collagePadgeModel.setNum(null);
                collagePadgeModel.setArea(null);
                collagePadgeModel.setYear(null);
                collagePadgeModel.setBookName(null);
                collagePadgeModel.setQuestionKind(null);
                collagePadgeModel.setCountryType(null);
                collagePadgeModel.setUseType(null);
                collagePadgeModel.setVersion(null);
                collagePadgeModel.setKnowledges(null);
                // Listening: 单选 becomes question type SINGLE_SELECT with no exam field. Every
                // other label becomes SHORT_ANSWER, and the switch turns it into an exam field
                // code, with 全部 meaning none. Each label in the list built by showSelectCondition
                // has a case.
                if (!TextUtils.isEmpty(tv_pop_listen_sound_knowledge.getText().toString())) {
                    if (tv_pop_listen_sound_knowledge.getText().toString().equals("单选")) {
                        collagePadgeModel.setQuestionTypes(new String[]{"SINGLE_SELECT"});
                        collagePadgeModel.setExamField(null);
                    } else {
                        collagePadgeModel.setQuestionTypes(new String[]{"SHORT_ANSWER"});
                        switch (tv_pop_listen_sound_knowledge.getText().toString()) {
                            case "全部":
                                collagePadgeModel.setExamField(null);
                                break;
                            case "单音":
                                collagePadgeModel.setExamField("Single");
                                break;
                            case "音程音高记写":
                                collagePadgeModel.setExamField("IntervalPitch");
                                break;
                            case "音程性质":
                                collagePadgeModel.setExamField("IntervalNature");
                                break;
                            case "三和弦音高记写":
                                collagePadgeModel.setExamField("ThreeChordPitch");
                                break;
                            case "七和弦音高记写":
                                collagePadgeModel.setExamField("SevenChordPitch");
                                break;
                            case "三和弦性质":
                                collagePadgeModel.setExamField("ThreeChordNature");
                                break;
                            case "七和弦性质":
                                collagePadgeModel.setExamField("SevenChordNature");
                                break;
                            case "节奏听写":
                                collagePadgeModel.setExamField("Phythmic");
                                break;
                            case "旋律听写":
                                collagePadgeModel.setExamField("Melody");
                                break;
                            case "听旋律选调式":
                                collagePadgeModel.setExamField("MelodyWriting");
                                break;
                        }
                    }

                } else {
                    collagePadgeModel.setQuestionTypes(null);
                    collagePadgeModel.setExamField(null);
                }
            }
            // Shows the subject's label, puts the list adapter back, and refreshes with the
            // updated filter.
            tv_subject.setText(SubjectTypeEnum.getMapValueByKey(collageSubjectType));
            rv_stem.setAdapter(collageAdapter);
            onRefresh(refreshLayout);
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (view.getId() == R.id.tv_cancel) {//二级弹框取消
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (view.getId() == R.id.tv_sub_blank) {
            img_subject.setImageResource(R.mipmap.point_down);
            subjectPop.dismiss();
        } else if (view.getId() == R.id.tv_real_stem) {
            // Switches sight singing to real questions: highlights the button, clears year and
            // number, sets the hint to 年份 and picks the first question kind.
            tv_real_stem.setTextColor(getResources().getColor(R.color.white));
            tv_real_stem.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26);
            tv_simulate_stem.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_simulate_stem.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_right);
            tv_year.setText("");
            tv_order_number.setText("");
            tv_year.setHint("年份");
            questionKind = mStringList.get(0);
        } else if (view.getId() == R.id.tv_simulate_stem) {
            // Simulated questions take a book version instead of a year. The hint therefore
            // becomes 版本, which tells confirm and the pickers to treat tv_year as a book name, and
            // the second question kind is chosen.
            tv_real_stem.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_real_stem.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_left);
            tv_simulate_stem.setTextColor(getResources().getColor(R.color.white));
            tv_simulate_stem.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26_right);
            tv_year.setText("");
            tv_order_number.setText("");
            tv_year.setHint("版本");
            questionKind = mStringList.get(1);
        } else if (view.getId() == R.id.rl_pop_year) {
            // With the 版本 hint, a bottom dialog at 2/5 of the screen height lists the book names.
            // Otherwise the year picker opens.
            if (tv_year.getHint().equals("版本")) {
                Dialog areaDailog = new Dialog(this, R.style.DailogStyle);
                View view1 = LayoutInflater.from(this).inflate(R.layout.order_number_dailog_view, null, false);
                areaDailog.setContentView(view1);
                areaDailog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
                Window window = areaDailog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScreenWidth();
                lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
                window.setGravity(Gravity.BOTTOM);  // 此处可以设置dialog显示的位置
                window.setAttributes(lp);
                areaDailog.show();
                RecyclerView rv_order_number = view1.findViewById(R.id.rv_order_number);
                rv_order_number.setHasFixedSize(true);
                rv_order_number.setLayoutManager(new LinearLayoutManager(this));
                rv_order_number.setAdapter(mBookNameAdapter);
                mBookNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Picking a book fills tv_year, queries maxOrder again and clears the
                        // start number before closing the dialog.
                        tv_year.setText(mBookNameAdapter.getData().get(position));
                        // 重新查询最大序号值
                        loadMaxOrder();
                        tv_order_number.setText("");
                        areaDailog.dismiss();
                    }
                });
                TextView tv_order_number_dialog = view1.findViewById(R.id.tv_order_number_dialog);
                tv_order_number_dialog.setText("请选择教材版本");
            } else {
                // pvTime exists only if showSelectCondition received at least two years.
                if (pvTime != null) {
                    //时间选择器
                    pvTime.show();
                } else {
                    ToastUtils.showToast("数据异常，请退出当前页面重试");
                }
            }
        } else if (view.getId() == R.id.rl_area) {
            ShareDailogUtils.showProvincesDailog(this, mAdapter, tv_area, "请选择区域");
        } else if (view.getId() == R.id.rl_order_number) {
            // A start number can be picked only after a year or book is set. The picker offers
            // values up to maxOrder.
            if (tv_year.getHint().equals("版本")) {
                if (TextUtils.isEmpty(tv_year.getText().toString())) {
                    ToastUtils.showToast("请先选择教材版本");
                } else {
                    ShareDailogUtils.showAreaDailog(this, maxOrder, tv_order_number, "请选择起始序号");
                }
            } else {
                if (TextUtils.isEmpty(tv_year.getText().toString())) {
                    ToastUtils.showToast("请先选择年份");
                } else {
                    ShareDailogUtils.showAreaDailog(this, maxOrder, tv_order_number, "请选择起始序号");
                }
            }
        } else if (view.getId() == R.id.tv_real_stem_music_appreciation) {
            tv_real_stem_music_appreciation.setTextColor(getResources().getColor(R.color.white));
            tv_real_stem_music_appreciation.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26);
            tv_simulate_stem_music_appreciation.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_simulate_stem_music_appreciation.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_right);
            questionKindmusicAppreciation = mStringList.get(0);
        } else if (view.getId() == R.id.tv_simulate_stem_music_appreciation) {
            tv_real_stem_music_appreciation.setTextColor(getResources().getColor(R.color.textLabelEnable));
            tv_real_stem_music_appreciation.setBackgroundResource(R.drawable.rect_corner_f7f8fc_r5_left);
            tv_simulate_stem_music_appreciation.setTextColor(getResources().getColor(R.color.white));
            tv_simulate_stem_music_appreciation.setBackgroundResource(R.drawable.circle_rect_ff902b_ff6e26_right);
            questionKindmusicAppreciation = mStringList.get(1);
        } else if (view.getId() == R.id.rl_pop_music_appreciation_1) {
            // The region and type pickers fill the appreciation text views that confirm reads.
            ShareDailogUtils.showProvincesDailog(this, musicAppreciation1Adapter, tv_pop_music_appreciation_1, "请选择区域");
        } else if (view.getId() == R.id.rl_pop_music_appreciation_2) {
            ShareDailogUtils.showProvincesDailog(this, musicAppreciation2Adapter, tv_pop_music_appreciation_2, "请选择类型");
        } else if (view.getId() == R.id.rl_pop_music_appreciation_3) {
            // Start-page pickers cap the number at 3000 for appreciation and at 500 for theory and
            // listening. onRefresh turns the chosen number into a page.
            ShareDailogUtils.showAreaDailog(this, 3000, tv_pop_music_appreciation_3, "请选择起始页码");
        } else if (view.getId() == R.id.rl_pop__music_theory_knowledge) {
            ShareDailogUtils.showKnowledgeDailog(this, musicTheoryAdapter, tv_pop_music_theory_knowledge, "请选择知识点");
        } else if (view.getId() == R.id.rl_order_number_music_theory) {
            ShareDailogUtils.showAreaDailog(this, 500, tv_order_number_music_theory, "请选择起始页码");
        } else if (view.getId() == R.id.rl_pop_listen_sound_knowledge) {
            ShareDailogUtils.showListenSoundTypeDailog(this, listenSoundAdapter, tv_pop_listen_sound_knowledge, "请选择题型");
        } else if (view.getId() == R.id.rl_order_number_listen_sound) {
            ShareDailogUtils.showAreaDailog(this, 500, tv_order_number_listen_sound, "请选择起始页码");
        }
    }

    /**
     * The selected-questions pop-up and its views; initSelectedStemPop rebuilds them each time the
     * pop-up opens.
     */
    private PopupWindow selectedStemPop;
    private View selectedPopView;
    private View v_shadow;
    /**
     * Lists selectCollageList inside that pop-up. It exists from initView onward, so
     * addCollageStem can notify it before the pop-up has ever opened.
     */
    QusetionSelectCollageAdapter selectCollageAdapterm;
    /**
     * Null until the layout callbacks run; onResume checks it to decide whether to measure.
     */
    public PopupWindow subjectPop;
    private CustomPopWindow uploadPop;

    /**
     * Height is the UIUtils screen value less the status bar and 55 dp. The adapter is given
     * selectCollageList itself. Tapping a child view in an entry removes that question: the count
     * drops (not below 0), matching rows in the main list lose their flag by id, and the entry
     * leaves selectCollageList.
     */
    public void initSelectedStemPop() {
        selectedPopView = getLayoutInflater().inflate(R.layout.dailog_selected_stem_view, null, false);
        selectedStemPop = new PopupWindow(selectedPopView, RecyclerView.LayoutParams.MATCH_PARENT, UIUtils.getScreenInfo(false, this) - statusHeight - UIUtils.dip2px(this, 55));
        selectedStemPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectedStemPop.dismiss();
            }
        });
        selectedStemPop.setBackgroundDrawable(new ColorDrawable());
        selectedStemPop.setOutsideTouchable(true);
        selectedStemPop.setFocusable(true);
        RecyclerView rv_selected_stem = selectedPopView.findViewById(R.id.rv_selected_stem);
        rv_selected_stem.setHasFixedSize(true);
        rv_selected_stem.setLayoutManager(new LinearLayoutManager(this));
        v_shadow = selectedPopView.findViewById(R.id.v_shadow);
        v_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStemPop.dismiss();
            }
        });

        selectCollageAdapterm.setNewData(selectCollageList);
        rv_selected_stem.setAdapter(selectCollageAdapterm);
        selectCollageAdapterm.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                currentCount = currentCount < 1 ? 0 : (currentCount - 1);
                if (selectCollageAdapterm.getData().size() > 0) {
                    id_2 = selectCollageAdapterm.getData().get(position).getId();
                }
                for (int i = 0; i < collageAdapter.getData().size(); i++) {
                    if (id_2.equals(collageAdapter.getData().get(i).getId()) && collageAdapter.getData().get(i).isSelect()) {
                        collageAdapter.getData().get(i).setSelect(false);
                        collageAdapter.notifyDataSetChanged();
                    }
                }
                // Removes from selectCollageList, the list this adapter was given, then redraws
                // the adapter.
                selectCollageList.remove(selectCollageAdapterm.getData().get(position));
                tv_select_exsercise.setText("已选" + currentCount + "题");
                selectCollageAdapterm.notifyDataSetChanged();
            }
        });
    }

    /**
     * Flags each incoming item whose id is in selectCollageList before replacing the list, so
     * picks stay marked across refreshes and filter changes. The work is items × selections, at
     * most 20 checks per item.
     */
    public void setCollageRefreshState(ResultCollageQuestionList object) {
        for (int i = 0; i < object.getItems().size(); i++) {
            for (int j = 0; j < selectCollageList.size(); j++) {
                if (selectCollageList.get(j).getId().equals(object.getItems().get(i).getId())) {
                    object.getItems().get(i).setSelect(true);
                }
            }
        }
        collageAdapter.setNewData(object.getItems());
        collageAdapter.notifyDataSetChanged();
    }

    /**
     * Same id marking as setCollageRefreshState, applied to a page that is appended rather than
     * replacing the list.
     */
    public void setCollageLoadState(ResultCollageQuestionList object) {
        for (int i = 0; i < object.getItems().size(); i++) {
            for (int j = 0; j < selectCollageList.size(); j++) {
                if (selectCollageList.get(j).getId().equals(object.getItems().get(i).getId())) {
                    object.getItems().get(i).setSelect(true);
                }
            }
        }
        collageAdapter.addData(object.getItems());
        collageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRefresh(ResultCollageQuestionList object) {//成功刷新状态
        // Stops the refresh animation after 500 ms. A non-empty page sets maxOrder to the reported
        // total and ends load-more if it holds fewer than 10 items. An empty or missing result
        // clears the list and shows the empty layout.
        refreshLayout.finishRefresh(500);
        if (object != null && object.getItems() != null && object.getItems().size() > 0) {
            maxOrder = object.getTotal();
            setCollageRefreshState(object);
            if (object.getItems().size() < 10) {
                collageAdapter.loadMoreEnd(true);
            }
        } else {
            collageAdapter.setNewData(null);
            collageAdapter.setEmptyView(R.layout.no_data_empty_view, rv_stem);
            collageAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void showLoadMore(ResultCollageQuestionList object) {//成功加载更多
        // A non-empty page is appended, and load-more is disabled when it holds fewer than 10
        // items. An empty page shows the empty view and ends load-more.
        if (object != null && object.getItems() != null && object.getItems().size() > 0) {
            setCollageLoadState(object);
            if (object.getItems().size() < 10) {
                collageAdapter.setEnableLoadMore(false);
            }
            collageAdapter.loadMoreComplete();
        } else {
            collageAdapter.setEmptyView(R.layout.no_data_empty_view, rv_stem);
            collageAdapter.loadMoreEnd(true);
        }
    }

    /**
     * Year bounds from the server; initPvTime uses the first and second entries.
     */
    private List<Integer> mYeargList = new ArrayList<>();
    /**
     * Question-kind codes. initView puts REAL and SIMULATE here, and showSelectCondition may
     * replace them with the server's list.
     */
    private List<String> mStringList = new ArrayList<>();

    @Override
    public void showSelectCondition(SelectConditionBean bean) {

        mAdapter.setNewData(bean.getProvinces());
        SelectConditionBean.musicTheoryBean musictheory = new SelectConditionBean.musicTheoryBean();
        // Inserts a leading 全部 entry with a null number into the server's music theory list, but
        // only when that list is present.
        musictheory.setNo(null);
        musictheory.setTitle("全部");
        if(bean.getMusicTheoryMaps() != null){
            bean.getMusicTheoryMaps().add(0,musictheory);
        }
        musicTheoryAdapter.setNewData(bean.getMusicTheoryMaps());

        List<String> listenSoundtype = new ArrayList<>();
        listenSoundtype.add("全部");
        listenSoundtype.add("单音");
        listenSoundtype.add("音程音高记写");
        listenSoundtype.add("音程性质");
        listenSoundtype.add("三和弦音高记写");
        listenSoundtype.add("七和弦音高记写");
        listenSoundtype.add("三和弦性质");
        listenSoundtype.add("七和弦性质");
        listenSoundtype.add("节奏听写");
        listenSoundtype.add("旋律听写");
        listenSoundtype.add("听旋律选调式");
        listenSoundtype.add("单选");
        listenSoundAdapter.setNewData(listenSoundtype);

        List<String> mBookName = new ArrayList<>();
        mBookName.add("应试视唱");
        mBookNameAdapter.setNewData(mBookName);
        List<String> musicAppreciation1 = new ArrayList<>();
        musicAppreciation1.add("西方");
        musicAppreciation1.add("中国");
        musicAppreciation1Adapter.setNewData(musicAppreciation1);
        List<String> musicAppreciation2 = new ArrayList<>();
        musicAppreciation2.add("听辨");
        musicAppreciation2.add("判断");
        musicAppreciation2.add("谱例题");
        musicAppreciation2Adapter.setNewData(musicAppreciation2);
        // The second orders entry becomes maxOrder when at least two entries are present.
        if (bean.getOrders() != null && bean.getOrders().size() > 1) {
            maxOrder = bean.getOrders().get(1);
        }
        if (bean.getYears() != null && bean.getYears().size() >= 2) {
            mYeargList = bean.getYears();
            initPvTime();
        }
        // Server kinds replace the defaults, and both question kinds switch to the second entry.
        if (bean.getQuestionKinds() != null && bean.getQuestionKinds().size() >= 2) {
            mStringList.clear();
            mStringList = bean.getQuestionKinds();
            questionKind = mStringList.get(1);
            questionKindmusicAppreciation = mStringList.get(1);
        }
    }

    /**
     * 加载最大的序号值
     */
    private void loadMaxOrder() {
        // Sends a one-item query (page 1, size 1) built from the sight-singing fields as they now
        // stand, with difficulty and pay copied from collagePadgeModel. Only the total is used, as
        // maxOrder; on error maxOrder falls back to 1000. A loading dialog covers the request and
        // closes in the callback in both cases.
        CollegeQuestionPageModel model = new CollegeQuestionPageModel();
        String[] array;
        if (collageSubjectType != null) {
            array = new String[]{collageSubjectType};
        } else {
            array = new String[]{};
        }
        model.setSubjectTypes(array);
        model.setNum(tv_order_number.getText().toString());
        model.setArea(MyApplication.getBaseInstance().getProvince());
        if (tv_year.getHint().equals("版本")) {
            model.setBookName(tv_year.getText().toString());
            model.setYear(null);
        } else {
            model.setBookName(null);
            model.setYear(tv_year.getText().toString());
        }
        model.setDifficulty(collagePadgeModel.getDifficulty());
        model.setPayLevel(collagePadgeModel.getPayLevel());
        model.setQuestionKind(questionKind);
        model.setCountryType(null);
        model.setUseType(null);
        model.setVersion(null);
        model.setKnowledges(null);
        model.setQuestionTypes(null);
        model.setExamField(null);
        model.setPageSize(1);
        model.setPageNum(1);
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryCollegeQuestion(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    ResultCollageQuestionList object = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollageQuestionList.class);
                    maxOrder = object.getTotal();
                } else {
                    maxOrder = 1000;
                }
            }
        });
    }
}
