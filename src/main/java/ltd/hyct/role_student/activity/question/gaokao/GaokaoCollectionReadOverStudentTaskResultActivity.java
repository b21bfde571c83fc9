/*
 * Shows one student's submitted attempts at a single question and the question they answered.
 * `loadData` fetches the attempts for `problemId`, `problemType` and `studentId` into `taskList`
 * and `taskSelectList`, which are parallel lists. It then calls `setupViews` for the selected
 * entry. That call shows the submit time and the star rating, reads a downloaded JSON result file
 * into per-dimension star rows, and loads the question's tags, title and attachment as an image,
 * audio or staff converted to MIDI. One shared `m_player`, with `handler` redrawing its progress
 * bar, plays audio; `stopPlayer` ends it on selection change, pause and popup open. The
 * next-question button asks the server for the next question, opens it and closes this screen.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import ltd.hyct.common.model.result.ResultQuestionCollectionDetailModel;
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
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: one `onClick` tells the back, next-question and question-popup
 * views apart by view id, while list items, refresh and the VIP banner use separate anonymous
 * listeners.
 */
public class GaokaoCollectionReadOverStudentTaskResultActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Attempts returned by the server, in response order. The adapter receives this same list
     * object in `initView`, so `loadData` clears and refills it in place rather than assigning a
     * new list, then calls `notifyDataSetChanged`.
     */
    ArrayList<ResultCheckProblemTaskListModel> taskList = new ArrayList<>();
    /**
     * One flag per entry of `taskList`, always the same length because `loadData` appends to both
     * in the same loop. After a non-empty load exactly one flag is true, at `selectedIndex`, and
     * item clicks move that single true flag.
     */
    ArrayList<Boolean> taskSelectList = new ArrayList<>();
    /**
     * Position of the attempt being shown; reset to 0 after every successful load so it matches
     * the flag set for the first entry.
     */
    private int selectedIndex = 0;

    /**问题编号*/
    private String problemId;
    /**学生编号*/
    private String studentId;
    /**问题类型*/
    private int problemType;
    /**作业，随堂练习，自主练习*/
    public static int PROBLEM_TYPE_自主练习= 2;
    /**
     * A value of 1 marks homework. `getParam` falls back to the 0 value when no "problemType"
     * extra is present, and the next-question button passes the 2 value.
     */
    public static int PROBLEM_TYPE_课后作业= 1;
    public static int PROBLEM_TYPE_随堂练习= 0;

    public static String GRADE_中考 = "middle";
    public static String GRADE_高考 = "college";

    /**
     * Built in `initView` over `taskList` and `taskSelectList`; must exist before `loadData`'s
     * callback calls `notifyDataSetChanged` on it.
     */
    private ReadOverMainListAdapter myAdapter;
    LinearLayout ll_activity_read_over_student_task_result_addition_operation;
    private TextView tv_activity_read_over_student_task_result_back_left;
    private TextView tv_activity_read_over_student_task_result_back_right;
    private TextView tv_activity_read_over_student_task_result_create_time;
    private TextView tv_activity_read_over_student_task_result_create_time_copy;
    private HorizontalListView hlv_activity_read_over_student_task_result;
    /**
     * Besides the star text, this view carries the raw score string as a tag keyed by its own id,
     * which the detail-score link reads when it is tapped.
     */
    private TextView tv_activity_read_over_student_task_result_content_star;
    private TextView tv_activity_read_over_student_task_result_question_education;
    private TextView tv_activity_read_over_student_task_result_question_type;
    private TextView tv_activity_read_over_student_task_result_question_difficult;
    private TextView tv_activity_read_over_student_task_result_question_additional;
    private TextView tv_activity_read_over_student_task_result_question_title;
    private LinearLayout ll_activity_read_over_student_task_result_question;
    private LinearLayout ll_activity_read_over_student_task_result_question_answer;
    private RatingBar ratingB_activity_read_over_student_task_result_content_star;
    private RelativeLayout rl_activity_read_over_star_refresh;
    /**
     * Prompt shown instead of the stars while an attempt has no score yet; tapping it is routed
     * through `onClick`.
     */
    private LinearLayout ll_activity_read_over_student_task_result_star_refresh;
    private SmartRefreshLayout srl_activity_over_student_task_result;
    private RelativeLayout rl_activity_read_over_student_task_result_question;
    private TextView tv_activity_read_over_student_task_result_back;
    private LinearLayout ll_activity_read_over_student_task_result_star;
    private LinearLayout ll_activity_read_over_student_task_result_star_detail;
    /**
     * Holds the per-dimension star rows. Either the first five or all of them are attached,
     * depending on the "more" button.
     */
    private LinearLayout ll_activity_read_over_student_task_result_star_detail_content;
    private TextView tv_activity_read_over_student_task_result_star_detail_content_more;
    /**
     * Link to the detailed sight-singing score page. `setupStarBar` hides it and
     * `setupRatingStarDetail` shows it again while building the rows.
     */
    private TextView tv_activity_read_over_student_task_result_sight_sing_detail_score;
    /**
     * Membership banner shown when the first attempt has no analysis access; the close icon hides
     * it and the banner image opens the membership route.
     */
    private RelativeLayout rl_activity_read_over_student_task_result_join_vip;
    private ImageView iv_activity_read_over_student_task_result_join_vip;
    private ImageView iv_activity_read_over_student_task_result_join_vip_close;
    private ImageView ivAudio;



    /**
     * The only player this screen owns. Every play releases the previous instance before creating
     * a new one, and `stopPlayer` releases it and sets it to null; `handler` reads it on every
     * tick.
     */
    private MediaPlayer m_player = null;
    /**
     * Inflated breakdown rows for the current attempt, kept so the "more" button can attach the
     * ones beyond the first five.
     */
    ArrayList<View> detailViewList = new ArrayList<>();



    /**启动新页面默认参数*/
    public static Bundle initParam(String problemId, int problemType, String studentId) {
        // The keys written here must match the ones `getParam` reads; callers attach the bundle to
        // the intent as extras.
        Bundle bundle = new Bundle();
        bundle.putString("problemId",problemId);
        bundle.putString("studentId",studentId);
        bundle.putInt("problemType",problemType);

        return bundle;
    }

    /**获取启动参数*/
    private void getParam() {
        Intent intent = getIntent();
        // Missing string extras come back as null and go unchanged into the attempt-list request.
        problemId = intent.getStringExtra("problemId");
        studentId = intent.getStringExtra("studentId");
        // Without a "problemType" extra the type defaults to 0.
        problemType = intent.getIntExtra("problemType", PROBLEM_TYPE_随堂练习);

    }

    @Override
    protected int getContentView() {

        return R.layout.activity_read_over_student_task_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registration is paired with `unregister` in `onDestroy`, so purchase events stop
        // arriving once the screen is destroyed.
        EventBus.getDefault().register(this);//注册event
        // Order matters: `initView` uses the fields found here, and `loadData` needs the ids read
        // by `getParam`.
        findView();
        getParam();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in `init`.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyVipSuccessEvent event) {
        // Runs on the main thread because of `ThreadMode.MAIN`. Reloading re-reads the server
        // flags such as `isShowAnalyze` after a purchase and rebuilds the views from the new list.
        loadData();
    }

    private void findView() {
        ll_activity_read_over_student_task_result_addition_operation = findViewById(R.id.ll_activity_read_over_student_task_result_addition_operation);
        tv_activity_read_over_student_task_result_back_left=findViewById(R.id.tv_activity_read_over_student_task_result_back_left);
        tv_activity_read_over_student_task_result_back_right=findViewById(R.id.tv_activity_read_over_student_task_result_back_right);
        tv_activity_read_over_student_task_result_create_time=findViewById(R.id.tv_activity_read_over_student_task_result_create_time);
        tv_activity_read_over_student_task_result_create_time_copy=findViewById(R.id.tv_activity_read_over_student_task_result_create_time_copy);
        hlv_activity_read_over_student_task_result=findViewById(R.id.hlv_activity_read_over_student_task_result);
        tv_activity_read_over_student_task_result_content_star=findViewById(R.id.tv_activity_read_over_student_task_result_content_star);
        tv_activity_read_over_student_task_result_question_education=findViewById(R.id.tv_activity_read_over_student_task_result_question_education);
        tv_activity_read_over_student_task_result_question_type=findViewById(R.id.tv_activity_read_over_student_task_result_question_type);
        tv_activity_read_over_student_task_result_question_difficult=findViewById(R.id.tv_activity_read_over_student_task_result_question_difficult);
        tv_activity_read_over_student_task_result_question_additional=findViewById(R.id.tv_activity_read_over_student_task_result_question_additional);
        tv_activity_read_over_student_task_result_question_title=findViewById(R.id.tv_activity_read_over_student_task_result_question_title);
        ll_activity_read_over_student_task_result_question=findViewById(R.id.ll_activity_read_over_student_task_result_question);
        ll_activity_read_over_student_task_result_question_answer=findViewById(R.id.ll_activity_read_over_student_task_result_question_answer);
        ratingB_activity_read_over_student_task_result_content_star=findViewById(R.id.ratingB_activity_read_over_student_task_result_content_star);
        rl_activity_read_over_star_refresh=findViewById(R.id.rl_activity_read_over_star_refresh);
        ll_activity_read_over_student_task_result_star_refresh=findViewById(R.id.ll_activity_read_over_student_task_result_star_refresh);
        srl_activity_over_student_task_result=findViewById(R.id.srl_activity_over_student_task_result);
        rl_activity_read_over_student_task_result_question=findViewById(R.id.rl_activity_read_over_student_task_result_question);
        tv_activity_read_over_student_task_result_back=findViewById(R.id.tv_activity_read_over_student_task_result_back);
        ll_activity_read_over_student_task_result_star=findViewById(R.id.ll_activity_read_over_student_task_result_star);
        ll_activity_read_over_student_task_result_star_detail=findViewById(R.id.ll_activity_read_over_student_task_result_star_detail);
        ll_activity_read_over_student_task_result_star_detail=findViewById(R.id.ll_activity_read_over_student_task_result_star_detail);
        ll_activity_read_over_student_task_result_star_detail_content=findViewById(R.id.ll_activity_read_over_student_task_result_star_detail_content);
        tv_activity_read_over_student_task_result_star_detail_content_more=findViewById(R.id.tv_activity_read_over_student_task_result_star_detail_content_more);
        tv_activity_read_over_student_task_result_sight_sing_detail_score=findViewById(R.id.tv_activity_read_over_student_task_result_sight_sing_detail_score);
        rl_activity_read_over_student_task_result_join_vip=findViewById(R.id.rl_activity_read_over_student_task_result_join_vip);
        iv_activity_read_over_student_task_result_join_vip=findViewById(R.id.iv_activity_read_over_student_task_result_join_vip);
        iv_activity_read_over_student_task_result_join_vip_close=findViewById(R.id.iv_activity_read_over_student_task_result_join_vip_close);
    }

    private void initView(){
        // Shows the left/right button row and hides the single back button, which stays INVISIBLE,
        // keeping its layout space; both paths still end in `onClick`.
        ll_activity_read_over_student_task_result_addition_operation.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_back.setVisibility(View.INVISIBLE);

        tv_activity_read_over_student_task_result_back_left.setOnClickListener(this);
        tv_activity_read_over_student_task_result_back_right.setOnClickListener(this);

        // Tapping the item that is already selected does nothing. Otherwise the current audio is
        // stopped first, so the old question's attachment does not keep playing, and then the
        // selection and the views move to the tapped attempt.
        hlv_activity_read_over_student_task_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedIndex != position) {
                    stopPlayer();

                    // The old flag must be cleared before `selectedIndex` changes, or it would
                    // stay true. Example: moving from 0 to 2 over three items gives flags false,
                    // false, true.
                    taskSelectList.set(selectedIndex,false);
                    selectedIndex = position;
                    taskSelectList.set(selectedIndex,true);
                    myAdapter.notifyDataSetChanged();
                    setupViews(selectedIndex);

                }

            }
        });

        // The adapter gets the same list objects that `loadData` refills.
        myAdapter = new ReadOverMainListAdapter(this, taskList, taskSelectList);
        hlv_activity_read_over_student_task_result.setAdapter(myAdapter);

        // Only pull-to-refresh is used: it reruns `loadData`, whose callback calls `finishRefresh`
        // whether the request succeeded or failed.
        srl_activity_over_student_task_result.setEnableLoadMore(false);
        srl_activity_over_student_task_result.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });


        // The back button is hidden above, but it still goes through the shared click handler.
        tv_activity_read_over_student_task_result_back.setOnClickListener(this);
        ll_activity_read_over_student_task_result_star_refresh.setOnClickListener(this);
        rl_activity_read_over_student_task_result_question.setOnClickListener(this);

    }

    /**显示选中的作答记录*/
    private void setupViews(int position) {
        // With an empty list nothing is updated, so views keep whatever the previous load set.
        if (taskList.size() > 0) {
            // The server's creation time string is parsed to a date and reformatted as month-day
            // hour:minute, such as "03-07 14:05". The same text goes to both time labels.
            tv_activity_read_over_student_task_result_create_time.setText("提交时间: "+ TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(taskList.get(position).getCreateTime()),"MM-dd HH:mm"));
            tv_activity_read_over_student_task_result_create_time_copy.setText("提交时间: "+TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(taskList.get(position).getCreateTime()),"MM-dd HH:mm"));

            // Banner visibility follows the first entry's `isShowAnalyze`, whatever position is
            // passed. This method only makes the banner visible; it is hidden through its close
            // icon.
            if(!taskList.get(0).isShowAnalyze()){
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
                        // Opens the membership screen through ARouter using the route path shown.
                        ARouter.getInstance().build("/introduction/vip").navigation();
                    }
                });
                // Loads the banner resource as a drawable. Only a GIF result is put into the image
                // view, and it is set to loop three times before starting.
                GlideApp.with(this).load(R.mipmap.join_vip).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.setLoopCount(3); //播放的次数
                            iv_activity_read_over_student_task_result_join_vip.setImageDrawable(resource);
                            gifDrawable.start();

                        }
                    }
                });
            }

            // Reads `selectedIndex` directly; every caller passes `selectedIndex` as `position`,
            // so both refer to the same attempt.
            loadQuestionDetail();

            // A score that `Float.parseFloat` rejects throws from `setupStarBar` and is only
            // logged. By then the refresh prompt is already hidden and the star row visible, with
            // the old star values left in it.
            try {
                setupStarBar(taskList.get(position));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupStarBar(ResultCheckProblemTaskListModel model) throws NumberFormatException {
        // Hidden by default for every attempt; only `setupRatingStarDetail` turns it back on.
        tv_activity_read_over_student_task_result_sight_sing_detail_score.setVisibility(View.GONE);

        // An empty score means the attempt has no result yet, so the refresh prompt replaces the
        // stars. INVISIBLE keeps the star row's space in the layout.
        if (TextUtils.isEmpty(model.getScore())) {
            ll_activity_read_over_student_task_result_star_refresh.setVisibility(View.VISIBLE);
            ll_activity_read_over_student_task_result_star.setVisibility(View.INVISIBLE);
        } else {
            ll_activity_read_over_student_task_result_star_refresh.setVisibility(View.GONE);
            ll_activity_read_over_student_task_result_star.setVisibility(View.VISIBLE);

            //浮点型变成整型
            int starCount = (int)(Float.parseFloat(model.getScore()) / 20);
            tv_activity_read_over_student_task_result_content_star.setText(starCount+"颗小星星");
            // Stores the unparsed score string so the detail-score click can pass it on exactly as
            // received.
            tv_activity_read_over_student_task_result_content_star.setTag(R.id.tv_activity_read_over_student_task_result_content_star, model.getScore());
            // Both the label and the bar show the same truncated star count.
            ratingB_activity_read_over_student_task_result_content_star.setStar(starCount);

            // The breakdown is fetched only when a result file URL exists and the attempt allows
            // analysis. Otherwise the breakdown section is hidden. The file goes to the
            // answer-result directory.
            if (!TextUtils.isEmpty(model.getFileResultUrl())
                    &&model.isShowAnalyze()) {
                FileManager.getInstance().downloadFileByFileUrl(model.getFileResultUrl(), FileManager.PATH_作答答案, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int value) {

                    }

                    @Override
                    public void onFinish(final String path) {
                        // The download callback's thread is not assumed; `runOnUiThread` moves
                        // view building back to the main thread.
                        GaokaoCollectionReadOverStudentTaskResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupRatingStarDetail(path);
                            }
                        });

                    }

                    // A failed download leaves the breakdown section as it was before.
                    @Override
                    public void onFail(String message) {

                    }
                });
            } else {
                // Hides the breakdown so rows from an earlier attempt do not remain on screen.
                ll_activity_read_over_student_task_result_star_detail.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Builds the per-dimension star rows from the downloaded JSON file. A missing or empty file
     * changes nothing, so the section keeps its previous state.
     */
    private void setupRatingStarDetail(String path) {
        File file = new File(path);
        if (file.exists() && file.length() > 0 ) {
            ll_activity_read_over_student_task_result_star_detail.setVisibility(View.VISIBLE);

            // Clears both the container and the cached rows so that switching attempts does not
            // add to the rows of the previous one.
            ll_activity_read_over_student_task_result_star_detail_content.removeAllViews();
            try {
                detailViewList.clear();

                // Malformed JSON throws a `JSONException`, which is caught below; the section is
                // then visible but empty because the content was already cleared.
                JSONObject jsonObject = new JSONObject(JSONFileUtil.ReadFile(path));

                // Rows follow the enum's declaration order, not the order of keys in the file.
                // Each enum constant whose key the JSON holds produces exactly one row.
                for (ReadOverAccuracyEnum value : ReadOverAccuracyEnum.values()) {
                    //判定视唱视奏的整体得分类型
                    if(value.getKey().equals(ReadOverAccuracyEnum.BreathSmoothScore.getKey())){
                        tv_activity_read_over_student_task_result_sight_sing_detail_score.setVisibility(View.VISIBLE);
                        tv_activity_read_over_student_task_result_sight_sing_detail_score.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the detail page with the local result file path and the
                                // raw score stored as a tag in `setupStarBar`.
                                startActivity(new Intent(GaokaoCollectionReadOverStudentTaskResultActivity.this, SightSingDetailScoreActivity.class).putExtras(SightSingDetailScoreActivity.initParam(path, (String) tv_activity_read_over_student_task_result_content_star.getTag(R.id.tv_activity_read_over_student_task_result_content_star))));
                            }
                        });
                    }

                    if (jsonObject.has(value.getKey())) {
                        // Same divide-by-20 truncation as the overall score: 73 becomes 3.65 and
                        // then 3. A non-numeric value makes `optDouble` return NaN, and casting
                        // NaN to int gives 0 stars.
                        int starCount = (int)(jsonObject.optDouble(value.getKey()) / 20);

                        // Inflating with a null parent means the row's root layout attributes are
                        // not applied; `addView` later gives it the container's default
                        // parameters.
                        View view = LayoutInflater.from(this).inflate(R.layout.item_read_over_main_star_detail, null);
                        TextView tv_item_read_over_main_star_detail_title = view.findViewById(R.id.tv_item_read_over_main_star_detail_title);
                        TextView tv_item_read_over_main_star_detail_score = view.findViewById(R.id.tv_item_read_over_main_star_detail_score);
                        RatingBar ratingBar = view.findViewById(R.id.ratingB_item_read_over_main_star_detail);

                        tv_item_read_over_main_star_detail_title.setText(value.getValue());
                        tv_item_read_over_main_star_detail_score.setText("("+starCount+"星)");
                        ratingBar.setStar(starCount);

                        // Rows are cached here before being attached, so their count decides
                        // between the two display modes below.
                        detailViewList.add(view);
                    }
                }

                ll_activity_read_over_student_task_result_star_detail.setVisibility(View.VISIBLE);
                ll_activity_read_over_student_task_result_star_detail_content.removeAllViews();
                // More than five rows shows the first five plus a "more" button. Seven rows show
                // five, and a tap shows all seven. Exactly five or fewer show everything with no
                // button.
                if (detailViewList.size() > 5) {
                    tv_activity_read_over_student_task_result_star_detail_content_more.setVisibility(View.VISIBLE);
                    tv_activity_read_over_student_task_result_star_detail_content_more.setText("更多");

                    tv_activity_read_over_student_task_result_star_detail_content_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_activity_read_over_student_task_result_star_detail_content_more.setVisibility(View.GONE);
                            // The first five rows are already attached; removing them before
                            // re-adding avoids adding a view that already has a parent, which
                            // Android rejects with `IllegalStateException`.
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
    }

    /**
     * Fetches the attempts for the current problem, type and student while the loading dialog is
     * up. On success it rebuilds the lists and shows the first attempt.
     */
    private void loadData() {
        showLoadingDialog();
        HttpRequestUtil.mRequestInterface
                .queryTasksByProblemIdAndType(problemId, problemType, studentId)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        // Stops the pull-to-refresh animation on every response, including errors.
                        srl_activity_over_student_task_result.finishRefresh();

                        dismissLoadingDialog();
                        // A false isError marks success. The list is rebuilt and
                        // parsed only then, and on failure the previous list is kept.
                        if (!isError) {
                            taskList.clear();
                            taskSelectList.clear();

                            // Example: a three-element JSON array gives three attempts and flags
                            // true, false, false.
                            ResultCheckProblemTaskListModel models[] = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCheckProblemTaskListModel[].class);

                            for (int i = 0; i < models.length; i++) {
                                taskList.add(models[i]);
                                if (i == 0) {
                                    taskSelectList.add(true);
                                } else {
                                    taskSelectList.add(false);
                                }

                            }
                            myAdapter.notifyDataSetChanged();


                            // A reload always returns to the first attempt, even if another one
                            // was selected before the refresh.
                            selectedIndex = 0;

                            // Starts the question-detail request and the star display for the
                            // first attempt.
                            setupViews(selectedIndex);
                        }
                    }
                });


    }

    /**获取试题详情*/
    private void loadQuestionDetail() {
        // Without attempts there is no task id to query.
        if (taskList.size() <= 0) {
            return;
        }
        // No fetch happens when the first attempt has no grade, so the question area keeps its
        // previous content.
        if (TextUtils.isEmpty(taskList.get(0).getGrade())) {
            return;
        }


            showLoadingDialog();
            // Uses the selected attempt's task id. On success the parsed model is stored in the
            // field before the view is built; on error the tags, title and attachment are cleared.
            HttpRequestUtil.mRequestInterface
                    .getCollegeQuestionDetail(taskList.get(selectedIndex).getTaskId())
                    .enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            dismissLoadingDialog();
                            if (!isError) {
                                // The field is assigned first because the download callbacks,
                                // `setupStaffAndAudioView`, `setupStaffParseMidiView`, the audio
                                // click handlers and the popup read `resultCollegeQuestionModel`
                                // rather than the parameter.
                                resultCollegeQuestionModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollegeQuestionPageModel.class);
                                setCollegeTitleView(resultCollegeQuestionModel);
                            } else {
                                tv_activity_read_over_student_task_result_question_education.setVisibility(View.INVISIBLE);
                                tv_activity_read_over_student_task_result_question_type.setVisibility(View.INVISIBLE);
                                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.INVISIBLE);
                                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);

                                ll_activity_read_over_student_task_result_question.removeAllViews();
                                tv_activity_read_over_student_task_result_question_title.setText("");

                                // A null model makes audio playback skip the standard-note step
                                // and is what the question popup then receives.
                                resultCollegeQuestionModel = null;

                            }
                        }
                    });
    }

    /**题目-高考*/
    private ResultCollegeQuestionPageModel resultCollegeQuestionModel;

    /** 获取中考题目显示*/
    public void setMiddleTitleView(final ResultMiddleQuestionPageModel middleModel) {
        // Fills the tag row for a middle-school question: a fixed label, the subject name looked
        // up from its key, and the difficulty in brackets. Like the other question-display path,
        // it then sets the title and downloads the attachment.
        tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
        tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);

        tv_activity_read_over_student_task_result_question_education.setText("中考");
        tv_activity_read_over_student_task_result_question_type.setText(SubjectTypeEnum.getMapValueByKey(middleModel.getSubjectType()));
        tv_activity_read_over_student_task_result_question_difficult.setText("难度("+middleModel.getDifficulty()+")");

        // A title that is blank after trimming hides the title view altogether instead of showing
        // empty text.
        if (middleModel.getTitle().trim().length() <= 0) {
            tv_activity_read_over_student_task_result_question_title.setText("");
            tv_activity_read_over_student_task_result_question_title.setVisibility(View.GONE);
        } else {
            tv_activity_read_over_student_task_result_question_title.setText(middleModel.getTitle());
            tv_activity_read_over_student_task_result_question_title.setVisibility(View.VISIBLE);
        }

        // The attachment is saved to the question directory; the display choice happens in the
        // callback once the local path is known.
        if (!TextUtils.isEmpty(middleModel.getFileUrl())) {
            FileManager.getInstance().downloadFileByFileUrl(middleModel.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int value) {

                }

                @Override
                public void onFinish(final String path) {
                    GaokaoCollectionReadOverStudentTaskResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears earlier attachment views first, because each branch below
                            // only adds views.
                            ll_activity_read_over_student_task_result_question.removeAllViews();

                            // Question types containing "BEHIND" show no attachment. Extension
                            // checks are case-sensitive, so a ".JPG" path falls through to the
                            // later branches.
                            if (!middleModel.getQuestionType().contains("BEHIND")) {
                                if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                    //获取标题(判断是否是文本上下文)
                                    if (middleModel.getTitle().contains("\n    ") && middleModel.getTitle().trim().length() > 0) {
                                        //标题中包含换行空格时，图片与标题是混排的，将图片嵌入标题显示
                                        GlideApp.with(getApplicationContext()).asDrawable().load(path).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                                                // The first run of a newline plus four spaces
                                                // becomes the marker "&&&&", and the image span
                                                // covers those four characters. Example: "Listen\n
                                                // now" becomes "Listen&&&&now", with the picture
                                                // drawn in place of the marker.
                                                String tmp_title = middleModel.getTitle().replaceFirst("\n    ", "&&&&");
                                                SpannableString spannableString = new SpannableString(tmp_title);
                                                // Width is capped at the container's measured width
                                                // while height stays at intrinsic height. With a 600
                                                // px container and a 900×300 image, the bounds are
                                                // 600×300, so the image is not scaled
                                                // proportionally.
                                                resource.setBounds(0, 0, ll_activity_read_over_student_task_result_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_activity_read_over_student_task_result_question.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                                ImageSpan imageSpan = new ImageSpan(resource);
                                                spannableString.setSpan(imageSpan, tmp_title.indexOf("&&&&"), tmp_title.indexOf("&&&&") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                tv_activity_read_over_student_task_result_question_title.setText(spannableString);

                                            }
                                        });
                                        // Returning here stops the image from also being added
                                        // below as a separate picture, since it is already inside
                                        // the title.
                                        return;
                                    }

                                    //显示图片
                                    setupPicView(true, path);
                                } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                                    //显示音频
                                    setupAudioView(path);
                                } else if (middleModel.getCompositeAbilitys().equals("LISTEN_DECIDE_EAR_TRAINING")
                                        || middleModel.getCompositeAbilitys().equals("LISTEN_WRITE_EAR_TRAINING")) {
                                    //五线谱
                                    setupStaffParseMidiView(path);
                                }
                            }
                        }
                    });


                }

                @Override
                public void onFail(String message) {

                }
            });
        } else {
            // Without an attachment URL the question area is just emptied.
            ll_activity_read_over_student_task_result_question.removeAllViews();

        }
    }

    /** 获取高考题目显示*/
    public void setCollegeTitleView(final ResultCollegeQuestionPageModel model) {
        // The tag setup runs inside try/finally, so even if it throws, for example on a null
        // subject type, the title and attachment steps in the finally block still run.
        try {
            //视唱视奏
            if (model.getSubjectType().contains("SIGHT_SINGING")) {
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.VISIBLE);

                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                // Shows the year followed by the year character, then the area and the sequence
                // number in the other two tags.
                tv_activity_read_over_student_task_result_question_type.setText(model.getYear()+"年");
                tv_activity_read_over_student_task_result_question_difficult.setText(model.getArea());
                tv_activity_read_over_student_task_result_question_additional.setText("序号"+model.getNum());
            }
            //音乐鉴赏
            else if (model.getSubjectType().contains("MUSIC_APPRECIATION")) {
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.VISIBLE);

                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                // For appreciation questions the tags show country type, use type and sequence
                // number.
                tv_activity_read_over_student_task_result_question_type.setText(model.getCountryType());
                tv_activity_read_over_student_task_result_question_difficult.setText(model.getUseType());
                tv_activity_read_over_student_task_result_question_additional.setText("序号"+model.getNum());
            }

            //乐理
            else if (model.getSubjectType().contains("MUSIC_THEORY")) {
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.VISIBLE);
                // Music theory uses only three tags; the fourth is made INVISIBLE so its space is
                // kept.
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);

                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));

                // Knowledge titles are joined with commas, the trailing comma is dropped, and text
                // over 15 characters is cut with "...". Example: "Interval", "Chord", "Key" gives
                // "Interval,Chord,Key" (18 characters), shown as "Interval,Chord,...". An empty
                // list shows an empty tag.
                if (model.getKnowledgeDetails() != null) {

                    String text = "";
                    for (int i = 0; i < model.getKnowledgeDetails().size(); i++) {
                        text += model.getKnowledgeDetails().get(i).getTitle()+",";

                    }
                    if(text.length() > 0){
                        text = text.substring(0, text.length()-1);
                    }
                    String showText = text.length() > 15 ? (text.substring(0,15)+"...") : text;
                    tv_activity_read_over_student_task_result_question_type.setText(showText);
                }else {
                    // Without detail entries the plain knowledge field is shown instead.
                    tv_activity_read_over_student_task_result_question_type.setText(model.getKnowledge());
                }
                tv_activity_read_over_student_task_result_question_difficult.setText("序号"+model.getNum());
            }
            //其他科目
            else {
                tv_activity_read_over_student_task_result_question_education.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_type.setVisibility(View.VISIBLE);
                tv_activity_read_over_student_task_result_question_difficult.setVisibility(View.INVISIBLE);
                tv_activity_read_over_student_task_result_question_additional.setVisibility(View.INVISIBLE);

                tv_activity_read_over_student_task_result_question_education.setText(SubjectTypeEnum.getMapValueByKey(model.getSubjectType()));
                // Other subjects show the subject and the mapped difficulty in brackets; the last
                // two tags are hidden.
                tv_activity_read_over_student_task_result_question_type.setText("难度("+model.getDifficultyByMapping()+")");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure in the tag branches; a title that is blank after trimming
            // hides the view.
            if (model.getTitle().trim().length() <= 0) {
                tv_activity_read_over_student_task_result_question_title.setText("");
                tv_activity_read_over_student_task_result_question_title.setVisibility(View.GONE);
            } else {
                tv_activity_read_over_student_task_result_question_title.setText(model.getTitle());
                tv_activity_read_over_student_task_result_question_title.setVisibility(View.VISIBLE);
            }

            // Downloads the attachment into the question directory, then chooses image, inline
            // image, audio, staff-to-MIDI or appendix display by extension and subject in the
            // UI-thread callback.
            if (!TextUtils.isEmpty(model.getFileUrl())) {
                FileManager.getInstance().downloadFileByFileUrl(model.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int value) {

                    }

                    @Override
                    public void onFinish(final String path) {
                        GaokaoCollectionReadOverStudentTaskResultActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears previous attachment views first, since every branch below
                                // only appends.
                                ll_activity_read_over_student_task_result_question.removeAllViews();

                                // Same "BEHIND" exclusion and case-sensitive extension dispatch as
                                // the middle-school path. Files that are neither images nor audio
                                // go by subject: listening and appreciation subjects become MIDI
                                // playback, and an exact "SIGHT_SINGING" subject shows the
                                // appendix image.
                                if (!model.getQuestionType().contains("BEHIND")) {
                                    if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                        //获取标题(判断是否是文本上下文)
                                        if (model.getTitle().contains("\n    ") && model.getTitle().trim().length() > 0) {
                                            //标题中包含换行空格时，图片与标题是混排的，将图片嵌入标题显示
                                            GlideApp.with(GaokaoCollectionReadOverStudentTaskResultActivity.this).asDrawable().load(path).into(new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                                                    // Same marker substitution as the middle-school
                                                    // path: the first newline-plus-four-spaces becomes
                                                    // an inline image.
                                                    String tmp_title = model.getTitle().replaceFirst("\n    ", "&&&&");
                                                    SpannableString spannableString = new SpannableString(tmp_title);
                                                    resource.setBounds(0, 0, ll_activity_read_over_student_task_result_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_activity_read_over_student_task_result_question.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                                    ImageSpan imageSpan = new ImageSpan(resource);
                                                    spannableString.setSpan(imageSpan, tmp_title.indexOf("&&&&"), tmp_title.indexOf("&&&&") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    tv_activity_read_over_student_task_result_question_title.setText(spannableString);

                                                }
                                            });
                                            // Prevents the image from also being appended as a
                                            // standalone picture.
                                            return;
                                        }

                                        //显示图片
                                        setupPicView(true, path);
                                    } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                                        //显示音频
                                        setupAudioView(path);
                                    } else if (model.getSubjectType().equals("LISTENING_SOUND")
                                            || model.getSubjectType().equals("MUSIC_APPRECIATION")) {
                                        //五线谱
                                        setupStaffParseMidiView(path);
                                    } else if (resultCollegeQuestionModel.getSubjectType().equals("SIGHT_SINGING")) {
                                        // Reached only for non-image, non-audio files whose
                                        // subject is not listening or appreciation. Here the
                                        // field's subject must equal "SIGHT_SINGING" exactly,
                                        // unlike the `contains` checks used for the tags.
                                        setupStaffAndAudioView();
                                    }
                                }
                            }
                        });


                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
            } else {
                // No attachment URL: the question area is emptied.
                ll_activity_read_over_student_task_result_question.removeAllViews();

            }
        }
    }

    /**视唱视奏：附件为图片时显示附件*/
    private void setupStaffAndAudioView() {
        // Shows the appendix only when its URL ends in one of the image extensions; other appendix
        // types add nothing.
        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileAppendixUrl())
                && (resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpg")
                || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpeg")
                || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".bmp")
                || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".png")
                || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".gif"))) {
            // The remote URL itself is handed to `setupPicView`, which loads it with Glide without
            // downloading it to a file first.
            setupPicView(true, resultCollegeQuestionModel.getFileAppendixUrl());
        }
    }

    /**
     * 显示五线谱
     * @param path
     */
    private void setupStaffParseMidiView(final String path) {
        // The file read, MusicXML parse and MIDI write run on a new background thread; every view
        // change is posted back with `runOnUiThread`.
        new Thread() {
            @Override
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                //步骤1，设置数据；参数：String input：musicxml
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(fis));


                //听觉：有音频地址时直接播放音频
                if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND")
                        && !TextUtils.isEmpty(resultCollegeQuestionModel.getAudioFileUrl())) {
                    // For listening questions with an audio URL, the downloaded audio is played
                    // instead of a MIDI rendering. The staff is still parsed before this choice is
                    // made.
                    FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getAudioFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int value) {

                        }

                        @Override
                        public void onFinish(final String path) {
                            // The download callback's thread is not assumed, so view creation is
                            // posted to the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupAudioView(path);
                                }
                            });


                        }

                        @Override
                        public void onFail(String message) {

                        }
                    });

                }
                //转换为音频播放
                else {
                    // The MIDI base name runs from the last "/" up to the first "." in the path.
                    // Example: "/files/question/abc.xml" gives "/abc", and the output file is
                    // named from it with "_audio.mid".
                    final File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null file means the conversion failed, and no audio row is added.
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
     * Converts parsed staff symbols into MIDI event lists and writes them to a file in the
     * question directory. An existing file with the same name is opened again and overwritten.
     * Returns null when file creation or writing throws.
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        File midFile = null;
        try {
            ArrayList<ArrayList<MidiEvent>> eventList = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            FileOutputStream fopen;
            // The same name always maps to the same file, so opening the same question again
            // reuses it.
            midFile = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            if (!midFile.exists()) {
                midFile.createNewFile();
            }
            fopen = new FileOutputStream(midFile);
            // `WriteEvents` receives the output stream, the event lists and the two fixed numbers
            // exactly as shown.
            ParseToMidiFile.WriteEvents(fopen, eventList, 1, 960);
            return midFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**显示音频*/
    private void setupAudioView(final String path) {
        // Builds one play row and stores its views in fields, replacing references to any earlier
        // row. `handler` and `stopPlayer` therefore always act on the most recently built row.
        View itemView = LayoutInflater.from(this).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = itemView.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = itemView.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = itemView.findViewById(R.id.view_layout_audio_play_progress);
        tv_layout_audio_play_progress.setText("播放");

        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls stay disabled until the question audio has actually started, which
                // blocks repeated taps while a player is being prepared.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");

                try {
                    //设置了标准音时，先播放标准音
                    if (resultCollegeQuestionModel != null && !TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                        // The old player is released and pending progress ticks are removed before
                        // `m_player` is replaced, so the tick loop does not keep reading a
                        // released player.
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        // `MediaPlayer.create` returns an already prepared player, so `start` can
                        // follow at once. No progress tick is sent while the standard note plays.
                        m_player = MediaPlayer.create(GaokaoCollectionReadOverStudentTaskResultActivity.this, R.raw.standnote);
                        m_player.start();

                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Any failure while starting the question audio is swallowed here,
                                // and the play controls stay disabled.
                                try {
                                    if (m_player != null) {
                                        m_player.stop();
                                        m_player.release();
                                    }
                                    if (handler.hasMessages(REFRESH_PROGRESS)) {
                                        handler.removeMessages(REFRESH_PROGRESS);
                                    }

                                    // `setDataSource` plus the synchronous `prepare` works on the
                                    // local path supplied by the caller.
                                    m_player = new MediaPlayer();
                                    m_player.setDataSource(path);
                                    m_player.prepare();
                                    m_player.start();

                                    m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // On completion the tick loop stops and the bar is
                                            // drawn at full width.
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                                            view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                        }
                                    });

                                    tv_layout_audio_play_progress.setEnabled(true);
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    // Starts the tick loop that redraws the progress bar until
                                    // playback ends or is stopped.
                                    handler.sendEmptyMessage(REFRESH_PROGRESS);

                                } catch (Exception e1) {

                                }
                            }
                        });

                    } else {
                        // Without a standard note the question audio is played straight away,
                        // after releasing any previous player.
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
                                layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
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


        // The whole row reacts like the text button, with the same standard-note handling, so
        // either tap area starts playback.
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");

                try {
                    //设置了标准音时，先播放标准音
                    if (resultCollegeQuestionModel != null && !TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = MediaPlayer.create(GaokaoCollectionReadOverStudentTaskResultActivity.this, R.raw.standnote);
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
                                            layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                                            view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                        }
                                    });

                                    tv_layout_audio_play_progress.setEnabled(true);
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    handler.sendEmptyMessage(REFRESH_PROGRESS);

                                } catch (Exception e1) {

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
                                layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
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

        // Appended to the question container, which the calling callback cleared beforehand.
        ll_activity_read_over_student_task_result_question.addView(itemView);
    }

    /**
     * Views of the latest audio row. They are null until `setupAudioView` first runs, which is why
     * `stopPlayer` checks the bar view for null.
     */
    View view_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    TextView tv_layout_audio_play_progress;
    /**
     * Message code used only for progress ticks, so `hasMessages` and `removeMessages` touch
     * nothing else.
     */
    private int REFRESH_PROGRESS = 0;

    /**
     * Created while the activity is being constructed, so it uses the main thread's looper and can
     * change views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Integer arithmetic gives a whole percentage: a position of 4500 ms in a 12000 ms
            // track gives 450000 / 12000 = 37. A duration of 0 falls back to the fixed divisor
            // 9999.
            float progress = m_player.getDuration()==0? m_player.getCurrentPosition()*100/9999:m_player.getCurrentPosition()*100/m_player.getDuration();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            // The bar width is the row's measured width scaled by the percentage: 800 px at 37
            // gives 296 px.
            layoutParams.width = (int)(rl_layout_audio_play_progress.getMeasuredWidth()*progress/100);
            view_layout_audio_play_progress.setLayoutParams(layoutParams);

            // Reschedules itself every 50 ms until completion, `stopPlayer` or a new play removes
            // the pending message.
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);

        }
    };

    /**显示图片*/
    private void setupPicView(boolean isCenterInside, final String path) {
        // Adds a wrap-content image view to the question container, centred inside its bounds when
        // requested. Glide fills it from a local path or a URL.
        ImageView itemIv = new ImageView(this);
        if (isCenterInside) {
            itemIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_activity_read_over_student_task_result_question.addView(itemIv);
        // Parameters are set after `addView`, replacing the container's defaults with wrap-content
        // in both directions.
        itemIv.setLayoutParams(linearParams);

        //用Glide加载图片
        GlideApp.with(getApplicationContext()).load(path).into(itemIv);
    }

    @Override
    public void onClick(View v) {
        // Both back buttons simply close the screen.
        if(v.getId() == R.id.tv_activity_read_over_student_task_result_back){
            finish();
        }else if(v.getId() == R.id.tv_activity_read_over_student_task_result_back_left){
            finish();
        }else if(v.getId() == R.id.tv_activity_read_over_student_task_result_back_right){
            // The next question is asked for using the first attempt's task id; with no attempts
            // the screen shows a message and closes instead.
            if(taskList.size() <= 0){
                ToastUtils.showShort(this,"数据异常，无法进入下一题。退回到列表重试");
                finish();
                return;
            }
            showLoadingDialog();
            HttpRequestUtil.mRequestInterface
                    .queryNextQuestionCollection(taskList.get(0).getTaskId())
                    .enqueue(new BaseCallback() {
                        @Override
                        public void responseInfo(boolean isError, String url, String responseModel) {
                            dismissLoadingDialog();
                            if (!isError) {
                                try {
                                    // Exactly one question id is passed to the answering screen,
                                    // marked with the college label and the self-practice type.
                                    // This screen is then closed. Any parse or launch error is
                                    // swallowed, so after the dialog closes nothing else happens.
                                    ResultQuestionCollectionDetailModel resp = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultQuestionCollectionDetailModel.class);
                                    ArrayList<String> qsList = new ArrayList<String>();
                                    qsList.add(resp.getQuestionInfo().getId());
                                    startActivity(new Intent(GaokaoCollectionReadOverStudentTaskResultActivity.this,GaokaoCollectionQuestionActivity.class)
                                            .putExtras(GaokaoCollectionQuestionActivity.initParam("高考",PROBLEM_TYPE_自主练习,qsList,"",true,resp.getQuestionInfo().getSubjectType(),resp.getQuestionInfo().getTitle(),resp.getQuestionInfo().getDifficulty(),resp.getQuestionInfo().getGrade())));
                                    GaokaoCollectionReadOverStudentTaskResultActivity.this.finish();
                                }catch (Exception e){

                                }
                            } else {
                                // On failure, responseModel carries the message that is shown to the user.
                                ToastUtils.showShort(GaokaoCollectionReadOverStudentTaskResultActivity.this,responseModel);

                            }
                        }
                    });
        }else if(v.getId() == R.id.rl_activity_read_over_student_task_result_question){
            // This screen's audio is stopped before the popup opens so the two do not overlap. The
            // guards match `loadQuestionDetail`: no popup without attempts or without a grade on
            // the first one.
            this.stopPlayer();

            if (taskList.size() <= 0) {
                return;
            }
            if (TextUtils.isEmpty(taskList.get(0).getGrade())) {
                return;
            }
            // Showing a popup on a finishing activity would have no valid window to attach to, so
            // that case is skipped.
            if (!isFinishing()) {
                // The popup gets the current question model, which may be null after a failed
                // detail request, and the selected attempt.
                final GaokaoQuestionPop pop = new GaokaoQuestionPop(this, resultCollegeQuestionModel,taskList.get(selectedIndex));
                pop.showAtLocation((View) findViewById(R.id.rl_activity_read_over_student_task_result), Gravity.CENTER, 0, 0);

                //设置背景层透明度
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                // Dims the screen behind the popup to half alpha; the dismiss listener sets alpha
                // back to 1.
                params.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);

                //添加pop窗口关闭事件
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss the popup's own playback is stopped before the screen's alpha
                        // is restored.
                        pop.stopPlayer();

                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 1f;
                        getWindow().setAttributes(params);
                    }
                });
            }
        }
    }





    /**
     * Can be called repeatedly: it releases and nulls the player, removes pending ticks and
     * redraws the bar at full width. An `IllegalStateException`, such as from `isPlaying` on a
     * player in an error state, is logged and stops the remaining steps.
     */
    private void stopPlayer() {
        try {
            if (m_player != null) {
                if(m_player.isPlaying()) {
                    m_player.stop();
                }
                m_player.release();
                // Setting the field to null lets later calls skip the release, and each play
                // creates a new player anyway.
                m_player = null;
            }
            if (handler.hasMessages(REFRESH_PROGRESS)) {
                handler.removeMessages(REFRESH_PROGRESS);
            }

            if (view_layout_audio_play_progress != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                view_layout_audio_play_progress.setLayoutParams(layoutParams);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen, for example when opening the detail page or the membership route,
        // always stops playback and the progress loop.
        this.stopPlayer();
    }


}
