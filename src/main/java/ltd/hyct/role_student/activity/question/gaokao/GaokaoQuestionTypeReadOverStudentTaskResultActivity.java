/*
 * Shows a student's submitted attempts at one exam-style music question. It fetches the attempts
 * for the problem id, problem type and student id passed in the launch Bundle and lists them in a
 * horizontal strip. For the selected attempt it shows the submit time, a star rating taken from
 * the score, per-criterion stars read from a downloaded JSON result file, and the question itself:
 * a second request by task id fills the header tags and title, and the question file is downloaded
 * and shown by extension as an image, an image inside the title, an audio player, or MIDI built
 * from parsed MusicXML. One MediaPlayer and a Handler that polls every 50 ms drive the audio
 * progress bar; stopPlayer tears both down when the selection changes, the question popup opens or
 * the screen pauses. The right header button moves on to another practice question.
 */
package ltd.hyct.role_student.activity.question.gaokao;

import android.content.Intent;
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
import ltd.hyct.common.enums.ReadOverAccuracyEnum;
import ltd.hyct.common.enums.SubjectTypeEnum;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.event.BuyVipSuccessEvent;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultCheckProblemTaskListModel;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.JSONFileUtil;
import ltd.hyct.common.util.TimeUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.HorizontalListView;
import ltd.hyct.readoveruilibrary.GaokaoQuestionPop;
import ltd.hyct.readoveruilibrary.SightSingDetailScoreActivity;
import ltd.hyct.readoveruilibrary.adapter.ReadOverMainListAdapter;
import ltd.hyct.role_student.R;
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
 * Also acts as the click listener for the two header buttons, the bottom back text, the
 * pending-score refresh row and the question card; onClick tells them apart by view id.
 */
