/*
 * Shows one student's submitted answers to a problem and lets the viewer switch between them, see
 * each answer's star rating, open the question and read or add teacher comments. init registers
 * for EventBus, reads the launch extras, wires the views and calls loadData. loadData fetches the
 * task list, resets the selection to the first task and calls setupViews, which fills the student
 * header and then starts the question-detail request, the comment-list request and the star bar
 * for the selected task. The question's downloaded file becomes an image, an audio bar or a sheet
 * converted to MIDI. taskList, taskSelectList and selectedIndex are shared by every step, and one
 * MediaPlayer (m_player) plus the progress handler back whichever audio bar was built last;
 * stopPlayer tears them down on task switch, comment entry, opening the question popup and
 * onPause.
 */
package ltd.hyct.readoveruilibrary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hedgehog.ratingbar.RatingBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.ReadOverAccuracyEnum;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.event.BuyVipSuccessEvent;
import ltd.hyct.common.model.request.ReadOverCommentAddModel;
import ltd.hyct.common.model.request.RequestReadOverComment;
import ltd.hyct.common.model.result.ResultCheckProblemTaskListModel;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCommentRecordListModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.JSONFileUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.SoftKeyBoardListener;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.HorizontalListView;
import ltd.hyct.readoveruilibrary.adapter.ReadOverMainListAdapter;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras built by initParam. getParam must run before initView, because initView reads
 * isTeacher and classId to decide whether the comment entry is shown.
 */
