/*
 * Shows one student's submissions for a single problem and, for the chosen submission, its submit
 * time, star score, per-dimension star detail and the question it answers, with any picture or
 * audio attachment. init binds views, reads the intent extras, wires listeners and calls loadData;
 * each successful load refills taskList and taskSelectList, selects entry 0 and runs setupViews,
 * which fetches the question detail and builds the star bar. The question detail drives
 * setCollegeTitleView, which downloads the attachment and hands it to setupPicView, setupAudioView
 * or setupStaffParseMidiView by file extension. One MediaPlayer and one Handler progress loop are
 * shared by every audio row, so stopPlayer must run before the selection changes, before the
 * question popup opens and on pause.
 */
package ltd.hyct.readoveruilibrary;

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
import ltd.hyct.common.model.result.ResultCheckProblemTaskListModel;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.JSONFileUtil;
import ltd.hyct.common.util.TimeUtils;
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
 * Activity that implements View.OnClickListener itself, so the back button, the refresh prompt and
 * the question area all route through the single onClick below, which tells them apart by view id.
 */
public class ReadOverStudentTaskResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Problem type codes sent as the "problemType" extra and passed on to the task query; getParam
     * falls back to the first one when the extra is absent.
     */
    public static int PROBLEM_TYPE_随堂练习 = 0;
    public static int PROBLEM_TYPE_课后作业 = 1;
    public static int PROBLEM_TYPE_自主练习 = 2;
    public static String GRADE_中考 = "middle";
    public static String GRADE_高考 = "college";
    private TextView tv_activity_read_over_student_task_result_back;
    private String problemId;
    private String studentId;
    private int problemType;
    private LinearLayout ll_activity_read_over_student_task_result_question;
    private RelativeLayout rl_activity_read_over_star_refresh;
    private LinearLayout ll_activity_read_over_student_task_result_star_refresh;
    private SmartRefreshLayout srl_activity_over_student_task_result;
    private TextView tv_activity_read_over_student_task_result_sight_sing_detail_score;
    private HorizontalListView hlv_activity_read_over_student_task_result;
    private TextView tv_activity_read_over_student_task_result_create_time;
    private TextView tv_activity_read_over_student_task_result_create_time_copy;
    private LinearLayout ll_activity_read_over_student_task_result_question_answer;
    private RatingBar ratingB_activity_read_over_student_task_result_content_star;
    private TextView tv_activity_read_over_student_task_result_content_star;
    private LinearLayout ll_activity_read_over_student_task_result_star, ll_activity_read_over_student_task_result_star_detail;
    private LinearLayout ll_activity_read_over_student_task_result_star_detail_content;
    private TextView tv_activity_read_over_student_task_result_star_detail_content_more;
    private TextView tv_activity_read_over_student_task_result_question_education;
    private TextView tv_activity_read_over_student_task_result_question_type;
    private TextView tv_activity_read_over_student_task_result_question_difficult;
    private TextView tv_activity_read_over_student_task_result_question_additional;
    private TextView tv_activity_read_over_student_task_result_question_title;
    private ImageView ivAudio;
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;

    private RelativeLayout rl_activity_read_over_student_task_result_question;

    private RelativeLayout rl_activity_read_over_student_task_result_join_vip;
    private ImageView iv_activity_read_over_student_task_result_join_vip;
    private ImageView iv_activity_read_over_student_task_result_join_vip_close;

    /**
     * Parallel lists of equal length: taskSelectList holds one flag per entry of taskList, with
     * true only at selectedIndex. Both are changed in place and the adapter built over them is
     * then told to redraw.
     */
    ArrayList<ResultCheckProblemTaskListModel> taskList = new ArrayList<>();
    ArrayList<Boolean> taskSelectList = new ArrayList<>();
    private ReadOverMainListAdapter myAdapter;
    /**
     * Index into taskList of the submission now shown; loadData resets it to 0 after each
     * successful fetch.
     */
    private int selectedIndex = 0;

    /**
     * The one player used by every audio row on this screen; each start first stops and releases
     * the previous one, and stopPlayer sets it back to null.
     */
    private MediaPlayer m_player = null;

    /**
     * Rows inflated by setupRatingStarDetail, kept here so the "更多" click can later add all of
     * them, not only the first five.
     */
    ArrayList<View> detailViewList = new ArrayList<>();

    /**
     * Last question detail fetched for the selected task, or null after a failed fetch. The audio
     * buttons read its standard note, the question popup receives it, and setupStaffAndAudioView
     * and setupStaffParseMidiView read its subject type and file URLs.
     */
    private ResultCollegeQuestionPageModel resultCollegeQuestionModel;

    @Override
    protected int getContentView() {
        // Layout inflated for this screen; every id looked up in findView must exist in it.
        return R.layout.activity_read_over_student_task_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered before the first load so a VIP purchase event that arrives while this screen
        // is open triggers a reload; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // Order matters: initView and the load callbacks use the fields that findView fills, and
        // loadData sends problemId, problemType and studentId, which getParam must have read
        // first.
        findView();
        getParam();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so the bus holds no reference to this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because loadData shows a dialog and the callback updates views.
     * Reloading picks up the new isShowAnalyze flags, which decide the VIP banner and the star
     * detail panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyVipSuccessEvent event) {
        loadData();
    }

    private void findView() {
        // Both submit-time views receive the same text in setupViews.
        tv_activity_read_over_student_task_result_create_time = ((TextView) findViewById(R.id.tv_activity_read_over_student_task_result_create_time));
        tv_activity_read_over_student_task_result_create_time_copy = ((TextView) findViewById(R.id.tv_activity_read_over_student_task_result_create_time_copy));
        hlv_activity_read_over_student_task_result = (HorizontalListView) findViewById(R.id.hlv_activity_read_over_student_task_result);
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
        ll_activity_read_over_student_task_result_star = ((LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star));
        ll_activity_read_over_student_task_result_star_detail = ((LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star_detail));
        ll_activity_read_over_student_task_result_star_detail = ((LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star_detail));
        ll_activity_read_over_student_task_result_star_detail_content = ((LinearLayout) findViewById(R.id.ll_activity_read_over_student_task_result_star_detail_content));
        tv_activity_read_over_student_task_result_star_detail_content_more = ((TextView) findViewById(R.id.tv_activity_read_over_student_task_result_star_detail_content_more));
        tv_activity_read_over_student_task_result_sight_sing_detail_score = ((TextView) findViewById(R.id.tv_activity_read_over_student_task_result_sight_sing_detail_score));

        rl_activity_read_over_student_task_result_join_vip = ((RelativeLayout) findViewById(R.id.rl_activity_read_over_student_task_result_join_vip));
        iv_activity_read_over_student_task_result_join_vip = ((ImageView) findViewById(R.id.iv_activity_read_over_student_task_result_join_vip));
        iv_activity_read_over_student_task_result_join_vip_close = ((ImageView) findViewById(R.id.iv_activity_read_over_student_task_result_join_vip_close));

    }

    private void initView() {
        // Tapping the entry already selected does nothing. Otherwise the old flag is cleared and
        // the new one set before redrawing, so exactly one entry stays marked; for example, with
        // selectedIndex 0 and a tap on position 2 the flags go from [true,false,false] to
        // [false,false,true].
        hlv_activity_read_over_student_task_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedIndex != position) {
                    // Audio of the previous question is stopped first, because setupViews replaces
                    // the question area that holds its progress bar.
                    stopPlayer();
                    taskSelectList.set(selectedIndex, false);
                    selectedIndex = position;
                    taskSelectList.set(selectedIndex, true);
                    myAdapter.notifyDataSetChanged();
                    setupViews(selectedIndex);
                }
            }
        });

        // The adapter is created after the click listener is set but before any data arrives;
        // loadData fills the lists later and calls notifyDataSetChanged.
        myAdapter = new ReadOverMainListAdapter(this, taskList, taskSelectList);
        hlv_activity_read_over_student_task_result.setAdapter(myAdapter);

        // Only pull-down refresh is used; it reruns loadData, whose callback calls finishRefresh
        // whether or not the request succeeded.
        srl_activity_over_student_task_result.setEnableLoadMore(false);
        srl_activity_over_student_task_result.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        // All three clicks land in this activity's onClick. The refresh prompt has no branch of
        // its own there, so a click on it leads to no action.
        tv_activity_read_over_student_task_result_back.setOnClickListener(this);
        ll_activity_read_over_student_task_result_star_refresh.setOnClickListener(this);
        rl_activity_read_over_student_task_result_question.setOnClickListener(this);
    }

    private void setupViews(int selectedIndex) {
        // With an empty list nothing on screen changes, so the views of a previous load stay as
        // they were.
        if (taskList.size() > 0) {
            // The server time string is parsed to a date and shown as month-day hour:minute, e.g.
            // "提交时间: 03-14 09:05".
            tv_activity_read_over_student_task_result_create_time.setText("提交时间: " + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(taskList.get(selectedIndex).getCreateTime()), "MM-dd HH:mm"));
            tv_activity_read_over_student_task_result_create_time_copy.setText("提交时间: " + TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(taskList.get(selectedIndex).getCreateTime()), "MM-dd HH:mm"));
            // The banner is decided by the first task's isShowAnalyze flag, whichever entry is
            // selected. This method only ever makes it visible; it is hidden again only through
            // its close icon.
            if (!taskList.get(0).isShowAnalyze() ) {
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
                        // The VIP image opens the "/introduction/vip" route through ARouter; a
                        // purchase there is expected to come back as BuyVipSuccessEvent.
                        ARouter.getInstance().build("/introduction/vip").navigation();
                    }
                });


                // When the activity is finishing the method returns here, so for a task without
                // analysis neither loadQuestionDetail nor setupStarBar runs.
                if (isFinishing()) {
                    return;
                }

                GlideApp.with(ReadOverStudentTaskResultActivity.this)
                        .load(R.mipmap.join_vip)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Only a GIF result is set on the banner image; it plays three
                                // loops and then stops. Any other drawable type is ignored and the
                                // view keeps its previous image.
                                if (resource instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) resource;
                                    gifDrawable.setLoopCount(3);
                                    iv_activity_read_over_student_task_result_join_vip.setImageDrawable(resource);
                                    gifDrawable.start(); // 开始播放 GIF
                                }
                            }
                        });

            }
            // The question detail is requested before the star bar is built. A score string that
            // Float.parseFloat cannot read throws NumberFormatException, which is caught so the
            // rest of the screen still shows.
            loadQuestionDetail();
            try {
                setupStarBar(taskList.get(selectedIndex));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupStarBar(ResultCheckProblemTaskListModel readOverStudentTaskModel) throws NumberFormatException {
        // The sight-singing score link starts hidden for every task and is only shown again by
        // setupRatingStarDetail.
        tv_activity_read_over_student_task_result_sight_sing_detail_score.setVisibility(View.GONE);
        // No score yet: the refresh prompt replaces the stars. INVISIBLE rather than GONE keeps
        // the star row's space in the layout.
        if (TextUtils.isEmpty(readOverStudentTaskModel.getScore())) {
            ll_activity_read_over_student_task_result_star_refresh.setVisibility(View.VISIBLE);


            ll_activity_read_over_student_task_result_star.setVisibility(View.INVISIBLE);
        } else {
            ll_activity_read_over_student_task_result_star_refresh.setVisibility(View.GONE);


            ll_activity_read_over_student_task_result_star.setVisibility(View.VISIBLE);
            // A score on a 0–100 scale becomes whole stars by dividing by 20 and truncating;
            // "87.5" gives 4.375 and so 4 stars, and "100" gives 5.
            int score = (int) (Float.parseFloat(readOverStudentTaskModel.getScore()) / 20);
            tv_activity_read_over_student_task_result_content_star.setText(score + "颗小星星");
            // The raw score string is stored as a tag so the sight-singing link can pass it on
            // later without the task model.
            tv_activity_read_over_student_task_result_content_star.setTag(R.id.tv_activity_read_over_student_task_result_content_star, readOverStudentTaskModel.getScore());
            ratingB_activity_read_over_student_task_result_content_star.setStar(score);

            // The per-dimension panel needs both a result file URL and permission to show
            // analysis; if either is missing the panel is hidden.
            if (TextUtils.isEmpty(readOverStudentTaskModel.getFileResultUrl()) || readOverStudentTaskModel.isShowAnalyze() == false) {
                ll_activity_read_over_student_task_result_star_detail.setVisibility(View.GONE);
            } else {
                // The result file is downloaded first and then parsed. The listener's onFinish is
                // moved onto the UI thread because setupRatingStarDetail changes views; a failed
                // download leaves the panel as it was.
                FileManager.getInstance().downloadFileByFileUrl(readOverStudentTaskModel.getFileResultUrl(), FileManager.PATH_作答答案, new FileDownloanListener() {
                    @Override
                    public void onFinish(String path) {

                        ReadOverStudentTaskResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupRatingStarDetail(path);
                            }
                        });
                    }

                    @Override
                    public void onFail(String info) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            }

        }
    }

    /**
     * 设置星级评价详情
     *
     * @param path
     */
    private void setupRatingStarDetail(String path) {
        // A missing or zero-length file returns at once, with the panel left as it was.
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            return;
        }

        ll_activity_read_over_student_task_result_star_detail.setVisibility(View.VISIBLE);
        ll_activity_read_over_student_task_result_star_detail_content.removeAllViews();

        try {
            // Cleared on every call so rows from an earlier task do not pile up in the list.
            detailViewList.clear();
            // The whole file is read as one JSON object; a parse failure jumps to the catch below
            // after the content area has already been emptied.
            JSONObject jSONObject = new JSONObject(JSONFileUtil.ReadFile(path));
            // Rows follow the declaration order of ReadOverAccuracyEnum, not the key order in the
            // JSON, and only keys the JSON contains get a row.
            for (ReadOverAccuracyEnum status : ReadOverAccuracyEnum.values()) {
                // This compares the enum constant itself, not the JSON, so whenever the file
                // parses and the enum includes BreathSmoothScore the sight-singing link is shown.
                if (status.getKey().equals(ReadOverAccuracyEnum.BreathSmoothScore.getKey())) {
                    tv_activity_read_over_student_task_result_sight_sing_detail_score.setVisibility(View.VISIBLE);
                    tv_activity_read_over_student_task_result_sight_sing_detail_score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen gets the result file path and the raw score saved
                            // earlier as a tag on the star text.
                            startActivity(new Intent(ReadOverStudentTaskResultActivity.this, SightSingDetailScoreActivity.class)
                                    .putExtras(SightSingDetailScoreActivity.initParam(path, (String) tv_activity_read_over_student_task_result_content_star.getTag(R.id.tv_activity_read_over_student_task_result_content_star)))
                            );
                        }
                    });
                }
                if (jSONObject.has(status.getKey())) {
                    // Each dimension uses the same divide-by-20 rule as the overall score, so 65
                    // becomes 3 stars. optDouble gives NaN for a non-numeric value, and a NaN cast
                    // to int gives 0 stars.
                    int score = (int) (jSONObject.optDouble(status.getKey()) / 20);
                    // Inflated with no parent, so the row can be added to the content layout
                    // later, either at once or after "更多" is tapped.
                    View view = LayoutInflater.from(ReadOverStudentTaskResultActivity.this).inflate(R.layout.item_read_over_main_star_detail, null);
                    TextView tv_item_read_over_main_star_detail_title = ((TextView) view.findViewById(R.id.tv_item_read_over_main_star_detail_title));
                    TextView tv_item_read_over_main_star_detail_score = ((TextView) view.findViewById(R.id.tv_item_read_over_main_star_detail_score));
                    RatingBar ratingB_item_read_over_main_star_detail = ((RatingBar) view.findViewById(R.id.ratingB_item_read_over_main_star_detail));
                    tv_item_read_over_main_star_detail_title.setText(status.getValue());
                    tv_item_read_over_main_star_detail_score.setText("(" + score + "星)");
                    ratingB_item_read_over_main_star_detail.setStar(score);
                    detailViewList.add(view);
                }
            }

            ll_activity_read_over_student_task_result_star_detail.setVisibility(View.VISIBLE);
            ll_activity_read_over_student_task_result_star_detail_content.removeAllViews();
            // More than five rows: the first five are shown with a "更多" button. Tapping it hides
            // the button and re-adds every row, so seven rows show as five and then as seven.
            if (detailViewList.size() > 5) {
                tv_activity_read_over_student_task_result_star_detail_content_more.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_star_detail_content_more.setText("更多");
                tv_activity_read_over_student_task_result_star_detail_content_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_activity_read_over_student_task_result_star_detail_content_more.setVisibility(View.GONE);
                        ll_activity_read_over_student_task_result_star_detail_content.removeAllViews();
                        for (int i = 0; i < detailViewList.size(); i++) {
                            ll_activity_read_over_student_task_result_star_detail_content.addView(detailViewList.get(i));
                        }
                    }
                });
                for (int i = 0; i < 5; i++) {
                    ll_activity_read_over_student_task_result_star_detail_content.addView(detailViewList.get(i));
                }
            } else {
                tv_activity_read_over_student_task_result_star_detail_content_more.setVisibility(View.GONE);
                for (int i = 0; i < detailViewList.size(); i++) {
                    ll_activity_read_over_student_task_result_star_detail_content.addView(detailViewList.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void loadData() {
        // The dialog is dismissed in the callback on success and on error alike.
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface
                .queryTasksByProblemIdAndType(problemId, problemType, studentId)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        srl_activity_over_student_task_result.finishRefresh();
                        dismissLoadingDialog();
                        // On error the lists and views keep their previous contents; only a
                        // successful response replaces them.
                        if (!isError) {
                            taskList.clear();
                            taskSelectList.clear();
                            // The response body is a JSON array of tasks. An empty array leaves
                            // both lists empty, and setupViews then changes nothing.
                            ResultCheckProblemTaskListModel[] array = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCheckProblemTaskListModel[].class);
                            for (int i = 0; i < array.length; i++) {
                                taskList.add(array[i]);
                                // Only the first entry is flagged, matching selectedIndex being
                                // reset to 0 below.
                                if (i == 0) {
                                    taskSelectList.add(true);
                                } else {
                                    taskSelectList.add(false);
                                }
                            }
                            // The strip is redrawn before setupViews so the highlighted entry and
                            // the detail below refer to the same task.
                            myAdapter.notifyDataSetChanged();
                            selectedIndex = 0;
                            setupViews(selectedIndex);
                        }
                    }
                });
    }

    /**
     * 加载试题详情
     */
    private void loadQuestionDetail() {
        // Question details are requested only when there is a task and the first task has a
        // non-empty grade; otherwise the question header is left untouched.
        if (taskList.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(taskList.get(0).getGrade())) {
            return;
        }


        showLoadingDialog();
        // The college question endpoint is called with the selected task's id whatever the grade
        // value, and the result is rendered by setCollegeTitleView.
        HttpRequestUtil.mRequestInterface
                .getCollegeQuestionDetail(taskList.get(selectedIndex).getTaskId())
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                             // Stored in the field before rendering, because the attachment and
                             // audio callbacks read the field rather than the local result.
                             resultCollegeQuestionModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollegeQuestionPageModel.class);
                            setCollegeTitleView(resultCollegeQuestionModel);
                        } else {
                            //隐藏头部
                            tv_activity_read_over_student_task_result_question_education.setVisibility(View.INVISIBLE);
                            tv_activity_read_over_student_task_result_question_type.setVisibility(View.INVISIBLE);
                            tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.INVISIBLE);
                            tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);
                            ll_activity_read_over_student_task_result_question.removeAllViews();
                            tv_activity_read_over_student_task_result_question_title.setText("");
                            // Cleared on failure so the audio buttons play without the standard
                            // note and the popup receives null.
                            resultCollegeQuestionModel = null;
                        }
                    }
                });
    }


    /**
     * Builds the extras this screen expects; the keys must stay the same as the ones getParam
     * reads.
     */
    public static Bundle initParam(String problemId, int problemType, String studentId) {
        Bundle bundle = new Bundle();
        bundle.putString("problemId", problemId);
        bundle.putString("studentId", studentId);
        bundle.putInt("problemType", problemType);
        return bundle;
    }

    private void getParam() {
        problemId = getIntent().getStringExtra("problemId");
        studentId = getIntent().getStringExtra("studentId");
        // A missing problem type falls back to PROBLEM_TYPE_随堂练习, which is 0.
        problemType = getIntent().getIntExtra("problemType", PROBLEM_TYPE_随堂练习);
    }

    /**
     * 设置中考标题头部
     *
     * @param model
     */
    public void setMiddleTitleView(ResultMiddleQuestionPageModel model) {
        // Header for a middle-level question: a fixed label, the subject name from SubjectTypeEnum
        // and the difficulty in parentheses.
        tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);

        tv_activity_read_over_student_task_result_question_education.setText("中考");
        tv_activity_read_over_student_task_result_question_type.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
        tv_activity_read_over_student_task_result_question_difficult.setText("难度(" + model.getDifficulty() + ")");

        // A title that is blank after trimming hides the title view instead of showing empty
        // space.
        if (model.getTitle().trim().length() <= 0) {
            tv_activity_read_over_student_task_result_question_title.setText("");
            tv_activity_read_over_student_task_result_question_title.setVisibility(View.GONE);
        } else {
            tv_activity_read_over_student_task_result_question_title.setText(model.getTitle());
            tv_activity_read_over_student_task_result_question_title.setVisibility(View.VISIBLE);
        }
        // Without a file URL the question area is emptied; with one, the file is downloaded and
        // shown according to its extension.
        if (TextUtils.isEmpty(model.getFileUrl())) {
            ll_activity_read_over_student_task_result_question.removeAllViews();
        } else {
            FileManager.getInstance().downloadFileByFileUrl(model.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onFinish(String path) {

                    ReadOverStudentTaskResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on the UI thread just before adding new content, so content
                            // from a previous task never stays next to the new attachment.
                            ll_activity_read_over_student_task_result_question.removeAllViews();
                            // Question types containing "BEHIND" show no attachment at all, only
                            // the cleared area.
                            if (!model.getQuestionType().contains("BEHIND")) {
                                if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                    // When the title holds a line break followed by four spaces,
                                    // the image is placed inside the title text at that point
                                    // instead of below it.
                                    if (model.getTitle().contains("\n    ") && model.getTitle().trim().length() > 0) {
                                        GlideApp.with(getApplicationContext())
                                                .asDrawable()
                                                .load(path)
                                                .into(new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                        // The first such break is swapped for a
                                                        // four-character placeholder that the image span
                                                        // then covers exactly. The pattern holds no regex
                                                        // special characters, so replaceFirst matches it
                                                        // literally.
                                                        String content = model.getTitle().replaceFirst("\n    ", "&&&&");
                                                        SpannableString spanString = new SpannableString(content);
                                                        // The width is capped at the container's measured
                                                        // width while the height stays intrinsic; an 800×200
                                                        // image in a 600-pixel container is drawn at
                                                        // 600×200.
                                                        resource.setBounds(0, 0, ll_activity_read_over_student_task_result_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_activity_read_over_student_task_result_question.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());

                                                        ImageSpan span = new ImageSpan(resource);
                                                        spanString.setSpan(span, content.indexOf("&&&&"), content.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        tv_activity_read_over_student_task_result_question_title.setText(spanString);
                                                    }
                                                });
                                    } else {
                                        setupPicView(true, path);
                                    }
                                } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                                    setupAudioView(path);
                                } else {
                                    // Any other extension is treated as a score file only for
                                    // these two abilities, and converted to MIDI for playback.
                                    if (model.getCompositeAbilitys().equals("LISTEN_DECIDE_EAR_TRAINING") || model.getCompositeAbilitys().equals("LISTEN_WRITE_EAR_TRAINING")) {
                                        setupStaffParseMidiView(path);
                                    }
                                }
                            }
                        }
                    });
                }


                @Override
                public void onFail(String info) {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * 设置高考标题头部
     *
     * @param model
     */
    public void setCollegeTitleView(ResultCollegeQuestionPageModel model) {
        try {
            // Branches test with contains and run in this order, so the first matching subject
            // type decides the header layout. Any exception thrown here is caught below, and the
            // title and attachment are still set in finally.
            if (model.getSubjectType().contains("SIGHT_SINGING")) {//视唱
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.VISIBLE);

                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                // For sight singing the header shows the year with "年", the area and the question
                // number.
                tv_activity_read_over_student_task_result_question_type.setText(model.getYear() + "年");
                tv_activity_read_over_student_task_result_question_difficult.setText(model.getArea());
                tv_activity_read_over_student_task_result_question_additional.setText("序号" + model.getNum());
            } else if (model.getSubjectType().contains("MUSIC_APPRECIATION")) {//音乐鉴赏
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.VISIBLE);

                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                // For music appreciation the header shows the country type, the use type and the
                // question number.
                tv_activity_read_over_student_task_result_question_type.setText(model.getCountryType());
                tv_activity_read_over_student_task_result_question_difficult.setText(model.getUseType());
                tv_activity_read_over_student_task_result_question_additional.setText("序号" + model.getNum());
            } else if (model.getSubjectType().contains("MUSIC_THEORY")) {//音乐理论
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                // The theory header uses three labels; the fourth stays INVISIBLE so it keeps its
                // layout space.
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);

                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));

                // 知识点：逗号拼接，超过 15 个字符截断
                if (model.getKnowledgeDetails() != null) {
                    // Knowledge titles are joined with commas and the trailing comma is removed.
                    // An empty list gives an empty string, and the length check skips the
                    // substring.
                    String knowledgeStr = "";
                    for (int i = 0; i < model.getKnowledgeDetails().size(); i++) {
                        knowledgeStr += model.getKnowledgeDetails().get(i).getTitle() + ",";
                    }
                    if (knowledgeStr.length() > 0) {
                        knowledgeStr = knowledgeStr.substring(0, knowledgeStr.length() - 1);
                    }


                    String realKnowledge = "";
                    // Longer than 15 characters: the first 15 are kept and "..." added, so a
                    // 20-character list shows 15 characters and "...". Fifteen or fewer are shown
                    // whole.
                    if (knowledgeStr.length() > 15) {
                        realKnowledge = knowledgeStr.substring(0, 15) + "...";
                    } else {
                        realKnowledge = knowledgeStr;
                    }
                    tv_activity_read_over_student_task_result_question_type.setText(realKnowledge);
                } else {
                    // With no knowledge detail list, the plain knowledge field is shown instead.
                    tv_activity_read_over_student_task_result_question_type.setText(model.getKnowledge());
                }

                tv_activity_read_over_student_task_result_question_difficult.setText("序号" + model.getNum());
            } else {//其它
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.INVISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);
                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                // Other subjects show only the subject name and the mapped difficulty.
                tv_activity_read_over_student_task_result_question_type.setText("难度(" + model.getDifficultyByMapping() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a header exception, so the title and attachment still appear.
            if (model.getTitle().trim().length() <= 0) {
                tv_activity_read_over_student_task_result_question_title.setText("");
                tv_activity_read_over_student_task_result_question_title.setVisibility(View.GONE);
            } else {
                tv_activity_read_over_student_task_result_question_title.setText(model.getTitle());
                tv_activity_read_over_student_task_result_question_title.setVisibility(View.VISIBLE);
            }
            // Same download-and-dispatch flow as setMiddleTitleView, except for how files with
            // other extensions are handled further down.
            if (TextUtils.isEmpty(model.getFileUrl())) {
                ll_activity_read_over_student_task_result_question.removeAllViews();
            } else {
                FileManager.getInstance().downloadFileByFileUrl(model.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onFinish(String path) {

                        ReadOverStudentTaskResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_activity_read_over_student_task_result_question.removeAllViews();
                                if (!model.getQuestionType().contains("BEHIND")) {
                                    if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                        if (model.getTitle().contains("\n    ") && model.getTitle().trim().length() > 0) {
                                            GlideApp.with(ReadOverStudentTaskResultActivity.this)
                                                    .asDrawable()
                                                    .load(path)
                                                    .into(new SimpleTarget<Drawable>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                            String content = model.getTitle().replaceFirst("\n    ", "&&&&");
                                                            SpannableString spanString = new SpannableString(content);
                                                            resource.setBounds(0, 0, ll_activity_read_over_student_task_result_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_activity_read_over_student_task_result_question.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());

                                                            ImageSpan span = new ImageSpan(resource);
                                                            spanString.setSpan(span, content.indexOf("&&&&"), content.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                            tv_activity_read_over_student_task_result_question_title.setText(spanString);
                                                        }
                                                    });
                                        } else {
                                            setupPicView(true, path);
                                        }
                                    } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                                        setupAudioView(path);
                                    } else {
                                        // Other file types are read as a score and played as MIDI
                                        // for these two exact subject types; for an exact
                                        // "SIGHT_SINGING" the separate appendix image is shown
                                        // instead. These checks use equals, while the header above
                                        // uses contains.
                                        if (model.getSubjectType().equals("LISTENING_SOUND") || model.getSubjectType().equals("MUSIC_APPRECIATION")) {
                                            setupStaffParseMidiView(path);
                                        } else {
                                            // This reads the field rather than the method's
                                            // parameter; when the call comes from
                                            // loadQuestionDetail both refer to the same object.
                                            if (resultCollegeQuestionModel.getSubjectType().equals("SIGHT_SINGING")) {
                                                setupStaffAndAudioView();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String info) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        }
    }

    /**
     * 视唱：附件为图片时显示附件
     */
    private void setupStaffAndAudioView() {
        // Only an appendix URL ending in an image extension is shown; the URL goes straight to
        // Glide without a separate download.
        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileAppendixUrl())) {
            if (resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpeg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".bmp") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".png") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".gif")) {
                setupPicView(true, resultCollegeQuestionModel.getFileAppendixUrl());
            }
        }
    }

    private void setupPicView(boolean isCenterInside, String path) {
        // A new ImageView is added on each call, so any earlier content must have been removed
        // from the container first.
        ImageView imageView = new ImageView(ReadOverStudentTaskResultActivity.this);
        if (isCenterInside) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_activity_read_over_student_task_result_question.addView(imageView);
        imageView.setLayoutParams(params);
        // Loaded with the application context, so the request follows the application's lifecycle
        // rather than this activity's.
        GlideApp.with(getApplicationContext())
                .load(path)
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_read_over_student_task_result_back) {
            finish();
        } else if (v.getId() == R.id.rl_activity_read_over_student_task_result_question) {
            // Audio is stopped before the popup opens, whether or not the guards below let it
            // open.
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
            // The popup gets the current question model, which may be null after a failed fetch,
            // and the selected task.
            GaokaoQuestionPop pop = new GaokaoQuestionPop(ReadOverStudentTaskResultActivity.this, resultCollegeQuestionModel, taskList.get(selectedIndex));
            pop.showAtLocation((View) findViewById(R.id.rl_activity_read_over_student_task_result), Gravity.CENTER, 0, 0);

            // The window is dimmed to half alpha while the popup shows. The dismiss listener stops
            // the popup's own audio and sets alpha back to 1; FLAG_DIM_BEHIND is left set.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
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

    private void setupAudioView(String path) {
        // A new row is inflated on each call, and the three fields below are pointed at it, so the
        // progress handler and stopPlayer always act on the most recently added row.
        View checkProblemQuestionView = LayoutInflater.from(ReadOverStudentTaskResultActivity.this).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = ((TextView) checkProblemQuestionView.findViewById(R.id.tv_layout_audio_play_progress));
        rl_layout_audio_play_progress = ((RelativeLayout) checkProblemQuestionView.findViewById(R.id.rl_layout_audio_play_progress));
        view_layout_audio_play_progress = checkProblemQuestionView.findViewById(R.id.view_layout_audio_play_progress);

        // The row is built with the label "播放", and each tap sets the same label again.
        tv_layout_audio_play_progress.setText("播放");
        //播放
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are disabled while playback is being set up so a second tap cannot
                // start another player. They are re-enabled once the audio file starts.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    // When a standard note is set and is not "NONE", the bundled reference note
                    // plays first, and the audio file starts only when it completes. Otherwise
                    // the audio file plays at once.
                    if (resultCollegeQuestionModel != null && !TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                        // Any earlier player is stopped and released, and the pending progress
                        // tick removed, so two sounds never overlap and the loop never reads a
                        // released player.
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        // MediaPlayer.create prepares the bundled raw resource synchronously, so
                        // start can follow at once.
                        m_player = MediaPlayer.create(ReadOverStudentTaskResultActivity.this, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // When the reference note finishes, the file is played with the
                                // same steps as the direct branch below. Any exception is
                                // swallowed here, and since the controls are enabled only after
                                // start, a failed file leaves both disabled.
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
                                            // On completion the loop stops and the bar is set to
                                            // -1, MATCH_PARENT, so it shows full.
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            layoutParams.width = -1;
                                            view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                        }
                                    });
                                    // Re-enabled only after start, so the row cannot be tapped
                                    // again while the player is set up.
                                    tv_layout_audio_play_progress.setEnabled(true);
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    // Starts the self-repeating progress tick handled by the
                                    // handler below.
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
                        // prepare runs synchronously on the UI thread. If setDataSource or prepare
                        // throws, one of the catches below prints it, and the enable lines are
                        // never reached.
                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);
                        m_player.prepare();
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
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
        // The whole row starts playback exactly like the text button above, so tapping either
        // control gives the same result.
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
                        m_player = MediaPlayer.create(ReadOverStudentTaskResultActivity.this, R.raw.standnote);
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
                            public void onCompletion(MediaPlayer mp) {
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
        // The row is appended after anything already in the question area.
        ll_activity_read_over_student_task_result_question.addView(checkProblemQuestionView);
    }

    private void setupStaffParseMidiView(String path) {

        // Parsing runs on a background thread, and every view change from here is posted back with
        // runOnUiThread.
        new Thread() {
            public void run() {
                FileInputStream input = null;
                try {
                    // If the file cannot be opened, the error is printed and input stays null,
                    // which is still passed to the parser.
                    input = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                final HYCTMusicXml abbcString = MusicXmlService.getMusicXml(input);
                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(abbcString);
                // For listening questions that have their own audio URL, that audio is downloaded
                // and played; otherwise the parsed score is written to MIDI and played.
                if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(resultCollegeQuestionModel.getAudioFileUrl())) {
                    FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getAudioFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onFinish(final String audioPath) {
                            ReadOverStudentTaskResultActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupAudioView(audioPath);
                                }
                            });
                        }

                        @Override
                        public void onFail(String info) {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
                } else {
                    // The name runs from the last slash up to the first dot in the path and keeps
                    // the slash: "/x/q/abc.xml" gives "/abc", and the file becomes abc_audio.mid
                    // inside PATH_试题.
                    File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));
                    ReadOverStudentTaskResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null file means the MIDI could not be written; nothing is added to
                            // the question area then.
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
     * Turns the parsed symbols into MIDI event tracks and writes them to "<fileName>_audio.mid" in
     * PATH_试题. The file is created if it is missing and overwritten by FileOutputStream if it
     * exists; an I/O error is printed and null is returned.
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        try {
            ArrayList<ArrayList<MidiEvent>> midiTracks = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            File mid = new File(FileManager.PATH_试题, fileName + "_audio" + ".mid");
            if (!mid.exists()) {
                mid.createNewFile();
            }
            ParseToMidiFile.WriteEvents(new FileOutputStream(mid), midiTracks, 1, 960);
            return mid;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Message code for the progress tick; every post, removal and hasMessages check uses this
     * value.
     */
    private int REFRESH_PROGRESS = 0;
    /**
     * Created while the activity is constructed on the main thread, so messages are handled there
     * and can touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            float proress = 0;
            // Progress is a whole percent, because the int division happens before the float
            // assignment. When the duration is 0, 9999 is used as the divisor instead.
            if (m_player.getDuration() == 0) {
                proress = (m_player.getCurrentPosition() * 100) / 9999;
            } else {
                proress = (m_player.getCurrentPosition() * 100) / m_player.getDuration();
            }
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            // Bar width is that percent of the row's measured width: at 30,000 ms of 120,000 ms
            // the value is 25, so a 400-pixel row gets a 100-pixel bar.
            layoutParams.width = (int) (rl_layout_audio_play_progress.getMeasuredWidth() * proress / 100);
            view_layout_audio_play_progress.setLayoutParams(layoutParams);

            // The handler posts itself again every 50 ms; the loop ends only when a completion
            // listener or stopPlayer removes the message.
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
        }

    };

    /**
     * Safe to call repeatedly: stop is called only while playing, the player is released and
     * nulled, the tick is cancelled and the bar reset to full width. An IllegalStateException from
     * the player is printed and skipped.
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
        super.onPause();
        // Audio stops when the screen leaves the foreground, so it does not keep playing behind
        // another screen.
        stopPlayer();
    }
}