public class GaokaoQuestionTypeReadOverStudentTaskResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Problem-type codes. getParam falls back to the first (0) when the launching Intent has no
     * "problemType", and both next-question launches in onClick pass the third (2).
     */
    public static int PROBLEM_TYPE_随堂练习 = 0, PROBLEM_TYPE_课后作业 = 1, PROBLEM_TYPE_自主练习 = 2;
    LinearLayout ll_activity_read_over_student_task_result_addition_operation;
    private TextView tv_activity_read_over_student_task_result_back_left, tv_activity_read_over_student_task_result_back_right, tv_activity_read_over_student_task_result_create_time,
            tv_activity_read_over_student_task_result_create_time_copy, tv_activity_read_over_student_task_result_content_star, tv_activity_read_over_student_task_result_question_education, tv_activity_read_over_student_task_result_question_type,
            tv_activity_read_over_student_task_result_question_difficult, tv_activity_read_over_student_task_result_question_additional, tv_activity_read_over_student_task_result_question_title,
            tv_activity_read_over_student_task_result_back, tv_activity_read_over_student_task_result_star_detail_content_more, tv_activity_read_over_student_task_result_sight_sing_detail_score;
    private RatingBar ratingB_activity_read_over_student_task_result_content_star;
    private LinearLayout ll_activity_read_over_student_task_result_question_answer, ll_activity_read_over_student_task_result_question, ll_activity_read_over_student_task_result_star,
            ll_activity_read_over_student_task_result_star_refresh, ll_activity_read_over_student_task_result_star_detail, ll_activity_read_over_student_task_result_star_detail_content;
    private HorizontalListView hlv_activity_read_over_student_task_result;
    private SmartRefreshLayout srl_activity_over_student_task_result;
    private RelativeLayout rl_activity_read_over_student_task_result_question, rl_activity_read_over_star_refresh, rl_activity_read_over_student_task_result_join_vip;
    private ImageView iv_activity_read_over_student_task_result_join_vip, iv_activity_read_over_student_task_result_join_vip_close;

    /**
     * Backing list of the horizontal strip's adapter. It is cleared and refilled in place by
     * loadData and never reassigned, so the adapter built in initView keeps seeing the current
     * contents.
     */
    ArrayList<ResultCheckProblemTaskListModel> taskList = new ArrayList<>();
    /**
     * Runs parallel to taskList with one flag per entry. After a successful load, exactly the
     * entry at selectedIndex is true; the item click handler moves that single true flag when the
     * selection changes.
     */
    ArrayList<Boolean> taskSelectList = new ArrayList<>();
    public static String GRADE_中考 = "middle", GRADE_高考 = "college";
    private String problemId, studentId;
    /**
     * Index of the selected attempt in both taskList and taskSelectList. loadData resets it to 0
     * after every reload, so it never points past a shorter list.
     */
    private int selectedIndex = 0;
    private ReadOverMainListAdapter myAdapter;
    /**
     * Detail of the selected task's question, parsed from the detail request. It is null before
     * the first response and after a failed one. The audio player reads its standard-note setting,
     * the MIDI thread and setupStaffAndAudioView read its subject type and file URLs, and the
     * popup receives it as is.
     */
    private ResultCollegeQuestionPageModel resultCollegeQuestionModel;
    private int problemType;
    /**
     * Queue of further questions from the launcher. The right header button takes its head,
     * removes it and passes the rest on to the next screen.
     */
    private ArrayList<ResultCollegeQuestionPageModel> questionList;
    /**
     * Query sent back to the server when questionList is empty, so that one more question can be
     * requested for the next screen.
     */
    private CollegeQuestionPageModel pageModel;
    /**
     * The only MediaPlayer on this screen. Every play path stops and releases the previous
     * instance before creating a new one, and stopPlayer also sets the field to null.
     */
    private MediaPlayer m_player = null;
    /**
     * Per-criterion rows built from the latest result file. The "more" button re-adds all of them,
     * so the list must survive between the first render and that click.
     */
    ArrayList<View> detailViewList = new ArrayList<>();
    /**
     * These three fields point at the progress bar built by the latest setupAudioView call. Each
     * new call overwrites them, so the Handler and stopPlayer only ever update the most recently
     * added player.
     */
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;
    /**
     * Message code for the progress loop. Removing messages with this code is how every stop path
     * ends the loop.
     */
    private int REFRESH_PROGRESS = 0;
    /**
     * Progress loop. Each message moves the bar to the current play position and then posts itself
     * again 50 ms later, so the loop runs until a stop path removes REFRESH_PROGRESS. The Handler
     * is built on the thread that creates the activity, so handleMessage runs on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int percent;
            // When the player reports a duration of 0, the fixed divisor 9999 is used instead.
            // Dividing by the duration would throw ArithmeticException.
            if (m_player.getDuration() == 0) {
                percent = m_player.getCurrentPosition() * 100 / 9999;
            } else {
                // Integer percent. For example, a position of 3000 ms in a 12000 ms clip gives
                // 3000*100/12000 = 25. The int product stays in range for positions up to about
                // 21.4 million ms.
                percent = m_player.getCurrentPosition() * 100 / m_player.getDuration();
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            // The bar width is that share of the measured track width. For example, 25 percent of
            // a 400 px track gives 100 px. A track that has not been measured yet gives 0.
            layoutParams.width = (int) (rl_layout_audio_play_progress.getMeasuredWidth() * percent / 100f);
            view_layout_audio_play_progress.setLayoutParams(layoutParams);
            // Reposting from inside handleMessage keeps the loop alive. Without this line the bar
            // would update only once.
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
        }
    };

    /**
     * 初始化布局 可用于Activity的setContentView
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_read_over_student_task_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registers for BuyVipSuccessEvent before anything loads; onDestroy unregisters the same
        // instance.
        EventBus.getDefault().register(this);
        // The order matters: initView attaches listeners to the views findView looks up, and
        // loadData sends the ids that getParam reads from the Intent.
        findView();
        getParam();
        //  2.初始化界面数据
        initView();
        // 3.初始化数据
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * After a VIP purchase the attempts are fetched again, so their isShowAnalyze flags, and with
     * them the VIP banner and the star details, reflect the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyVipSuccessEvent vipEvent) {
        loadData();
    }

    /**
     * Looks up every view used on this screen. It must run before initView and before any callback
     * that touches these fields.
     */
    private void findView() {
        ll_activity_read_over_student_task_result_addition_operation = (LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_addition_operation);
        //Header
        tv_activity_read_over_student_task_result_back_left = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_back_left);
        tv_activity_read_over_student_task_result_back_right = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_back_right);
        tv_activity_read_over_student_task_result_create_time = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_create_time);
        tv_activity_read_over_student_task_result_create_time_copy = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_create_time_copy);
        hlv_activity_read_over_student_task_result = (HorizontalListView) findViewById(R.id.hlv_activity_read_over_student_task_result);
        //Star
        tv_activity_read_over_student_task_result_content_star = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_content_star);
        tv_activity_read_over_student_task_result_question_education = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_question_education);
        tv_activity_read_over_student_task_result_question_type = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_question_type);
        tv_activity_read_over_student_task_result_question_difficult = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_question_difficult);
        tv_activity_read_over_student_task_result_question_additional = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_question_additional);
        tv_activity_read_over_student_task_result_question_title = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_question_title);
        ll_activity_read_over_student_task_result_question = (LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_question);
        ll_activity_read_over_student_task_result_question_answer = (LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_question_answer);
        ratingB_activity_read_over_student_task_result_content_star = (RatingBar) findViewById(R.id.ratingB_activity_read_over_student_task_result_content_star);
        rl_activity_read_over_star_refresh = (RelativeLayout) findViewById(R.id.rl_activity_read_over_star_refresh);
        ll_activity_read_over_student_task_result_star_refresh = (LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star_refresh);

        srl_activity_over_student_task_result = (SmartRefreshLayout) findViewById(R.id.srl_activity_over_student_task_result);
        rl_activity_read_over_student_task_result_question = (RelativeLayout) findViewById(R.id.rl_activity_read_over_student_task_result_question);
        tv_activity_read_over_student_task_result_back = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_back);

        ll_activity_read_over_student_task_result_star = (LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star);
        ll_activity_read_over_student_task_result_star_detail = (LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star_detail);
        ll_activity_read_over_student_task_result_star_detail = (LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star_detail);
        ll_activity_read_over_student_task_result_star_detail_content = (LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star_detail_content);
        tv_activity_read_over_student_task_result_star_detail_content_more = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_star_detail_content_more);
        tv_activity_read_over_student_task_result_sight_sing_detail_score = (TextView) findViewById(R.id.tv_activity_read_over_student_task_result_sight_sing_detail_score);

        rl_activity_read_over_student_task_result_join_vip = (RelativeLayout) findViewById(R.id.rl_activity_read_over_student_task_result_join_vip);
        iv_activity_read_over_student_task_result_join_vip = (ImageView) findViewById(R.id.iv_activity_read_over_student_task_result_join_vip);
        iv_activity_read_over_student_task_result_join_vip_close = (ImageView) findViewById(R.id.iv_activity_read_over_student_task_result_join_vip_close);
    }

    private void initView() {
        // The extra-operation row is always shown here. The bottom back text is INVISIBLE rather
        // than GONE, so it still takes up its space even though it is hidden.
        ll_activity_read_over_student_task_result_addition_operation.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_back.setVisibility(View.INVISIBLE);

        tv_activity_read_over_student_task_result_back_left.setOnClickListener(this);
        tv_activity_read_over_student_task_result_back_right.setOnClickListener(this);
        //初始化横向ListView数据适配器对象
        hlv_activity_read_over_student_task_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //用来改变被选中的item的颜色，意思就是每次点击其中一个都可以使该item变成被选中状态
                if (selectedIndex != position) {
                    // This must run before the question views are rebuilt, or the old clip would
                    // keep playing and moving a progress bar that is no longer on screen.
                    stopPlayer();
                    taskSelectList.set(selectedIndex, false);
                    selectedIndex = position;
                    taskSelectList.set(selectedIndex, true);
                    myAdapter.notifyDataSetChanged();
                    setupViews(selectedIndex);
                }
            }
        });
        // The adapter gets the two lists themselves, so loadData only needs notifyDataSetChanged
        // after changing them.
        myAdapter = new ReadOverMainListAdapter(this, taskList, taskSelectList);
        hlv_activity_read_over_student_task_result.setAdapter(myAdapter);
        // Pull-to-refresh reloads all attempts through loadData. Load-more is turned off because
        // the task query returns the whole list in one response.
        srl_activity_over_student_task_result.setEnableLoadMore(false);
        srl_activity_over_student_task_result.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        tv_activity_read_over_student_task_result_back.setOnClickListener(this);
        ll_activity_read_over_student_task_result_star_refresh.setOnClickListener(this);
        rl_activity_read_over_student_task_result_question.setOnClickListener(this);
    }

    /**
     * Fills the screen for the attempt at selectedIndex. With an empty taskList nothing changes,
     * so views from an earlier load stay on screen.
     */
    private void setupViews(int selectedIndex) {
        if (taskList.size() > 0) {
            // The server time string is parsed to a Date and re-formatted as month-day
            // hour:minute. The same text fills both time labels.
            tv_activity_read_over_student_task_result_create_time.setText("提交时间: " + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(taskList.get(selectedIndex).getCreateTime()), "MM-dd HH:mm"));
            tv_activity_read_over_student_task_result_create_time_copy.setText("提交时间: " + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(taskList.get(selectedIndex).getCreateTime()), "MM-dd HH:mm"));
            // The VIP banner depends only on the first attempt's isShowAnalyze flag, whichever
            // attempt is selected. The close icon only hides the banner, and the banner image
            // opens the VIP introduction route.
            if (!taskList.get(0).isShowAnalyze()) {
                rl_activity_read_over_student_task_result_join_vip.setVisibility(View.VISIBLE);
                iv_activity_read_over_student_task_result_join_vip_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_activity_read_over_student_task_result_join_vip.setVisibility(View.GONE);
                    }
                });
                iv_activity_read_over_student_task_result_join_vip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/introduction/vip").navigation();
                    }
                });
                // Checked before Glide.with(this), so no image load is started for an activity
                // that is already finishing. Returning here also skips the question detail and
                // star rating for this call.
                if (isFinishing()) {
                    return;
                }
                GlideApp.with(this).load(R.mipmap.join_vip).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Only a GIF resource is shown; it is limited to three loops and then
                        // started. Any other drawable type leaves the banner image view unchanged.
                        if (resource instanceof GifDrawable) {
                            // Gif初始化
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            // 限制只播放三次
                            gifDrawable.setLoopCount(3);
                            iv_activity_read_over_student_task_result_join_vip.setImageDrawable(resource);
                            gifDrawable.start();
                        }
                    }
                });
            }
            //加载做题
            loadQuestionDetail();
            // setupStarBar parses the score with Float.parseFloat. A score that is not a number is
            // caught and printed here, so the star views keep whatever they showed before.
            try {
                setupStarBar(taskList.get(selectedIndex));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows either the pending-score row (empty score) or the star summary. When the attempt also
     * has a result file and isShowAnalyze is true, that file is downloaded and shown as
     * per-criterion stars. The sight-sing detail link is hidden first and only
     * setupRatingStarDetail shows it again.
     */
    private void setupStarBar(ResultCheckProblemTaskListModel taskModel) throws NumberFormatException {
        tv_activity_read_over_student_task_result_sight_sing_detail_score.setVisibility(View.GONE);
        if (TextUtils.isEmpty(taskModel.getScore())) {
            //待评价
            ll_activity_read_over_student_task_result_star_refresh.setVisibility(View.VISIBLE);
            ll_activity_read_over_student_task_result_star.setVisibility(View.INVISIBLE);
        } else {
            ll_activity_read_over_student_task_result_star_refresh.setVisibility(View.GONE);
            ll_activity_read_over_student_task_result_star.setVisibility(View.VISIBLE);
            // Stars are the score divided by 20, truncated. For example, "87.5" gives 4.375, which
            // becomes 4, and "100" gives 5.
            int createStar = (int) (Float.parseFloat(taskModel.getScore()) / 20);
            tv_activity_read_over_student_task_result_content_star.setText(createStar + "颗小星星");
            // The raw score string is kept as a tag on the star text. The sight-sing detail link
            // reads it back when opening SightSingDetailScoreActivity.
            tv_activity_read_over_student_task_result_content_star.setTag(R.id.tv_activity_read_over_student_task_result_content_star, taskModel.getScore());
            ratingB_activity_read_over_student_task_result_content_star.setStar(createStar);
            // If the download fails nothing happens, and the detail panel keeps its previous
            // visibility and content.
            if (!TextUtils.isEmpty(taskModel.getFileResultUrl()) && taskModel.isShowAnalyze()) {
                FileManager.getInstance().downloadFileByFileUrl(taskModel.getFileResultUrl(), FileManager.PATH_作答答案, new FileDownloanListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(final String path) {
                        // Download callbacks are not assumed to run on the UI thread, so building
                        // the detail rows is posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupRatingStarDetail(path);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFail(String errorInfo) {

                    }
                });
            } else {
                ll_activity_read_over_student_task_result_star_detail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the downloaded result JSON and builds one star row for each ReadOverAccuracyEnum key
     * found in it. The rows follow enum order, and at most five are shown until "more" is tapped.
     */
    private void setupRatingStarDetail(final String path) {
        File file = new File(path);
        // 判断文件是否存在
        if (file.exists() && file.length() > 0) {
            ll_activity_read_over_student_task_result_star_detail.setVisibility(View.VISIBLE);
            ll_activity_read_over_student_task_result_star_detail_content.removeAllViews();
            try {
                // The row list is rebuilt from scratch, so rows from a previously selected attempt
                // do not pile up.
                detailViewList.clear();
                JSONObject json = new JSONObject(JSONFileUtil.ReadFile(path));
                for (ReadOverAccuracyEnum readOverAccuracyEnum : ReadOverAccuracyEnum.values()) {
                    // Because values() contains BreathSmoothScore itself, this branch runs on
                    // every parse that succeeds. It does not depend on whether the JSON has that
                    // key, so the sight-sing detail link is shown whenever the file parses.
                    if (readOverAccuracyEnum.getKey().equals(ReadOverAccuracyEnum.BreathSmoothScore.getKey())) {
                        tv_activity_read_over_student_task_result_sight_sing_detail_score.setVisibility(View.VISIBLE);
                        tv_activity_read_over_student_task_result_sight_sing_detail_score.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(GaokaoQuestionTypeReadOverStudentTaskResultActivity.this, SightSingDetailScoreActivity.class).putExtras(SightSingDetailScoreActivity.initParam(path, (String) tv_activity_read_over_student_task_result_content_star.getTag(R.id.tv_activity_read_over_student_task_result_content_star))));
                            }
                        });
                    }
                    if (json.has(readOverAccuracyEnum.getKey())) {
                        // Each criterion score is divided by 20 and truncated, the same way as the
                        // overall rating. For example, 73 gives 3 stars.
                        int readOverStarCount = (int) (json.optDouble(readOverAccuracyEnum.getKey()) / 20);
                        // Each row is inflated once and kept in detailViewList, so the "more"
                        // handler can re-add the same views instead of inflating new ones.
                        View viewItem = LayoutInflater.from(this).inflate(R.layout.item_read_over_main_star_detail, null);
                        TextView tvItemTitle = viewItem.findViewById(R.id.tv_item_read_over_main_star_detail_title);
                        TextView tvItemScore = viewItem.findViewById(R.id.tv_item_read_over_main_star_detail_score);
                        RatingBar ratingBarItem = viewItem.findViewById(R.id.ratingB_item_read_over_main_star_detail);
                        tvItemTitle.setText(readOverAccuracyEnum.getValue());
                        tvItemScore.setText("(" + readOverStarCount + "星)");
                        ratingBarItem.setStar(readOverStarCount);
                        detailViewList.add(viewItem);
                    }
                }
                ll_activity_read_over_student_task_result_star_detail.setVisibility(View.VISIBLE);
                ll_activity_read_over_student_task_result_star_detail_content.removeAllViews();
                // With more than five rows, only the first five are added and a "more" link is
                // shown. Tapping it hides the link and re-adds every row. With five or fewer, all
                // rows are added and the link is hidden.
                if (detailViewList.size() > 5) {
                    tv_activity_read_over_student_task_result_star_detail_content_more.setVisibility(View.VISIBLE);
                    tv_activity_read_over_student_task_result_star_detail_content_more.setText("更多");
                    tv_activity_read_over_student_task_result_star_detail_content_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_activity_read_over_student_task_result_star_detail_content_more.setVisibility(View.GONE);
                            ll_activity_read_over_student_task_result_star_detail_content.removeAllViews();
                            for (int j = 0; j < detailViewList.size(); j++) {
                                ll_activity_read_over_student_task_result_star_detail_content.addView(detailViewList.get(j));
                            }
                        }
                    });
                    for (int j = 0; j < 5; j++) {
                        ll_activity_read_over_student_task_result_star_detail_content.addView(detailViewList.get(j));
                    }
                } else {
                    tv_activity_read_over_student_task_result_star_detail_content_more.setVisibility(View.GONE);
                    for (int j = 0; j < detailViewList.size(); j++) {
                        ll_activity_read_over_student_task_result_star_detail_content.addView(detailViewList.get(j));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches all attempts for the problem, type and student, then rebuilds the strip and selects
     * the first attempt. It is called on start, on pull-to-refresh and after a VIP purchase.
     */
    private void loadData() {
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface.queryTasksByProblemIdAndType(problemId, problemType, studentId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // The refresh spinner and loading dialog are closed before the error check, so
                // they go away whether or not the request succeeded.
                srl_activity_over_student_task_result.finishRefresh();
                dismissLoadingDialog();
                if (!isError) {
                    // Both parallel lists are emptied only on success, so a failed refresh leaves
                    // the previous attempts on screen.
                    taskList.clear();taskSelectList.clear();
                    ResultCheckProblemTaskListModel[] taskArray = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCheckProblemTaskListModel[].class);
                    for (int i = 0; i < taskArray.length; i++) {
                        ResultCheckProblemTaskListModel resultCheckProblemTaskListModel = taskArray[i];
                        taskList.add(resultCheckProblemTaskListModel);
                        // The first attempt starts selected, which matches the reset of
                        // selectedIndex to 0 below.
                        if (i == 0) {
                            taskSelectList.add(true);
                        } else {
                            taskSelectList.add(false);
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                    selectedIndex = 0;
                    // Always re-selects index 0 after a reload, even if another attempt was
                    // selected before. An empty response leaves the lists empty and setupViews
                    // does nothing.
                    setupViews(selectedIndex);
                }
            }
        });
    }

    /**
     * Requests the question detail for the selected attempt's task id. It returns without a
     * request when there are no attempts or when the first attempt has no grade.
     */
    private void loadQuestionDetail() {
        if (taskList.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(taskList.get(0).getGrade())) {
            return;
        }
        showLoadingDialog();
        // The detail is looked up by the selected attempt's task id, while the grade check above
        // looks only at the first attempt.
        HttpRequestUtil.mRequestInterface.getCollegeQuestionDetail(taskList.get(selectedIndex).getTaskId()).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    resultCollegeQuestionModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollegeQuestionPageModel.class);
                    setCollegeTitleView(resultCollegeQuestionModel);
                } else {
                    // On failure the tags, question body and title are cleared, and the cached
                    // detail is set to null. Later users such as the popup or the audio player
                    // then see null.
                    tv_activity_read_over_student_task_result_question_education.setVisibility(View.INVISIBLE);
                    tv_activity_read_over_student_task_result_question_type.setVisibility(View.INVISIBLE);
                    tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.INVISIBLE);
                    tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);
                    ll_activity_read_over_student_task_result_question.removeAllViews();
                    tv_activity_read_over_student_task_result_question_title.setText("");
                    resultCollegeQuestionModel = null;
                }
            }
        });
    }

    /**
     * Builds the extras this screen reads in getParam. The key strings here must match the ones
     * used there.
     */
    public static Bundle initParam(String problemId, int problemType, String studentId, CollegeQuestionPageModel pageModel, ArrayList<ResultCollegeQuestionPageModel> questionList) {
        Bundle bundle = new Bundle();
        bundle.putString("problemId", problemId);
        bundle.putString("studentId", studentId);
        bundle.putInt("problemType", problemType);
        bundle.putParcelable("pageModel", pageModel);
        bundle.putParcelableArrayList("questionList", questionList);
        return bundle;
    }

    /**
     * Reads the launch extras. problemType falls back to PROBLEM_TYPE_随堂练习 when absent; the other
     * fields stay null if their keys are missing.
     */
    private void getParam() {
        problemId = getIntent().getStringExtra("problemId");
        studentId = getIntent().getStringExtra("studentId");
        problemType = getIntent().getIntExtra("problemType", PROBLEM_TYPE_随堂练习);
        pageModel = getIntent().getParcelableExtra("pageModel");
        questionList = getIntent().getParcelableArrayListExtra("questionList");
    }

    /**
     * Middle-school variant of setCollegeTitleView. It sets fixed tag texts from the model, then
     * downloads the question file and picks a view for it by extension. The composite-ability
     * check is used here where the college version checks the subject type.
     */
    public void setMiddleTitleView(ResultMiddleQuestionPageModel middleModel) {
        tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_question_education.setText("中考");
        tv_activity_read_over_student_task_result_question_type.setText(SubjectTypeEnum.getMapValueByKey(middleModel.getSubjectType()));
        tv_activity_read_over_student_task_result_question_difficult.setText("难度(" + middleModel.getDifficulty() + ")");
        // A title made only of whitespace hides the title view. Any other title is shown as is;
        // the image branch below may later replace it with a spanned version.
        if (middleModel.getTitle().trim().length() <= 0) {
            tv_activity_read_over_student_task_result_question_title.setText("");
            tv_activity_read_over_student_task_result_question_title.setVisibility(View.GONE);
        } else {
            tv_activity_read_over_student_task_result_question_title.setText(middleModel.getTitle());
            tv_activity_read_over_student_task_result_question_title.setVisibility(View.VISIBLE);
        }
        // With no file URL the question area is only emptied. Nothing is downloaded.
        if (TextUtils.isEmpty(middleModel.getFileUrl())) {
            ll_activity_read_over_student_task_result_question.removeAllViews();
        } else {
            FileManager.getInstance().downloadFileByFileUrl(middleModel.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(final String path) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_activity_read_over_student_task_result_question.removeAllViews();
                            // Questions whose type contains "BEHIND" show nothing in the question
                            // area; it was just emptied above.
                            if (!middleModel.getQuestionType().contains("BEHIND")) {
                                if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp")
                                        || path.endsWith(".png") || path.endsWith(".gif")) {
                                    // When the title holds a newline followed by four spaces, the
                                    // image is placed into the title text at that spot instead of
                                    // being added as a separate view.
                                    if (middleModel.getTitle().contains("\n    ") && middleModel.getTitle().trim().length() > 0) {
                                        GlideApp.with(getApplicationContext()).asDrawable().load(path).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                // replaceFirst swaps only the first
                                                // newline-plus-four-spaces for a four-character
                                                // marker, and the ImageSpan then covers exactly
                                                // those four characters. For example, "Listen\n
                                                // and answer" becomes "Listen&&&&and answer", with
                                                // the image at indices 6 to 10.
                                                String textString = middleModel.getTitle().replaceFirst("\n    ", "&&&&");
                                                SpannableString ss = new SpannableString(textString);
                                                // The image width is capped at the question area's
                                                // measured width, and the height stays the intrinsic
                                                // height. For example, an 800 px wide image in a 600
                                                // px area is drawn 600 px wide.
                                                resource.setBounds(0, 0, ll_activity_read_over_student_task_result_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_activity_read_over_student_task_result_question.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                                ss.setSpan(new ImageSpan(resource), textString.indexOf("&&&&"), textString.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                //插入图片,需在onResourceReady回调中完成
                                                tv_activity_read_over_student_task_result_question_title.setText(ss);
                                            }
                                        });
                                    } else {
                                        setupPicView(true, path);
                                    }
                                } else if (path.endsWith(".mp3") || path.endsWith(".wma")
                                        || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid")
                                        || path.endsWith(".ape") || path.endsWith(".flac")) {
                                    setupAudioView(path);
                                } else if (middleModel.getCompositeAbilitys().equals("LISTEN_DECIDE_EAR_TRAINING") || middleModel.getCompositeAbilitys().equals("LISTEN_WRITE_EAR_TRAINING")) {
                                    setupStaffParseMidiView(path);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFail(String errorInfo) {

                }
            });
        }
    }

    /**
     * Fills the header tags for one of four subject groups, chosen by substring match on the
     * subject type, then shows the title and downloads the question file to render by extension.
     * Because the title and file handling sit in finally, they still run when the tag code throws,
     * for example on a missing field.
     */
    public void setCollegeTitleView(final ResultCollegeQuestionPageModel model) {
        try {
            // The checks run in order with contains. A subject type that holds more than one of
            // these names takes the first branch that matches.
            if (model.getSubjectType().contains("SIGHT_SINGING")) {
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                tv_activity_read_over_student_task_result_question_type.setText(model.getYear() + "年");
                tv_activity_read_over_student_task_result_question_difficult.setText(model.getArea());
                tv_activity_read_over_student_task_result_question_additional.setText("序号" + model.getNum());
            } else if (model.getSubjectType().contains("MUSIC_APPRECIATION")) {
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                tv_activity_read_over_student_task_result_question_type.setText(model.getCountryType());
                tv_activity_read_over_student_task_result_question_difficult.setText(model.getUseType());
                tv_activity_read_over_student_task_result_question_additional.setText("序号" + model.getNum());
            } else if (model.getSubjectType().contains("MUSIC_THEORY")) {
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);
                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                // Knowledge titles are joined with commas, the trailing comma is removed, and the
                // result is cut to 15 characters plus "...". For example, "Intervals", "Chords",
                // "Rhythm" gives the 23-character "Intervals,Chords,Rhythm", which becomes
                // "Intervals,Chord...". An empty list gives an empty tag.
                if (model.getKnowledgeDetails() != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < model.getKnowledgeDetails().size(); i++) {
                        builder.append(model.getKnowledgeDetails().get(i).getTitle()).append(",");
                    }
                    String knowledgeBuilderStr = builder.toString();
                    if (knowledgeBuilderStr.length() > 0) {
                        knowledgeBuilderStr = knowledgeBuilderStr.substring(0, knowledgeBuilderStr.length() - 1);
                    }
                    knowledgeBuilderStr = knowledgeBuilderStr.length() > 15 ? knowledgeBuilderStr.substring(0, 15) + "..." : knowledgeBuilderStr;
                    tv_activity_read_over_student_task_result_question_type.setText(knowledgeBuilderStr);
                } else {
                    tv_activity_read_over_student_task_result_question_type.setText(model.getKnowledge());
                }
                tv_activity_read_over_student_task_result_question_difficult.setText("序号" + model.getNum());
            } else {
                // Any other subject shows only the subject name and the mapped difficulty. The
                // third and fourth tags stay hidden but keep their space.
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.INVISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);
                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                tv_activity_read_over_student_task_result_question_type.setText("难度(" + model.getDifficultyByMapping() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the catch above. A null model or null title here throws out of this
            // method, because finally has no guard of its own.
            if (model.getTitle().trim().length() <= 0) {
                tv_activity_read_over_student_task_result_question_title.setText("");
                tv_activity_read_over_student_task_result_question_title.setVisibility(View.GONE);
            } else {
                tv_activity_read_over_student_task_result_question_title.setText(model.getTitle());
                tv_activity_read_over_student_task_result_question_title.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(model.getFileUrl())) {
                ll_activity_read_over_student_task_result_question.removeAllViews();
            } else {
                FileManager.getInstance().downloadFileByFileUrl(model.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(final String path) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_activity_read_over_student_task_result_question.removeAllViews();
                                // Same dispatch as setMiddleTitleView, except that the score
                                // branch depends on the subject type. An exact "SIGHT_SINGING"
                                // subject also falls through to showing its image appendix.
                                if (!model.getQuestionType().contains("BEHIND")) {
                                    if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp")
                                            || path.endsWith(".png") || path.endsWith(".gif")) {
                                        if (model.getTitle().contains("\n    ") && model.getTitle().trim().length() > 0) {
                                            GlideApp.with(GaokaoQuestionTypeReadOverStudentTaskResultActivity.this).asDrawable().load(path).into(new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                    String textString = model.getTitle().replaceFirst("\n    ", "&&&&");
                                                    SpannableString ss = new SpannableString(textString);
                                                    resource.setBounds(0, 0, ll_activity_read_over_student_task_result_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_activity_read_over_student_task_result_question.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                                    ss.setSpan(new ImageSpan(resource), textString.indexOf("&&&&"), textString.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    //插入图片,需在onResourceReady回调中完成
                                                    tv_activity_read_over_student_task_result_question_title.setText(ss);
                                                }
                                            });
                                        } else {
                                            setupPicView(true, path);
                                        }
                                    } else if (path.endsWith(".mp3") || path.endsWith(".wma")
                                            || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid")
                                            || path.endsWith(".ape") || path.endsWith(".flac")) {
                                        setupAudioView(path);
                                    } else if (model.getSubjectType().equals("LISTENING_SOUND") || model.getSubjectType().equals("MUSIC_APPRECIATION")) {
                                        setupStaffParseMidiView(path);
                                    } else if (resultCollegeQuestionModel.getSubjectType().equals("SIGHT_SINGING")) {
                                        setupStaffAndAudioView();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFail(String errorInfo) {

                    }
                });
            }
        }
    }

    /**
     * Shows the sight-singing appendix only when its URL ends in an image extension. The URL is
     * handed to Glide directly, with no download through FileManager. Any other appendix adds
     * nothing.
     */
    private void setupStaffAndAudioView() {
        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileAppendixUrl())) {
            if (resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpeg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".bmp") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".png") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".gif")) {
                setupPicView(true, resultCollegeQuestionModel.getFileAppendixUrl());
            }
        }
    }

    /**
     * Adds a wrap-content ImageView to the question area and loads the path or URL into it with
     * the application context, so the load is not tied to this activity's lifecycle.
     */
    private void setupPicView(boolean isCenterInside, final String path) {
        ImageView imageView = new ImageView(this);
        if (isCenterInside)
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_activity_read_over_student_task_result_question.addView(imageView);
        imageView.setLayoutParams(layoutParams);
        GlideApp.with(getApplicationContext()).load(path).into(imageView);
    }

    /**
     * Both back controls just finish. The right button opens the next practice question; the
     * question card opens a popup with the full question.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_activity_read_over_student_task_result_back) {
            finish();
        } else if (view.getId() == R.id.tv_activity_read_over_student_task_result_back_left) {
            finish();
        } else if (view.getId() == R.id.tv_activity_read_over_student_task_result_back_right) {
            // Takes the head of the queue and removes it, so the next screen gets the remaining
            // questions and the same query. This screen finishes after launching it.
            if (questionList.size() > 0) {
                ResultCollegeQuestionPageModel model = questionList.get(0);
                questionList.remove(0);
                ArrayList<String> ids = new ArrayList<>();
                ids.add(model.getId());
                startActivity(new Intent(this, GaokaoQuestionTypeActivity.class).putExtras(GaokaoQuestionTypeActivity.initParam("高考", PROBLEM_TYPE_自主练习, ids, "", true, model.getSubjectType(), model.getTitle(), model.getDifficulty(), model.getGrade(), pageModel, questionList)));
                finish();
            } else {
                //去重新出题
                showLoadingDialog();
                // With an empty queue, one more question is requested with the saved query. If
                // parsing or the launch throws, the exception is swallowed and this screen stays
                // open.
                HttpRequestUtil.mRequestInterface.queryCollegeQuestionPrefersOne(pageModel).enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            try {
                                ResultCollegeQuestionPageModel model = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollegeQuestionPageModel.class);
                                ArrayList<String> ids = new ArrayList<>();
                                ids.add(model.getId());
                                startActivity(new Intent(GaokaoQuestionTypeReadOverStudentTaskResultActivity.this, GaokaoQuestionTypeActivity.class).putExtras(GaokaoQuestionTypeActivity.initParam("高考", PROBLEM_TYPE_自主练习, ids, "", true, model.getSubjectType(), model.getTitle(), model.getDifficulty(), model.getGrade(), pageModel, questionList)));
                                finish();
                            } catch (Exception e) {
                            }
                        } else {
                            // On error the toast shows responseModel from the callback.
                            ToastUtils.showShort(GaokaoQuestionTypeReadOverStudentTaskResultActivity.this, responseModel);
                        }
                    }
                });
            }
        } else if (view.getId() == R.id.rl_activity_read_over_student_task_result_question) {
            // Audio on this screen is stopped before the popup opens. The popup gets its own
            // player, which its dismiss listener stops.
            stopPlayer();
            // Same guards as loadQuestionDetail. The cached detail can still be null if that
            // request failed or has not returned, and it is passed to the popup as is.
            if (taskList.size() <= 0) {
                return;
            }
            if (TextUtils.isEmpty(taskList.get(0).getGrade())) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            final GaokaoQuestionPop pop = new GaokaoQuestionPop(GaokaoQuestionTypeReadOverStudentTaskResultActivity.this, resultCollegeQuestionModel, taskList.get(selectedIndex));
            // Shown centred over the root layout, which is looked up by id on each click.
            pop.showAtLocation((View) findViewById(R.id.rl_activity_read_over_student_task_result), Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity window to half opacity while the popup is open. The dismiss
            // listener sets alpha back to 1.
            lp.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pop.stopPlayer();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * Builds a play control with a progress bar and adds it to the question area. It also points
     * the shared progress fields at this bar, so the Handler and stopPlayer act on it from now on.
     */
    private void setupAudioView(final String path) {
        View viewAudioPlayProgress = LayoutInflater.from(this).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = viewAudioPlayProgress.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = viewAudioPlayProgress.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = viewAudioPlayProgress.findViewById(R.id.view_layout_audio_play_progress);
        tv_layout_audio_play_progress.setText("播放");
        // The text and the bar have identical play handlers, so tapping either one restarts
        // playback from the beginning.
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both controls are disabled while playback starts, so a second tap cannot create
                // another player mid-setup. They are enabled again only after the question audio
                // starts; if setDataSource or prepare throws, the exception is printed and the
                // controls stay disabled.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    // When the question defines a standard note other than "NONE", the bundled
                    // standnote clip plays first. Its completion listener then releases it and
                    // starts the question file. The progress loop starts only with the question
                    // file, so the bar does not move during the note.
                    if (resultCollegeQuestionModel != null && !TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        // MediaPlayer.create returns an instance that is already prepared, so
                        // start can be called at once. The question file below needs setDataSource
                        // and prepare first.
                        m_player = MediaPlayer.create(GaokaoQuestionTypeReadOverStudentTaskResultActivity.this, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                try {
                                    if (m_player != null) {
                                        m_player.stop();
                                        m_player.release();
                                    }
                                    if (handler.hasMessages(REFRESH_PROGRESS)) {
                                        handler.removeMessages(REFRESH_PROGRESS);
                                    }
                                    // Runs inside the note's completion callback. Any exception
                                    // here is swallowed, which leaves the controls disabled and
                                    // the bar where it was.
                                    m_player = new MediaPlayer();
                                    m_player.setDataSource(path);
                                    m_player.prepare();
                                    m_player.start();
                                    m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            // -1 is MATCH_PARENT, so a finished clip leaves the
                                            // bar filled to the full track width.
                                            layoutParams.width = -1;
                                            view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                        }
                                    });
                                    tv_layout_audio_play_progress.setEnabled(true);
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    // Starts the 50 ms progress loop for the question file. Every
                                    // stop path removes it again.
                                    handler.sendEmptyMessage(REFRESH_PROGRESS);
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        // With no standard note, any earlier player is released and the question
                        // file plays directly with the same completion and progress handling.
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
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                handler.removeMessages(REFRESH_PROGRESS);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                layoutParams.width = -1;
                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                            }
                        });
                        tv_layout_audio_play_progress.setEnabled(true);
                        rl_layout_audio_play_progress.setEnabled(true);
                        handler.sendEmptyMessage(REFRESH_PROGRESS);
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
        // Same play logic as the text control above, so a change to playback must be made in both
        // handlers.
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                        m_player = MediaPlayer.create(GaokaoQuestionTypeReadOverStudentTaskResultActivity.this, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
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
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            layoutParams.width = -1;
                                            view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                        }
                                    });
                                    tv_layout_audio_play_progress.setEnabled(true);
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    handler.sendEmptyMessage(REFRESH_PROGRESS);
                                } catch (Exception e) {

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
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                handler.removeMessages(REFRESH_PROGRESS);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                layoutParams.width = -1;
                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                            }
                        });
                        tv_layout_audio_play_progress.setEnabled(true);
                        rl_layout_audio_play_progress.setEnabled(true);
                        handler.sendEmptyMessage(REFRESH_PROGRESS);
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
        // Each call appends another player to the question area, so callers empty the area first
        // when they need only one.
        ll_activity_read_over_student_task_result_question.addView(viewAudioPlayProgress);
    }

    /**
     * Parses the downloaded file as MusicXML on a background thread. Listening questions with
     * their own audio URL download and play that audio; all others get MIDI generated from the
     * parsed score. Both results reach setupAudioView through runOnUiThread, since views may only
     * change on the UI thread.
     */
    private void setupStaffParseMidiView(final String path) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream fis = null;
                try {
                    // If the file cannot be opened, the exception is printed and the null stream
                    // is still passed on to the parser.
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml xmlStr = MusicXmlService.getMusicXml(fis);
                // 将xml变为类
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(xmlStr);
                // Reads the cached detail, not a parameter, so it relies on
                // resultCollegeQuestionModel still holding the question whose file was downloaded.
                if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(resultCollegeQuestionModel.getAudioFileUrl())) {
                    FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getAudioFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onStart() {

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
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFail(String errorInfo) {

                        }
                    });
                } else {
                    // The MIDI name is the text from the last '/' up to the first '.'. For
                    // example, "/a/b/q12.xml" gives "/q12", so the file becomes q12_audio.mid
                    // under PATH_试题. This needs the path's first '.' to come after its last '/'.
                    final File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result means the MIDI could not be written, and then no
                            // player is added.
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
     * 根据 SheetMusicQuestion 生成 Midi 文件
     * 返回 生成的 Midi 文件
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        // Converts the parsed score into MIDI event tracks and writes them to fileName +
        // "_audio.mid" under PATH_试题. It returns that file, or null when creating or writing it
        // fails.
        try {
            ArrayList<ArrayList<MidiEvent>> tracks = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            File midiFile = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            // An existing file is reused. FileOutputStream without append truncates it, so the old
            // content is replaced, not extended.
            if (!midiFile.exists())
                midiFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(midiFile);
            ParseToMidiFile.WriteEvents(fos, tracks, 1, 960);
            return midiFile;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stops and releases the shared player, ends the progress loop and fills the bar to full
     * width. It is called on attempt switch, before the popup opens and on pause.
     */
    private void stopPlayer() {
        try {
            if (m_player != null) {
                // stop is called only while playing; release happens in either case. The field is
                // set to null so later checks for a live player see none.
                if (m_player.isPlaying()) {
                    m_player.stop();
                }
                m_player.release();
                m_player = null;
            }
            if (handler.hasMessages(REFRESH_PROGRESS)) {
                handler.removeMessages(REFRESH_PROGRESS);
            }
            // The bar exists only after the first setupAudioView call, hence the null check.
            if (view_layout_audio_play_progress != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                layoutParams.width = -1;
                view_layout_audio_play_progress.setLayoutParams(layoutParams);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Audio stops whenever the screen leaves the foreground, so no clip keeps playing in the
        // background.
        super.onPause();
        stopPlayer();
    }
}