public class ReadOverMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Has no initializer, so it holds Java's default of 0; getParam uses it as the problemType
     * when the extra is absent.
     */
    public static int PROBLEM_TYPE_随堂练习;
    public static int PROBLEM_TYPE_课后作业 = 1;
    public static int PROBLEM_TYPE_自主练习 = 2;
    /**
     * 中考
     */
    public String GRADE_中考 = "middle";
    /**
     * 高考
     */
    public String GRADE_高考 = "college";
    /**
     * 标题栏
     */
    private LinearLayout ll_include_title;
    /**
     * 返回
     */
    private ImageView btBack;
    private ImageView iv_activity_read_over_main_portrait;
    private TextView tv_activity_read_over_main_name;
    /**
     * Horizontal strip of the student's tasks; an item click moves selectedIndex and rebuilds the
     * page for that task.
     */
    private HorizontalListView hlv_activity_read_over_main;
    private TextView tv_activity_read_over_main_content_star;
    private TextView tv_activity_read_over_main_question_education;
    private TextView tv_activity_read_over_main_question_type;
    private TextView tv_activity_read_over_main_question_difficult;
    private TextView tv_activity_read_over_main_question_additional;
    private TextView tv_activity_read_over_main_question_title;
    private LinearLayout ll_activity_read_over_main_question;
    private LinearLayout ll_activity_read_over_main_question_answer;
    private LinearLayout ll_activity_read_over_main_comment;
    /**
     * Shows the whole-number star count computed in setupStarBar from the selected task's score.
     */
    private RatingBar ratingB_activity_read_over_main_content_star;
    private RelativeLayout rl_activity_read_over_star_refresh;
    /**
     * Shown in place of the star row while the selected task's score string is empty.
     */
    private LinearLayout ll_activity_read_over_main_star_refresh;
    /**
     * Pull-to-refresh only; load-more is switched off in initView, and both loadData callbacks
     * call finishRefresh whether or not the request failed.
     */
    private SmartRefreshLayout srl_activity_over_main;
    private LinearLayout ll_activity_read_over_main_comment_record_list_title;
    private LinearLayout ll_activity_read_over_main_comment_record_list;
    private TextView tv_activity_read_over_comment_record_list_no_data;
    /**
     * Opens the comment input bar; initView shows it only for a teacher who has a class id.
     */
    private TextView tv_activity_read_over_add_comment;
    /**
     * Comment input bar, revealed by the add-comment entry and hidden again whenever the soft
     * keyboard closes.
     */
    private LinearLayout ll_activity_read_over_main_input;
    private EditText et_activity_read_over_main_input;
    private TextView tv_activity_read_over_main_input_send;
    /**
     * Built over the same taskList and taskSelectList objects, so loadData can refill those lists
     * in place and only needs notifyDataSetChanged.
     */
    private ReadOverMainListAdapter myAdapter;
    /**
     * These five values come from the launch intent in getParam; isTeacher selects the task
     * endpoint, and classId together with isTeacher gates commenting.
     */
    private boolean isTeacher;
    private String problemId;
    private int problemType;
    private String studentId;
    private String classId;

    /**
     * 试题相关
     */
    private RelativeLayout rl_activity_read_over_main_question;

    /**
     * 评分相关
     */
    private LinearLayout ll_activity_read_over_main_star;
    /**
     * Per-aspect score section, filled from a downloaded JSON result file and only for tasks whose
     * isShowAnalyze is true.
     */
    private LinearLayout ll_activity_read_over_main_star_detail;
    /**
     * Holds the per-aspect rows; at most five are added until the "更多" text is tapped.
     */
    private LinearLayout ll_activity_read_over_main_star_detail_content;
    private TextView tv_activity_read_over_main_star_detail_content_more;
    /**
     * Link to SightSingDetailScoreActivity; hidden at the start of each setupStarBar and shown
     * again only when the result JSON contains the BreathSmoothScore key.
     */
    private TextView tv_activity_read_over_main_sight_sing_detail_score;

    /**
     * 加入vip布局
     */
    private RelativeLayout rl_activity_read_over_main_join_vip;
    /**
     * Animated join-VIP image; tapping it routes to "/introduction/vip", and close hides the whole
     * banner.
     */
    private ImageView iv_activity_read_over_main_join_vip;
    private ImageView iv_activity_read_over_main_join_vip_close;


    @Override
    protected int getContentView() {
        return R.layout.activity_read_over_main;
    }

    /**
     * Order matters: the views must be bound before initView uses them, and initView creates
     * myAdapter, which loadData's callbacks need. Registration here is paired with the unregister
     * in onDestroy.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        findView();
        getParam();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops BuyVipSuccessEvent from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 购买会员成功后，刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyVipSuccessEvent event) {
        // A full reload fetches the tasks again, so new isShowAnalyze flags from the server decide
        // whether the VIP badge and the score details now appear.
        loadData();
    }


    /**
     * Binds the layout's views to fields; the audio progress bar views are bound later, in
     * setupAudioView.
     */
    private void findView() {
        ll_include_title = findViewById(R.id.ll_include_title);
        btBack = findViewById(R.id.iv_common_back);
        iv_activity_read_over_main_portrait = findViewById(R.id.iv_activity_read_over_main_portrait);
        tv_activity_read_over_main_name = findViewById(R.id.tv_activity_read_over_main_name);
        hlv_activity_read_over_main = findViewById(R.id.hlv_activity_read_over_main);
        tv_activity_read_over_main_content_star = findViewById(R.id.tv_activity_read_over_main_content_star);
        tv_activity_read_over_main_question_education = findViewById(R.id.tv_activity_read_over_main_question_education);
        tv_activity_read_over_main_question_type = findViewById(R.id.tv_activity_read_over_main_question_type);
        tv_activity_read_over_main_question_difficult = findViewById(R.id.tv_activity_read_over_main_question_difficult);
        tv_activity_read_over_main_question_additional = findViewById(R.id.tv_activity_read_over_main_question_additional);
        tv_activity_read_over_main_question_title = findViewById(R.id.tv_activity_read_over_main_question_title);
        ll_activity_read_over_main_question = findViewById(R.id.ll_activity_read_over_main_question);
        ll_activity_read_over_main_question_answer = findViewById(R.id.ll_activity_read_over_main_question_answer);
        ll_activity_read_over_main_comment = findViewById(R.id.ll_activity_read_over_main_comment);
        ratingB_activity_read_over_main_content_star = findViewById(R.id.ratingB_activity_read_over_main_content_star);
        rl_activity_read_over_star_refresh = findViewById(R.id.rl_activity_read_over_star_refresh);
        ll_activity_read_over_main_star_refresh = findViewById(R.id.ll_activity_read_over_main_star_refresh);
        srl_activity_over_main = findViewById(R.id.srl_activity_over_main);
        ll_activity_read_over_main_comment_record_list_title = findViewById(R.id.ll_activity_read_over_main_comment_record_list_title);
        ll_activity_read_over_main_comment_record_list = findViewById(R.id.ll_activity_read_over_main_comment_record_list);
        tv_activity_read_over_comment_record_list_no_data = findViewById(R.id.tv_activity_read_over_comment_record_list_no_data);
        tv_activity_read_over_add_comment = findViewById(R.id.tv_activity_read_over_add_comment);
        ll_activity_read_over_main_input = findViewById(R.id.ll_activity_read_over_main_input);
        et_activity_read_over_main_input = findViewById(R.id.et_activity_read_over_main_input);
        tv_activity_read_over_main_input_send = findViewById(R.id.tv_activity_read_over_main_input_send);
        rl_activity_read_over_main_question = findViewById(R.id.rl_activity_read_over_main_question);
        // 评分相关
        ll_activity_read_over_main_star = findViewById(R.id.ll_activity_read_over_main_star);
        ll_activity_read_over_main_star_detail = findViewById(R.id.ll_activity_read_over_main_star_detail);
        ll_activity_read_over_main_star_detail_content = findViewById(R.id.ll_activity_read_over_main_star_detail_content);
        tv_activity_read_over_main_star_detail_content_more = findViewById(R.id.tv_activity_read_over_main_star_detail_content_more);
        tv_activity_read_over_main_sight_sing_detail_score = findViewById(R.id.tv_activity_read_over_main_sight_sing_detail_score);
        // 加入vip布局控件
        rl_activity_read_over_main_join_vip = findViewById(R.id.rl_activity_read_over_main_join_vip);
        iv_activity_read_over_main_join_vip = findViewById(R.id.iv_activity_read_over_main_join_vip);
        iv_activity_read_over_main_join_vip_close = findViewById(R.id.iv_activity_read_over_main_join_vip_close);
    }

    private void initView() {
        btBack.setImageResource(R.drawable.svg_white_back);
        ll_include_title.setBackgroundColor(Color.parseColor("#746BFF"));

        // Clicking the already selected item does nothing. Otherwise audio is stopped, the true
        // flag moves from the old index to the new one so exactly one flag stays true, and the
        // whole page is rebuilt for the new task.
        hlv_activity_read_over_main.setOnItemClickListener((parent, view, position, id) -> {
            if (selectedIndex != position) {
                stopPlayer();
                taskSelectList.set(selectedIndex, false);
                selectedIndex = position;
                taskSelectList.set(selectedIndex, true);
                myAdapter.notifyDataSetChanged();
                setupViews(selectedIndex);
            }
        });
        // The lists are still empty here; loadData fills them later.
        myAdapter = new ReadOverMainListAdapter(this, taskList, taskSelectList);
        hlv_activity_read_over_main.setAdapter(myAdapter);

        srl_activity_over_main.setEnableLoadMore(false);
        // A pull reloads the task list, which also resets the selection to the first task.
        srl_activity_over_main.setOnRefreshListener(refreshLayout -> {
            loadData();
        });

        ll_activity_read_over_main_star_refresh.setOnClickListener(this);
        rl_activity_read_over_main_question.setOnClickListener(this);
        tv_activity_read_over_add_comment.setOnClickListener(this);
        tv_activity_read_over_main_input_send.setOnClickListener(this);

        // Only the hide event is handled: closing the keyboard collapses the input bar but keeps
        // the typed text, which reappears the next time the bar opens.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                if (ll_activity_read_over_main_input.isShown()) {
                    ll_activity_read_over_main_input.setVisibility(View.GONE);
                }
            }
        });

        // 老师且有班级时才显示点评入口
        if (isTeacher && !TextUtils.isEmpty(classId)) {
            tv_activity_read_over_add_comment.setVisibility(View.VISIBLE);
            tv_activity_read_over_comment_record_list_no_data.setText("暂时还没有任何点评\n快对他/她的练习进行点评吧");
        } else {
            // 隐藏点评入口
            tv_activity_read_over_add_comment.setVisibility(View.GONE);
            tv_activity_read_over_comment_record_list_no_data.setText("暂时还没有任何点评");
        }

    }

    /**
     * Tasks for the problem, in server order. Index 0 also supplies the student's portrait, name,
     * VIP flag and the grade check used by the question loader.
     */
    ArrayList<ResultCheckProblemTaskListModel> taskList = new ArrayList<>();
    /**
     * One flag per task, parallel to taskList, read by the adapter to mark the selected item;
     * loadData and the item click keep exactly one true.
     */
    ArrayList<Boolean> taskSelectList = new ArrayList<>();
    /**
     * Index into both lists; reset to 0 after each successful load.
     */
    private int selectedIndex = 0;
    /**
     * Question detail for the selected task. It is replaced on a successful response and set to
     * null on an error, and the audio bar, the sight-singing branch and the question popup read
     * it.
     */
    private ResultCollegeQuestionPageModel resultCollegeQuestionModel;

    /**
     * With an empty list it returns without touching any view, so whatever was shown before stays.
     * The header always comes from the first task, while the question, comments and stars follow
     * the selected one.
     */
    private void setupViews(int index) {
        if (taskList.size() <= 0) {
            return;
        }
        // The image path from the task is appended to Config.ROOT_PIC_URL; a failed load falls
        // back to the default male student portrait.
        GlideApp.with(this)
                .load(Config.ROOT_PIC_URL + taskList.get(0).getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .into(iv_activity_read_over_main_portrait);
        tv_activity_read_over_main_name.setText(taskList.get(0).getStudentName());
        // 显示vip标识
        if (taskList.get(0).isShowAnalyze()) {
            tv_activity_read_over_main_name.setCompoundDrawablesWithIntrinsicBounds
                    (0, 0, R.mipmap.ic_vip_potrait, 0);
        } else {
            // 查看的是自己的作答时，显示加入vip布局
            if (studentId.equals(SharePUtils.getInstence().getStringData(SPEnum.USER_ID.getKey(), ""))) {
                rl_activity_read_over_main_join_vip.setVisibility(View.VISIBLE);
                iv_activity_read_over_main_join_vip_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击关闭
                        rl_activity_read_over_main_join_vip.setVisibility(View.GONE);
                    }
                });
                iv_activity_read_over_main_join_vip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 加入vip 跳转页面
                        ARouter.getInstance().build("/introduction/vip").navigation();
                    }
                });
                // Skips the image load when the activity is already finishing, because Glide does
                // not accept loads for a destroyed activity.
                if (isFinishing()) {
                    return;
                }
                // Only a GIF result is applied: it loops three times and starts at once. Any other
                // drawable type leaves the image view unchanged.
                GlideApp.with(this).load(R.mipmap.join_vip).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).setLoopCount(3);
                            iv_activity_read_over_main_join_vip.setImageDrawable(resource);
                            ((GifDrawable) resource).start();
                        }
                    }
                });
            }
        }

        // These two loaders read selectedIndex, while setupStarBar gets index; every caller passes
        // selectedIndex, so all three describe the same task.
        loadQuestionDetail();
        loadCommentRecordList();
        // Float.parseFloat throws NumberFormatException on a non-numeric score. The exception is
        // only logged, and the star views keep whatever visibility was set before the parse.
        try {
            setupStarBar(taskList.get(index));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty score shows the refresh layout and makes the star row INVISIBLE, so it keeps its
     * space. Otherwise the star count is the score divided by 20 and truncated, and the detail
     * section depends on the result file and the VIP flag.
     */
    private void setupStarBar(ResultCheckProblemTaskListModel taskModel) throws NumberFormatException {
        tv_activity_read_over_main_sight_sing_detail_score.setVisibility(View.GONE);
        if (TextUtils.isEmpty(taskModel.getScore())) {
            ll_activity_read_over_main_star_refresh.setVisibility(View.VISIBLE);
            ll_activity_read_over_main_star.setVisibility(View.INVISIBLE);
        } else {
            ll_activity_read_over_main_star_refresh.setVisibility(View.GONE);
            ll_activity_read_over_main_star.setVisibility(View.VISIBLE);
            // Worked example: "87.5" gives 87.5 / 20 = 4.375, and the int cast truncates to 4
            // stars; "100" gives 5, and "19" gives 0.
            int score = (int) (Float.parseFloat(taskModel.getScore()) / 20.0F);
            tv_activity_read_over_main_content_star.setText(score + "颗小星星");
            // The raw score string is kept as a tag under the view's own id, so the sight-singing
            // detail link can pass it on later.
            tv_activity_read_over_main_content_star.setTag(R.id.tv_activity_read_over_main_content_star, taskModel.getScore());
            ratingB_activity_read_over_main_content_star.setStar(score);

            // 加载评分详情
            if (TextUtils.isEmpty(taskModel.getFileResultUrl())) {
                // 没有评分结果文件
                ll_activity_read_over_main_star_detail.setVisibility(View.GONE);
            } else {
                // Only a task flagged isShowAnalyze downloads its result file. onFinish is moved
                // onto the UI thread before views are touched, and a failed download changes
                // nothing.
                if (taskModel.isShowAnalyze()) {
                    // 用户是vip，展示评分详情
                    FileManager.getInstance().downloadFileByFileUrl(taskModel.getFileResultUrl(), FileManager.PATH_作答答案, new FileDownloanListener() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(final String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupRatingStarDetail(path);
                                }
                            });
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
                } else {
                    ll_activity_read_over_main_star_detail.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Rows built from the latest result JSON. It is a field so that the "更多" listener can add
     * every row later.
     */
    ArrayList<View> detailViewList = new ArrayList<>();

    /**
     * A missing or zero-length file leaves the section as it was. Rows follow the declaration
     * order of ReadOverAccuracyEnum, not the key order in the JSON, and a JSONException drops the
     * whole rebuild.
     */
    private void setupRatingStarDetail(String path) {
        // 加载评分详情
        File fileResultJson = new File(path);
        if (fileResultJson.exists() && fileResultJson.length() > 0) {
            try {
                // Cleared first so rows from an earlier task or earlier download never mix with
                // the new ones.
                detailViewList.clear();
                JSONObject jsonObject = new JSONObject(JSONFileUtil.ReadFile(path));
                for (ReadOverAccuracyEnum accuracyEnum : ReadOverAccuracyEnum.values()) {
                    if (jsonObject.has(accuracyEnum.getKey())) {
                        // The BreathSmoothScore key also switches on the sight-singing link; its
                        // listener passes the result file path and the tagged raw score to
                        // SightSingDetailScoreActivity.
                        if (accuracyEnum.getKey().equals(ReadOverAccuracyEnum.BreathSmoothScore.getKey())) {
                            // 设置视唱练耳详细得分
                            tv_activity_read_over_main_sight_sing_detail_score.setVisibility(View.VISIBLE);
                            tv_activity_read_over_main_sight_sing_detail_score.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(ReadOverMainActivity.this, SightSingDetailScoreActivity.class)
                                            .putExtras(SightSingDetailScoreActivity.initParam(path, (String) tv_activity_read_over_main_content_star.getTag(R.id.tv_activity_read_over_main_content_star))));
                                }
                            });
                        }
                        // Same scale as the main rating: 73 becomes 3.65 and then 3 stars.
                        // optDouble yields NaN for a non-numeric value, and casting NaN to int
                        // gives 0.
                        int score = (int) (jsonObject.optDouble(accuracyEnum.getKey()) / 20.0);
                        View detailView = LayoutInflater.from(this).inflate(R.layout.item_read_over_main_star_detail, null);
                        TextView tv_item_read_over_main_star_detail_title = detailView.findViewById(R.id.tv_item_read_over_main_star_detail_title);
                        TextView tv_item_read_over_main_star_detail_score = detailView.findViewById(R.id.tv_item_read_over_main_star_detail_score);
                        RatingBar ratingBar = detailView.findViewById(R.id.ratingB_item_read_over_main_star_detail);
                        tv_item_read_over_main_star_detail_title.setText(accuracyEnum.getValue());
                        tv_item_read_over_main_star_detail_score.setText("(" + score + "星)");
                        ratingBar.setStar(score);
                        detailViewList.add(detailView);
                    }
                }
                // The section is made visible even when no enum key matched; the content area is
                // then left empty.
                ll_activity_read_over_main_star_detail.setVisibility(View.VISIBLE);
                ll_activity_read_over_main_star_detail_content.removeAllViews();
                // With more than five rows, only the first five are added and "更多" reveals the
                // rest. For example, 7 rows show 5 at first and all 7 after the tap, with the "更多"
                // text hidden.
                if (detailViewList.size() > 5) {
                    tv_activity_read_over_main_star_detail_content_more.setVisibility(View.VISIBLE);
                    tv_activity_read_over_main_star_detail_content_more.setText("更多");
                    tv_activity_read_over_main_star_detail_content_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_activity_read_over_main_star_detail_content_more.setVisibility(View.GONE);
                            // Removing every child first frees the first five rows from their
                            // parent, so adding them again does not fail.
                            ll_activity_read_over_main_star_detail_content.removeAllViews();
                            for (int i = 0; i < detailViewList.size(); i++) {
                                ll_activity_read_over_main_star_detail_content.addView(detailViewList.get(i));
                            }
                        }
                    });
                    // The fixed bound of 5 is valid because this branch runs only when more than
                    // five rows exist.
                    for (int i = 0; i < 5; i++) {
                        ll_activity_read_over_main_star_detail_content.addView(detailViewList.get(i));
                    }
                } else {
                    tv_activity_read_over_main_star_detail_content_more.setVisibility(View.GONE);
                    for (int i = 0; i < detailViewList.size(); i++) {
                        ll_activity_read_over_main_star_detail_content.addView(detailViewList.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Teachers and students use different endpoints but handle the response the same way. Both
     * callbacks close the refresh and the loading dialog on error too, and an error leaves the
     * current list untouched.
     */
    private void loadData() {
        showLoadingDialog();
        if (isTeacher) {
            // Teacher path: tasks for this problem, problem type and student.
            HttpRequestUtil.mRequestInterface.queryTaskByProblemId(problemId, problemType, studentId).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    srl_activity_over_main.finishRefresh();
                    dismissLoadingDialog();
                    // A false isError is the branch that parses the task array. The list is rebuilt
                    // with the first task selected.
                    if (!isError) {
                        taskList.clear();
                        taskSelectList.clear();
                        // The body is parsed as a JSON array of tasks; the first task becomes the
                        // selected one.
                        ResultCheckProblemTaskListModel[] modelArr = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCheckProblemTaskListModel[].class);
                        for (int i = 0; i < modelArr.length; i++) {
                            taskList.add(modelArr[i]);
                            if (i == 0) {
                                taskSelectList.add(true);
                            } else {
                                taskSelectList.add(false);
                            }
                        }
                        // The adapter is told about the new data before setupViews rebuilds the
                        // page for index 0.
                        myAdapter.notifyDataSetChanged();
                        selectedIndex = 0;
                        setupViews(selectedIndex);
                    }
                }
            });
        } else {
            // Student path; the steps that follow match the teacher branch.
            HttpRequestUtil.mRequestInterface.queryTasksByProblemIdAndType(problemId, problemType, studentId).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    srl_activity_over_main.finishRefresh();
                    dismissLoadingDialog();
                    if (!isError) {
                        taskList.clear();
                        taskSelectList.clear();
                        ResultCheckProblemTaskListModel[] modelArr = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCheckProblemTaskListModel[].class);
                        for (int i = 0; i < modelArr.length; i++) {
                            taskList.add(modelArr[i]);
                            if (i == 0) {
                                taskSelectList.add(true);
                            } else {
                                taskSelectList.add(false);
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                        selectedIndex = 0;
                        setupViews(selectedIndex);
                    }
                }
            });
        }
    }


    /**
     * 加载试题详情
     */
    private void loadQuestionDetail() {
        // Nothing is requested when there are no tasks or the first task has an empty grade, and
        // the question area then keeps its previous content. The dialog opened here is also closed
        // by the comment callback, so whichever response arrives first closes it.
        if (taskList.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(taskList.get(0).getGrade())) {
            return;
        }
        showLoadingDialog();
        // Requested by the selected task's taskId.
        HttpRequestUtil.mRequestInterface.getCollegeQuestionDetail(taskList.get(selectedIndex).getTaskId()).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    resultCollegeQuestionModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollegeQuestionPageModel.class);
                    setCollegeTitleView(resultCollegeQuestionModel);
                } else {
                    // On failure the labels become INVISIBLE, the file area and title are cleared,
                    // and the model is set to null, so the audio bar skips the standard note and
                    // the popup receives null.
                    tv_activity_read_over_main_question_education.setVisibility(View.INVISIBLE);
                    tv_activity_read_over_main_question_type.setVisibility(View.INVISIBLE);
                    tv_activity_read_over_main_question_difficult.setVisibility(View.INVISIBLE);
                    tv_activity_read_over_main_question_additional.setVisibility(View.INVISIBLE);
                    ll_activity_read_over_main_question.removeAllViews();
                    tv_activity_read_over_main_question_title.setText("");
                    resultCollegeQuestionModel = null;
                }
            }
        });
    }

    /**
     * 加载点评列表
     */
    private void loadCommentRecordList() {
        // Has no empty-list guard. It is reached from setupViews after that method's own guard,
        // and after a comment is posted.
        RequestReadOverComment requestReadOverComment = new RequestReadOverComment();
        requestReadOverComment.setAnswerTaskId(taskList.get(selectedIndex).getAnswerTaskId());
        requestReadOverComment.setProblemType(problemType);
        HttpRequestUtil.mRequestInterface.queryCommentRecordList(requestReadOverComment).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // Closes the loading dialog even though this method does not open one; it may
                // close the dialog shown by loadQuestionDetail or by the comment post.
                dismissLoadingDialog();
                if (!isError) {
                    commentRecordList.clear();
                    ResultCommentRecordListModel[] modelArr = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCommentRecordListModel[].class);
                    for (int i = 0; i < modelArr.length; i++) {
                        commentRecordList.add(modelArr[i]);
                    }
                    setupCommentViews();
                } else {
                    // On error, the list is emptied so that the no-data text shows.
                    commentRecordList.clear();
                    setupCommentViews();
                }
            }
        });
    }

    /**
     * Comments for the selected answer; replaced on each load and emptied on error.
     */
    private ArrayList<ResultCommentRecordListModel> commentRecordList = new ArrayList<>();
    /**
     * Rebuilds the list from scratch each time. It adds one inflated row per comment and hides the
     * divider on the last row. With no comments, the title is hidden and the role-specific no-data
     * text set in initView is shown.
     */
    private void setupCommentViews() {
        ll_activity_read_over_main_comment_record_list.removeAllViews();
        if (commentRecordList.size() > 0) {
            ll_activity_read_over_main_comment_record_list_title.setVisibility(View.VISIBLE);
            tv_activity_read_over_comment_record_list_no_data.setVisibility(View.GONE);
            for (int i = 0; i < commentRecordList.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.item_read_over_main_common_record_list, null);
                ImageView imageView = view.findViewById(R.id.iv_item_read_over_comment_record_list);
                TextView nameTextView = view.findViewById(R.id.tv_item_read_over_comment_record_list_user_name);
                TextView commentTextView = view.findViewById(R.id.tv_item_read_over_comment_record_list_comment);
                TextView timeTextView = view.findViewById(R.id.tv_item_read_over_comment_record_list_time);
                View line = view.findViewById(R.id.line_item_read_over_main_common_read_list);
                // The teacher portrait path is appended to Config.ROOT_PIC_URL; a failed load
                // falls back to the default male teacher portrait.
                GlideApp.with(this).load(Config.ROOT_PIC_URL + commentRecordList.get(i).getTeacherImgUrl())
                        .error(R.mipmap.img_portrait_teacher_male)
                        .into(imageView);
                nameTextView.setText(commentRecordList.get(i).getTeacherName());
                commentTextView.setText(commentRecordList.get(i).getComments());
                // createTime is parsed by TimeUtils into a date and shown as "yyyy-MM-dd HH:mm".
                timeTextView.setText(TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(commentRecordList.get(i).getCreateTime()), "yyyy-MM-dd HH:mm"));
                if (i == commentRecordList.size() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
                ll_activity_read_over_main_comment_record_list.addView(view);
            }
        } else {
            ll_activity_read_over_main_comment_record_list_title.setVisibility(View.GONE);
            tv_activity_read_over_comment_record_list_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the extras this activity reads in getParam; the keys and types must match, with
     * problemType as an int. A caller attaches the result to its Intent with putExtras.
     */
    public static Bundle initParam(boolean isTeacher, String problemId, int problemType, String studentId, String classId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTeacher", isTeacher);
        bundle.putString("problemId", problemId);
        bundle.putString("studentId", studentId);
        bundle.putInt("problemType", problemType);
        bundle.putString("classId", classId);
        return bundle;
    }

    /**
     * Missing extras give isTeacher false, problemType 0 and null strings. studentId is later
     * compared with the logged-in user id in setupViews.
     */
    private void getParam() {
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        problemId = getIntent().getStringExtra("problemId");
        studentId = getIntent().getStringExtra("studentId");
        problemType = getIntent().getIntExtra("problemType", PROBLEM_TYPE_随堂练习);
        classId = getIntent().getStringExtra("classId");
    }

    /**
     * 设置试题标签、标题和试题文件
     */
    public void setCollegeTitleView(final ResultCollegeQuestionPageModel model) {
        // The label layout is chosen by substring match on subjectType, in this order, so a type
        // containing "SIGHT_SINGING" takes the first branch even if it also contains another key.
        // Any exception while setting labels is only logged, and finally still fills the title and
        // the file area.
        try {
            // 视唱的类型和难度显示为年份和区域
            if (model.getSubjectType().contains("SIGHT_SINGING")) {
                // Sight singing uses all four labels: subject name, year followed by "年", area,
                // and the question number after "序号".
                tv_activity_read_over_main_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_additional.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                tv_activity_read_over_main_question_type.setText(model.getYear() + "年");
                tv_activity_read_over_main_question_difficult.setText(model.getArea());
                tv_activity_read_over_main_question_additional.setText("序号" + model.getNum());
                //音乐常识赏析
            } else if (model.getSubjectType().contains("MUSIC_APPRECIATION")) {
                // Music appreciation uses the country type and use type in the middle labels, with
                // the number last.
                tv_activity_read_over_main_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_additional.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                tv_activity_read_over_main_question_type.setText(model.getCountryType());
                tv_activity_read_over_main_question_difficult.setText(model.getUseType());
                tv_activity_read_over_main_question_additional.setText("序号" + model.getNum());
                //乐理
            } else if (model.getSubjectType().contains("MUSIC_THEORY")) {
                // Music theory hides the fourth label. The type label shows the knowledge detail
                // titles, and the number moves into the difficulty label.
                tv_activity_read_over_main_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_additional.setVisibility(View.INVISIBLE);
                tv_activity_read_over_main_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));

                // This value is overwritten below by strTry, which falls back to the same
                // knowledge text when there are no details.
                tv_activity_read_over_main_question_type.setText(model.getKnowledge());
                String strTry;
                if (model.getKnowledgeDetails() != null) {
                    strTry = "";
                    for (int i = 0; i < model.getKnowledgeDetails().size(); i++) {
                        // Titles are joined with a trailing comma each, for example "A,B,".
                        strTry += model.getKnowledgeDetails().get(i).getTitle() + ",";
                    }
                    // Drops the trailing comma, so "A,B," becomes "A,B". An empty detail list
                    // leaves "", and that empty string is what gets shown.
                    if (strTry.length() > 0) {
                        strTry = strTry.substring(0, strTry.length() - 1);
                    }
                    // Text longer than 15 characters is cut to its first 15 and followed by "...".
                    if (strTry.length() > 15) {
                        strTry = strTry.substring(0, 15) + "...";
                    }
                } else {
                    strTry = model.getKnowledge();
                }
                tv_activity_read_over_main_question_type.setText(strTry);
                tv_activity_read_over_main_question_difficult.setText("序号" + model.getNum());
            } else {
                // Any other subject type shows the subject name and the mapped difficulty as
                // "难度(...)", and hides the other two labels.
                tv_activity_read_over_main_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_main_question_difficult.setVisibility(View.INVISIBLE);
                tv_activity_read_over_main_question_additional.setVisibility(View.INVISIBLE);
                tv_activity_read_over_main_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                tv_activity_read_over_main_question_type.setText("难度(" + model.getDifficultyByMapping() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // A title that is empty after trimming is cleared and hidden; otherwise the untrimmed
            // title is shown.
            if (model.getTitle().trim().length() <= 0) {
                tv_activity_read_over_main_question_title.setText("");
                tv_activity_read_over_main_question_title.setVisibility(View.GONE);
            } else {
                tv_activity_read_over_main_question_title.setText(model.getTitle());
                tv_activity_read_over_main_question_title.setVisibility(View.VISIBLE);
            }

            // With no file URL, only the file area is cleared. Otherwise the file is downloaded
            // into PATH_试题 and the area is rebuilt on the UI thread according to the local file's
            // extension. A failed download leaves the area as it was.
            if (TextUtils.isEmpty(model.getFileUrl())) {
                ll_activity_read_over_main_question.removeAllViews();
            } else {
                FileManager.getInstance().downloadFileByFileUrl(model.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(final String path) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before new content is added, so repeated loads for
                                // different tasks do not stack views.
                                ll_activity_read_over_main_question.removeAllViews();
                                // 试题类型为BEHIND时不显示试题文件
                                if (!model.getQuestionType().contains("BEHIND")) {
                                    // Image extensions either embed the picture inside the title
                                    // text or add it as a separate view below.
                                    if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                        // When the title contains a line break followed by four
                                        // spaces, and the title is not blank, the picture replaces
                                        // that marker inside the title instead of getting its own
                                        // view.
                                        if (model.getTitle().contains("\n    ") && model.getTitle().trim().length() > 0) {
                                            GlideApp
                                                    .with(getApplicationContext())
                                                    .asDrawable()
                                                    .load(path)
                                                    .into(new SimpleTarget<Drawable>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                                            //把空格换成占位符,然后再根据下标替换成图片
                                                            String txt = model.getTitle().replaceFirst("\n    ", "&&&&");
                                                            SpannableString ss = new SpannableString(txt);
                                                            // The width is capped at the question area's
                                                            // measured width and the height stays intrinsic. For
                                                            // example, a 1200×400 image in a 900-pixel area gets
                                                            // bounds of 900×400.
                                                            drawable.setBounds(0, 0, ll_activity_read_over_main_question.getMeasuredWidth() < drawable.getIntrinsicWidth() ? ll_activity_read_over_main_question.getMeasuredWidth() : drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                                            // Only the first marker becomes the placeholder and
                                                            // gets the image. Any later ones stay as line breaks.
                                                            ss.setSpan(new ImageSpan(drawable), txt.indexOf("&&&&"), txt.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                            tv_activity_read_over_main_question_title.setText(ss);
                                                        }
                                                    });
                                        } else {
                                            // The image gets its own view in the question area,
                                            // scaled CENTER_INSIDE.
                                            setupPicView(true, path);
                                        }
                                    } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") ||
                                            path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                                        // Audio extensions (mp3, wma, rm, wav, midi, mid, ape,
                                        // flac) get a play button with a progress bar.
                                        setupAudioView(path);
                                    } else {
                                        // For any other extension, these two subject types treat
                                        // the file as sheet-music XML; it is parsed and played as
                                        // MIDI, or paired with a separate audio file, on a
                                        // background thread.
                                        if (model.getSubjectType().equals("LISTENING_SOUND") || model.getSubjectType().equals("MUSIC_APPRECIATION")) {
                                            setupStaffParseMidiView(path);
                                        } else {
                                            // 视唱题显示附件图片
                                            if (resultCollegeQuestionModel.getSubjectType().equals("SIGHT_SINGING")) {
                                                // Here the field resultCollegeQuestionModel is the
                                                // same object passed in as model, because
                                                // loadQuestionDetail assigns the field before
                                                // calling this method.
                                                setupStaffAndAudioView();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }
        }
    }

    /**
     * Adds the appendix only when its URL ends in an image extension. The URL is handed to Glide
     * directly, with no download step.
     */
    private void setupStaffAndAudioView() {
        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileAppendixUrl()) && (resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpeg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".bmp") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".png") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".gif"))) {
            setupPicView(true, resultCollegeQuestionModel.getFileAppendixUrl());
        }
    }


    /**
     * Appends a wrap_content ImageView to the question area and loads the path with the
     * application context. The flag changes only the scale type.
     */
    private void setupPicView(boolean isCenterInside, String path) {
        ImageView imageView = new ImageView(this);
        if (isCenterInside) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams para;
        para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The layout params are applied after addView; setLayoutParams triggers a new layout pass.
        ll_activity_read_over_main_question.addView(imageView);//添加代码中创建的ImageView
        imageView.setLayoutParams(para);
        GlideApp
                .with(getApplicationContext())
                .load(path)
                .into(imageView);
    }

    /**
     * Handles three view ids: the add-comment entry, the send button and the question area.
     */
    @Override
    public void onClick(View view) {
        // Audio is stopped before the input opens. The bar is shown only if hidden, with focus and
        // the cursor placed after any text kept from an earlier attempt.
        if (view.getId() == R.id.tv_activity_read_over_add_comment) {
            stopPlayer();
            if (taskList.size() <= 0) {
                ToastUtils.showShort(this, "数据异常，请稍后重试");
                return;
            }
            if (!ll_activity_read_over_main_input.isShown()) {
                ll_activity_read_over_main_input.setVisibility(View.VISIBLE);
                et_activity_read_over_main_input.requestFocus();
                et_activity_read_over_main_input.setSelection(et_activity_read_over_main_input.getText().toString().length());
                showInput(et_activity_read_over_main_input);
            }
        } else if (view.getId() == R.id.tv_activity_read_over_main_input_send) {
            // Only zero-length input is rejected; text made of spaces is sent.
            if (et_activity_read_over_main_input.getText().toString().length() <= 0) {
                ToastUtils.showShort(this, "请输入点评");
                return;
            }
            // Closing the keyboard also collapses the input bar, through the SoftKeyBoardListener
            // set in initView.
            closeSoftInput();
            // Task, problem and student ids come from the selected task, problemType and classId
            // from the launch extras.
            ReadOverCommentAddModel requestModel = new ReadOverCommentAddModel();
            requestModel.setAnswerTaskId(taskList.get(selectedIndex).getAnswerTaskId());
            requestModel.setContent(et_activity_read_over_main_input.getText().toString());
            requestModel.setProblemId(taskList.get(selectedIndex).getProblemId());
            requestModel.setProblemType(problemType);
            requestModel.setStudentId(taskList.get(selectedIndex).getStudentId());
            requestModel.setTaskId(taskList.get(selectedIndex).getTaskId());
            requestModel.setClassId(classId);
            showLoadingDialog();
            // On success only the comment list is reloaded and the input text is kept; on error
            // the response body is shown as a toast.
            HttpRequestUtil.mRequestInterface.postCommentRecordAdd(requestModel).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    dismissLoadingDialog();
                    if (!isError) {
                        loadCommentRecordList();
                    } else {
                        ToastUtils.showShort(ReadOverMainActivity.this, responseModel);
                    }
                }
            });
        } else if (view.getId() == R.id.rl_activity_read_over_main_question) {
            // Uses the same guards as loadQuestionDetail. The popup receives the current question
            // model, which is null if the detail request failed.
            stopPlayer();
            if (taskList.size() <= 0) {
                return;
            }
            if (TextUtils.isEmpty(taskList.get(0).getGrade())) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            GaokaoQuestionPop questionPop = new GaokaoQuestionPop(
                    this,
                    resultCollegeQuestionModel,
                    taskList.get(selectedIndex));
            // Centred over the activity's root layout.
            questionPop.showAtLocation((View) findViewById(R.id.rl_activity_read_over_main), Gravity.CENTER, 0, 0);
            //改变屏幕亮度
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window alpha drops to 0.5 while the popup is open. The dismiss listener sets
            // alpha back to 1 and stops the popup's own player.
            lp.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            //弹窗关闭时恢复屏幕亮度
            questionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                    questionPop.stopPlayer();
                }
            });

        }
    }


    /**
     * Progress bar views of the most recently built audio bar. Each setupAudioView call overwrites
     * them, so the handler and stopPlayer always act on the newest bar.
     */
    RelativeLayout rl_layout_audio_play_progress;
    TextView tv_layout_audio_play_progress;
    View view_layout_audio_play_progress;

    /**
     * Both the label and its container start playback. If the question has a standard note other
     * than "NONE", the bundled standnote sound plays first and the file at path starts when it
     * completes; otherwise the file starts at once. Each start releases the previous player and
     * restarts the progress loop.
     */
    private void setupAudioView(final String path) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = view.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = view.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = view.findViewById(R.id.view_layout_audio_play_progress);

        tv_layout_audio_play_progress.setText("播放");
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are disabled until the target file is playing, which blocks
                // repeated taps during preparation.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    if (resultCollegeQuestionModel != null && !TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                        // The previous player is stopped and released before it is replaced, so
                        // only one plays at a time.
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        // The bundled standard note comes first; the completion listener below
                        // then switches to the question audio.
                        m_player = MediaPlayer.create(ReadOverMainActivity.this, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    if (m_player != null) {
                                        m_player.stop();
                                        m_player.release();
                                    }
                                    if (handler.hasMessages(REFRESH_PROGRESS)) {
                                        handler.removeMessages(REFRESH_PROGRESS);
                                    }
                                    // A fresh player for the question file, prepared synchronously
                                    // before start.
                                    m_player = new MediaPlayer();
                                    m_player.setDataSource(path);
                                    m_player.prepare();
                                    m_player.start();
                                    // When the file ends, the refresh loop stops and the bar width
                                    // is set to -1 (MATCH_PARENT), so the bar shows as full.
                                    m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // 播放完成，停止播放刷新
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            // 设置播放进度条
                                            RelativeLayout.LayoutParams laPa = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            laPa.width = -1;
                                            view_layout_audio_play_progress.setLayoutParams(laPa);
                                        }
                                    });
                                    tv_layout_audio_play_progress.setEnabled(true);
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    // Starts the 50 ms progress loop run by the handler.
                                    handler.sendEmptyMessage(REFRESH_PROGRESS); // 调用播放，刷新进度条
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } else {
                        // No usable standard note, so the question file plays directly with the
                        // same setup as the second stage above.
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);
                        m_player.prepare();
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // 播放完成，停止播放刷新
                                handler.removeMessages(REFRESH_PROGRESS);
                                // 设置播放进度条
                                RelativeLayout.LayoutParams laPa = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                laPa.width = -1;
                                view_layout_audio_play_progress.setLayoutParams(laPa);
                            }
                        });
                        tv_layout_audio_play_progress.setEnabled(true);
                        rl_layout_audio_play_progress.setEnabled(true);
                        handler.sendEmptyMessage(REFRESH_PROGRESS); // 调用播放，刷新进度条
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        // Same steps as the label's listener, so a tap anywhere on the bar behaves alike.
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    if (resultCollegeQuestionModel != null && !TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = MediaPlayer.create(ReadOverMainActivity.this, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    if (m_player != null) {
                                        m_player.stop();
                                        m_player.release();
                                    }
                                    if (handler.hasMessages(REFRESH_PROGRESS)) {
                                        handler.removeMessages(REFRESH_PROGRESS);
                                    }
                                    m_player = new MediaPlayer();
                                    m_player.setDataSource(path);
                                    m_player.prepare();
                                    m_player.start();
                                    m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // 播放完成，停止播放刷新
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            // 设置播放进度条
                                            RelativeLayout.LayoutParams laPa = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            laPa.width = -1;
                                            view_layout_audio_play_progress.setLayoutParams(laPa);
                                        }
                                    });
                                    tv_layout_audio_play_progress.setEnabled(true);
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    handler.sendEmptyMessage(REFRESH_PROGRESS); // 调用播放，刷新进度条
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } else {
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);
                        m_player.prepare();
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // 播放完成，停止播放刷新
                                handler.removeMessages(REFRESH_PROGRESS);
                                // 设置播放进度条
                                RelativeLayout.LayoutParams laPa = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                laPa.width = -1;
                                view_layout_audio_play_progress.setLayoutParams(laPa);
                            }
                        });
                        tv_layout_audio_play_progress.setEnabled(true);
                        rl_layout_audio_play_progress.setEnabled(true);
                        handler.sendEmptyMessage(REFRESH_PROGRESS); // 调用播放，刷新进度条
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        // Added to the question area, which was cleared just before this method was called.
        ll_activity_read_over_main_question.addView(view);
    }

    /**
     * Current player shared by the audio bar, the progress handler and stopPlayer; null after
     * stopPlayer runs.
     */
    public MediaPlayer m_player = null;

    /**
     * Parsing and MIDI writing run on a new thread, and view changes are posted back with
     * runOnUiThread. For LISTENING_SOUND with an audio URL, that separate audio file is downloaded
     * and played; otherwise the parsed sheet is written to a MIDI file and played.
     */
    private void setupStaffParseMidiView(final String path) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The XML stream becomes an HYCTMusicXml and then a SheetMusicQuestion of parsed
                // symbols.
                HYCTMusicXml xmlString = MusicXmlService.getMusicXml(fileInputStream);
                //注：返回类型是一个 SheetMusicQuestion 对象
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(xmlString);
                if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(resultCollegeQuestionModel.getAudioFileUrl())) {
                    FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getAudioFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(final String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupAudioView(path);
                                }
                            });

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
                } else {
                    // 解析smq
                    final File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));
                    // The base name above runs from the last '/' up to the first '.', so
                    // "/files/q12.xml" gives "/q12" and the MIDI is written under PATH_试题 as
                    // "q12_audio.mid". A null file, from a write error, adds no audio bar.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (midFile != null) {
                                setupAudioView(midFile.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 解析生成相应的mid文件
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String basename) {
        // The symbols become lists of MIDI events, which are written as a single track into a file
        // named after basename.
        FileOutputStream os = null;
        try {
            ArrayList<ArrayList<MidiEvent>> events = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            File midFile = new File(FileManager.PATH_试题, basename + "_audio.mid");

            // An existing file is reused; opening a FileOutputStream on it truncates it, so the
            // new events replace the old content.
            if (!midFile.exists()) {
                midFile.createNewFile();
            }

            os = new FileOutputStream(midFile);
            int numberOfTracks = 1;
            int quarterNoteTime = 960;
            ParseToMidiFile.WriteEvents(os, events, numberOfTracks, quarterNoteTime);

            return midFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Reached only when creating or writing the file threw; the caller then skips the audio
        // bar.
        return null;
    }

    /**
     * Message code for the progress loop; stopPlayer and the players' completion listeners remove
     * it to end the loop.
     */
    private int REFRESH_PROGRESS = 0;
    /**
     * Created on the main thread when the activity is constructed, so messages run on the main
     * looper. Each message resizes the bar to the played percentage and posts the next message 50
     * ms later, until the message is removed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int pro;
            // With a duration of 0, the divisor 9999 is used instead: a position of 5000 gives
            // 5000 * 100 / 9999 = 50 percent.
            if (m_player.getDuration() == 0) {
                pro = m_player.getCurrentPosition() * 100 / 9999;
            } else {
                // Integer percent: 30000 ms played of 120000 gives 25.
                pro = m_player.getCurrentPosition() * 100 / m_player.getDuration();
            }
            // 设置播放进度条
            RelativeLayout.LayoutParams laPa = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            // The bar width is that percent of the container's measured width: 25 percent of 800
            // pixels is 200.
            laPa.width = (int) (rl_layout_audio_play_progress.getMeasuredWidth() * pro / 100f);
            view_layout_audio_play_progress.setLayoutParams(laPa);
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
        }


    };

    /**
     * Stops only a playing player, then releases it and sets it to null so the audio bar creates a
     * new one. It also ends the progress loop and resets the bar to full width.
     * IllegalStateException from the player is only logged.
     */
    private void stopPlayer() {
        try {
            if (m_player != null) {
                if (m_player.isPlaying()) {
                    m_player.stop();
                }
                m_player.release();
                m_player = null;
            }
            if (handler.hasMessages(REFRESH_PROGRESS)) {
                handler.removeMessages(REFRESH_PROGRESS);
            }
            if (view_layout_audio_play_progress != null) {
                // 设置播放进度条
                RelativeLayout.LayoutParams laPa = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                laPa.width = -1;
                view_layout_audio_play_progress.setLayoutParams(laPa);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the current player.
        stopPlayer();
    }

}
