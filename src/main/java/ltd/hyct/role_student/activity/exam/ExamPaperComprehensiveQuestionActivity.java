/*
 * Runs one timed exam paper. It fetches the paper's questions, turns each one into a page of a
 * ViewPager, counts down the allowed time in the title bar, and submits every answer in one of
 * three cases: the student presses submit on the last page, the timer runs out, or a recording
 * event arrives with a file. Submission is a fixed chain. checkTask stops the timer and obtains a
 * task id if none was passed in. uploadFile then asks every page to upload and counts completions
 * in the shared count field, and once all pages have finished, batchAnswer gathers one answer per
 * page for a single request. The countdown starts only when the start notice, shown after the
 * question request answers, is dismissed.
 */
package ltd.hyct.role_student.activity.exam;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.event.AudioRecordFileEvent;
import ltd.hyct.common.model.event.ExamPaperComprehensiveFinishOneEvent;
import ltd.hyct.common.model.event.ExamPaperComprehensiveTaskIdEvent;
import ltd.hyct.common.model.request.ExamPaperAnswerBatchModel;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BaseDataIsStringCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.exam.fragments.ExamAudioRecordFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamBaseFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamChoiceFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamIntervalChoiceFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamListenChordFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamListenRhythmOrMelodyFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamListenShortAnswerModeFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamShortAnswerAboutChordNatureFragment;
import ltd.hyct.role_student.activity.exam.fragments.ExamSpecialChoiceFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.MyFragmentAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 综合测试答题页
 */

public class ExamPaperComprehensiveQuestionActivity extends BaseActivity implements View.OnClickListener {



    /**
     * The title text is both the countdown display and a submission marker: checkTask and the
     * timer tick look for "提交" in it to decide whether the timer still needs cancelling.
     */
    TextView tvTitle;

    ViewPager vp_activity_zhongkao_question;

    TextView tv_activity_zhongkao_question_activity_index;

    TextView tv_activity_zhongkao_question_activity_index_last;

    TextView tv_activity_zhongkao_question_activity_index_next;

    private CustomPopWindow noticePop;

    private CustomPopWindow exitNoticePop;

    private CustomPopWindow uploadErrorPop;

    private String parentPaperId;

    private String paperId;

    private String taskId;

    //考试用时，单位为秒
    private int duration;


    /**
     * Holds the questions parsed from the last question-list response, in response order, and is
     * cleared before each refill. Not every entry gets a page, so its size can differ from
     * fragmentList.
     */
    ArrayList<ResultExamQuestionModel> collegeQuestionList = new ArrayList<>();

    /**
     * Holds one page per question that setupViews could map to a page type. Its order is the pager
     * order, the answer order in batchAnswer and the target count in uploadFile. Every entry is
     * cast to ExamBaseFragment elsewhere, so only such subclasses may be added.
     */
    ArrayList<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Zero-based pager position. Only onPageSelected changes it; setupPagerIndex and the
     * previous/next handlers read it.
     */
    private int currentIndex = 0;

    private CustomPopWindow audioErrorNoticePop;

    private ImageView iv_zhongkao_join_vip;

    private RelativeLayout rl_join_vip_zhongkao;

    private ImageView iv_zhongkao_vip_close;

    @Override
    protected int getContentView() {
        return R.layout.activity_zhongkao_question_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters here. The subscriber is registered so audio events arrive, views are
        // looked up before initView attaches listeners to them, and getParam must fill duration
        // before initView displays it; loadData then starts the question request.
        EventBus.getDefault().register(this);
        findView();
        getParam();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling the countdown keep events and timer ticks from reaching a
        // destroyed activity. durationTimer stays null if the start notice was never dismissed,
        // hence the null check.
        EventBus.getDefault().unregister(this);
        if (durationTimer != null) {
            durationTimer.cancel();
        }

    }

    /**
     * 显示录音错误提示对话框
     */
    private void showAudioErrorNoticePop() {
        if (isFinishing()) {
            return;
        }
        // Any copy already on screen is closed before a new one is built, so only one
        // recording-error dialog shows at a time. All three buttons only close it.
        if (audioErrorNoticePop != null && audioErrorNoticePop.getPopupWindow().isShowing()) {
            audioErrorNoticePop.dissmiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        TextView tvContent = contentView.findViewById(R.id.tv_layout_logout_content);
        tvContent.setText("本次录制出现了问题，请检查手机相关设置或麦克风占用");
        Button btnBack = contentView.findViewById(R.id.btn_layout_logout_sure);
        Button btnExit =  contentView.findViewById(R.id.btn_layout_logout_cancel);
        View close =  contentView.findViewById(R.id.btn_layout_logout_close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        btnExit.setText("知道了");
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        if (isFinishing()) {
            return;
        }
        // The popup is sized to the full display and anchored at the bottom of the root layout, so
        // it covers the whole screen.
        audioErrorNoticePop = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the extras that getParam reads, and the keys must match exactly. duration is given in
     * minutes here and converted to seconds there.
     */
    public static Bundle initParam(String parentPaperId, String paperId, String taskId, int duration) {
        Bundle bundle = new Bundle();
        bundle.putString("parentPaperId", parentPaperId);
        bundle.putString("paperId", paperId);
        bundle.putString("taskId", taskId);
        bundle.putInt("duration", duration);
        return bundle;
    }

    /**
     * Reads the extras written by initParam. A missing duration defaults to 30 minutes, and the
     * value is multiplied by 60, so 45 minutes becomes a countdown of 2700 seconds.
     */
    private void getParam() {
        parentPaperId = getIntent().getStringExtra("parentPaperId");
        paperId = getIntent().getStringExtra("paperId");
        taskId = getIntent().getStringExtra("taskId");
        //转化为秒计时
        this.duration = getIntent().getIntExtra("duration",30) * 60;
    }

    /**
     * Created once, by the start notice's dismiss listener, which refuses to create a second one.
     * It is cancelled by checkTask, by the expiry tick and by onDestroy.
     */
    Timer durationTimer = null;

    /**
     * Formats a count of seconds as minutes:seconds with the seconds zero-padded: 125 gives "2:05"
     * and 600 gives "10:00". Below 300 seconds (duration / 60 < 5) the text turns red, and nothing
     * here sets it back.
     */
    private void setupDurationTime(long duration) {
        long seconds = duration % 60;
        if (seconds < 10) {
            tvTitle.setText("剩余时间  " + (duration / 60) + ":" + "0" + seconds);
        } else {
            tvTitle.setText("剩余时间  " + (duration / 60) + ":" + seconds);
        }
        if (duration / 60 < 5) {
            tvTitle.setTextColor(Color.RED);
        }
    }

    private void findView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        vp_activity_zhongkao_question = (ViewPager) findViewById(R.id.vp_activity_zhongkao_question);
        tv_activity_zhongkao_question_activity_index = (TextView) findViewById(R.id.tv_activity_zhongkao_question_activity_index);
        tv_activity_zhongkao_question_activity_index_last = (TextView) findViewById(R.id.tv_activity_zhongkao_question_activity_index_last);
        tv_activity_zhongkao_question_activity_index_next = (TextView) findViewById(R.id.tv_activity_zhongkao_question_activity_index_next);


        iv_zhongkao_join_vip = findViewById(R.id.iv_zhongkao_join_vip);
        rl_join_vip_zhongkao = findViewById(R.id.rl_join_vip_zhongkao);
        iv_zhongkao_vip_close = findViewById(R.id.iv_zhongkao_vip_close);
        // Closing the banner only hides it; loadData also hides it before the question request.
        iv_zhongkao_vip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_join_vip_zhongkao.setVisibility(View.GONE);
            }
        });


    }

    private void initView() {
        // The back arrow, the previous button and the next button all route to onClick, which
        // tells them apart by view id.
        findViewById(R.id.common_back).setOnClickListener(this);
        tv_activity_zhongkao_question_activity_index_last.setOnClickListener(this);
        tv_activity_zhongkao_question_activity_index_next.setOnClickListener(this);
        //显示计时时间
        setupDurationTime(duration);
    }

    private void loadData() {

        rl_join_vip_zhongkao.setVisibility(View.GONE);
        showLoadingDialog();
        // The loading dialog closes and the start notice appears whatever the outcome. So the
        // countdown starts on dismissal even when the request failed and no pages exist.
        HttpRequestUtil.mRequestInterface.queryPaperQuestions(paperId)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        showNoticePop();
                        if (!isError) {
                            // The list is cleared so that a repeated load replaces the earlier
                            // questions instead of appending to them.
                            collegeQuestionList.clear();
                            try {
                                // The body is parsed as a JSON array before Gson maps it. A body
                                // that is not an array throws JSONException, which is only logged,
                                // and then setupViews is not called.
                                JSONArray array = new JSONArray(responseModel);
                                ResultExamQuestionModel[] results = GsonUtil.getInstance().getGson().fromJson(array.toString(), ResultExamQuestionModel[].class);
                                for (int i = 0; i < results.length; i++) {
                                    collegeQuestionList.add(results[i]);
                                }
                                setupViews();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort(ExamPaperComprehensiveQuestionActivity.this, "请求题目列表失败");
                        }
                    }
                });
    }

    /**
     * Maps each question to a page type using its subject type, question type and exam field. The
     * branches are tested in order, so the interval-nature and chord-nature listening cases must
     * come before the generic listening short-answer branch. A question that matches no branch
     * gets no page, so the page counter counts pages, not questions. Such a question may be a
     * listening or music-theory short answer whose exam field is not listed.
     */
    private void setupViews() {
        fragmentList.clear();
        for (ResultExamQuestionModel model : collegeQuestionList) {

            // A question without a type gets no page.
            if(TextUtils.isEmpty(model.getQuestionType())){
                continue;
            }
            if(model.getSubjectType().equals("LISTENING_SOUND") && model.getQuestionType().equals("SHORT_ANSWER") && model.getExamField().equals("IntervalNature")){
                //音程性质
                ExamIntervalChoiceFragment fragment = new ExamIntervalChoiceFragment();
                fragment.setArguments(ExamIntervalChoiceFragment.initParam(model));
                fragmentList.add(fragment);
            }else if(model.getSubjectType().equals("LISTENING_SOUND") && model.getQuestionType().equals("SHORT_ANSWER") &&
                    (model.getExamField().equals("ThreeChordNature") || model.getExamField().equals("SevenChordNature"))){
                //和弦性质
                ExamShortAnswerAboutChordNatureFragment fragment = new ExamShortAnswerAboutChordNatureFragment();
                fragment.setArguments(ExamShortAnswerAboutChordNatureFragment.initParam(model));
                fragmentList.add(fragment);
            }else if(model.getSubjectType().equals("LISTENING_SOUND") && model.getQuestionType().equals("SHORT_ANSWER")){
                // In this branch the pitch fields share the chord listening page, and "Phythmic"
                // and "Melody" both use ExamListenRhythmOrMelodyFragment. Any other exam field is
                // skipped.
                if(model.getExamField().equals("Single") || model.getExamField().equals("IntervalPitch") || model.getExamField().equals("ThreeChordPitch")
                        || model.getExamField().equals("SevenChordPitch")){
                    //听音
                    ExamListenChordFragment fragment = new ExamListenChordFragment();
                    fragment.setArguments(ExamListenChordFragment.initParam(model));
                    fragmentList.add(fragment);
                }else if(model.getExamField().equals("Phythmic")){
                    //节奏
                    ExamListenRhythmOrMelodyFragment fragment = new ExamListenRhythmOrMelodyFragment();
                    fragment.setArguments(ExamListenRhythmOrMelodyFragment.initParam(model));
                    fragmentList.add(fragment);

                }else if(model.getExamField().equals("Melody")){
                    //旋律
                    ExamListenRhythmOrMelodyFragment fragment = new ExamListenRhythmOrMelodyFragment();
                    fragment.setArguments(ExamListenRhythmOrMelodyFragment.initParam(model));
                    fragmentList.add(fragment);
                }else if(model.getExamField().equals("MelodyWriting")){
                    //听写
                    ExamListenShortAnswerModeFragment fragment = new ExamListenShortAnswerModeFragment();
                    fragment.setArguments(ExamListenShortAnswerModeFragment.initParam(model));
                    fragmentList.add(fragment);
                }

            }else if(model.getSubjectType().equals("MUSIC_THEORY") && model.getQuestionType().equals("SHORT_ANSWER")){
                // Music-theory short answers become pages only for MelodyWriting.
                if(model.getExamField().equals("MelodyWriting")){
                    //旋律听写
                    ExamSpecialChoiceFragment fragment = new ExamSpecialChoiceFragment();
                    fragment.setArguments(ExamSpecialChoiceFragment.initParam(model));
                    fragmentList.add(fragment);
                }
            }else if(model.getSubjectType().equals("SIGHT_SINGING")){
                //视唱
                ExamAudioRecordFragment fragment = new ExamAudioRecordFragment();
                fragment.setArguments(ExamAudioRecordFragment.initParam(model));
                fragmentList.add(fragment);
            }else if(model.getQuestionType().contains("SINGLE") || model.getQuestionType().contains("MULTI")){
                //选择题
                ExamChoiceFragment fragment = new ExamChoiceFragment();
                fragment.setArguments(ExamChoiceFragment.initParam(model));
                fragmentList.add(fragment);
            }
        }
        // The counter and button labels are drawn for the current index before the adapter is
        // attached.
        setupPagerIndex();

        setupNoticeShow(currentIndex);

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_activity_zhongkao_question.setAdapter(adapter);
        // A limit of 50 keeps up to 50 pages on each side of the current one alive, instead of the
        // default one. For papers of at most 101 pages, no page is torn down while the student
        // moves around.
        vp_activity_zhongkao_question.setOffscreenPageLimit(50);//保留左右窗口数不阻断数据
        vp_activity_zhongkao_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every page's dismissFragmentStop runs on each page change, not only the page
                // being left. The cast needs each page to be an ExamBaseFragment.
                for (BaseFragment fragment : fragmentList) {
                    ((ExamBaseFragment) fragment).dismissFragmentStop();
                }
                // This listener is the only place currentIndex changes. The previous/next buttons
                // reach it through setCurrentItem.
                currentIndex = position;
                setupPagerIndex();
                setupNoticeShow(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        dismissLoadingDialog();
    }

    private void setupPagerIndex() {

        // With zero or one page, the counter and the previous button are hidden. The index check
        // below keeps previous hidden in that case, since a single page sits at index 0.
        if (fragmentList.size() <= 1) {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.INVISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.VISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }

        if (currentIndex == 0) {
            //第一道题
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
           //非第一道题
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }

        // On the third of ten pages this shows "3/10".
        tv_activity_zhongkao_question_activity_index.setText((currentIndex + 1) + "/" + fragmentList.size());

        // On the last page the next button becomes the white submit button, for example index 9 of
        // 10 gives 10 >= 10; with no pages, 1 >= 0 also shows submit. Elsewhere it reads "下一题".
        if((currentIndex + 1) >= fragmentList.size()){
            tv_activity_zhongkao_question_activity_index_next.setText("提交");
            tv_activity_zhongkao_question_activity_index_next.setBackgroundResource(R.drawable.bg_question_detail_button_submit);
            tv_activity_zhongkao_question_activity_index_next.setTextColor(Color.WHITE);
        }else {
            tv_activity_zhongkao_question_activity_index_next.setText("下一题");
            tv_activity_zhongkao_question_activity_index_next.setBackgroundResource(R.drawable.bg_question_detail_button);
            tv_activity_zhongkao_question_activity_index_next.setTextColor(Color.parseColor("#330228"));
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_back) {
            showExitNoticePop();
        }else if(v.getId() == R.id.tv_activity_zhongkao_question_activity_index_last){
            //点击上一题
            if(fragmentList.size() > 0 && (currentIndex - 1)  >= 0){
                vp_activity_zhongkao_question.setCurrentItem(currentIndex - 1, true);
            }else {
                ToastUtils.showShort(this, "没有更多啦");
            }
        }else if(v.getId() == R.id.tv_activity_zhongkao_question_activity_index_next){
            //点击下一题/提交

            if(fragmentList.size() > 0 && ((currentIndex + 1) < fragmentList.size())){
                vp_activity_zhongkao_question.setCurrentItem(currentIndex + 1, true);
            }else if(fragmentList.size() > 0){
                //循环遍历当前题目，尝试去提交
                for (BaseFragment fragment : fragmentList) {
                    if(((ExamBaseFragment) fragment).isReady() == false){
                        //其中一个Fragment没有准备好
                        ToastUtils.showShort(this,"请停止录音后再提交");
                        return;
                    }
                }
                //上传文件
                count = 0;
                // count was reset just above because uploadFile compares it with the page count. A
                // value left over from an earlier attempt would make the batch send too early, or
                // never.
                if((currentIndex + 1) >= fragmentList.size()){
                    //提交文件、传送服务器
                    showLoadingDialog();
                    checkTask();
                }
            }else {
                ToastUtils.showShort(this, "没有更多啦");
            }
        }else if(v.getId() == R.id.tv_activity_zhongkao_question_activity_notice){

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key asks for the same confirmation as the title-bar back arrow instead
        // of leaving the exam. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitNoticePop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //收集所有的答案
    private ExamPaperAnswerBatchModel batchAnswer(){
        ExamPaperAnswerBatchModel batch = new ExamPaperAnswerBatchModel();
        batch.setPaperParentId(parentPaperId);
        batch.setPaperId(paperId);
        batch.setQuestionAnswers(new ArrayList<QuestionAnswer>());
        batch.setTaskId(taskId);
        // Adds one entry per page in page order. A page with no answer gets an empty
        // QuestionAnswer, so the list length always equals the page count.
        for (int i = 0; i < fragmentList.size(); i++) {
            if(((ExamBaseFragment)fragmentList.get(i)).getAnswer() != null){
                batch.getQuestionAnswers().add(((ExamBaseFragment)fragmentList.get(i)).getAnswer());
            }else {
                //构造一个空对象填充适配后台
                batch.getQuestionAnswers().add(new QuestionAnswer());
            }

        }
        return batch;
    }

    //提交所有答案、并且发送消息
    private void checkTask() {
        // The timer is cancelled only on the first submission. Once the title contains "提交", later
        // calls such as retries skip the cancel. That text is set just below, or by the expiry
        // tick, whose own message contains it. Setting the title also replaces the countdown text.
        if(!tvTitle.getText().toString().contains("提交")){
            durationTimer.cancel();
        }
        tvTitle.setText("提交");


        // With no task id passed in, artBeginTest(parentPaperId) creates one. Its string body
        // becomes taskId and is broadcast in ExamPaperComprehensiveTaskIdEvent, and later retries
        // reuse it rather than asking again. On failure the loading dialog closes and the retry
        // dialog appears.
        if(TextUtils.isEmpty(taskId)){
            HttpRequestUtil.mRequestInterface.artBeginTest(parentPaperId).enqueue(new BaseDataIsStringCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    if(!isError){
                        taskId = responseModel;
                        EventBus.getDefault().post(new ExamPaperComprehensiveTaskIdEvent(taskId));
                        uploadFile();
                    }else {
                        dismissLoadingDialog();
                        showUploadErrorPop();
                    }
                }
            });
        }else {
            uploadFile();
        }


    }

    //上传所有的音频文件
    String eventPostQuestionIds[] = null;
    /**
     * Counts the pages whose upload reported onFinish in the current attempt. Every path into
     * checkTask resets it to 0 first: the submit button, the expiry tick, the audio event and the
     * retry button.
     */
    private int count = 0;
    /**
     * Starts an upload on every page, each with its own listener over the shared count. The batch
     * goes out only when count reaches the page count, for example on the fourth onFinish with
     * four pages. A page that reports onFail instead keeps count short, so that attempt sends
     * nothing and the retry dialog opens; each failing page re-opens it.
     */
    private void uploadFile(){
        for (int i = 0; i < fragmentList.size(); i++) {
            ((ExamBaseFragment)fragmentList.get(i)).uploadFile(new FileUploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish(String url) {
                    count++;
                    if(count == fragmentList.size()){
                        //上传所有的结果
                        ExamPaperAnswerBatchModel model = batchAnswer();
                        // eventPostQuestionIds receives each batch entry's question id in batch
                        // order, including entries that are placeholders.
                        eventPostQuestionIds = new String[model.getQuestionAnswers().size()];

                        for (int i = 0; i < model.getQuestionAnswers().size(); i++) {
                            eventPostQuestionIds[i] = model.getQuestionAnswers().get(i).getQuestionId();
                        }


                        // On success the finish event carries both paper ids and the activity
                        // closes. On failure a toast and the retry dialog appear, and a retry runs
                        // the whole chain again, uploading every page once more.
                        HttpRequestUtil.mRequestInterface.examAnswerBatch(model).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {

                                dismissLoadingDialog();

                                if(!isError){
                                    EventBus.getDefault().post(new ExamPaperComprehensiveFinishOneEvent(parentPaperId, paperId));
                                    finish();
                                }else {
                                    ToastUtils.showShort(ExamPaperComprehensiveQuestionActivity.this, "提交作答失败");
                                    showUploadErrorPop();
                                }

                            }
                        });

                    }
                }

                @Override
                public void onFail(String msg) {
                    dismissLoadingDialog();
                    ToastUtils.showShort(ExamPaperComprehensiveQuestionActivity.this, "提交作答失败");
                    showUploadErrorPop();
                }
            });
        }
    }

    /**
     * Shown once the question request answers. Both buttons only close it, and closing it starts
     * the countdown through the dismiss listener. The text gives the full time in minutes, for
     * example 1800 seconds shows 30.
     */
    private void showNoticePop() {
        if (isFinishing()) {
            return;
        }
        if (noticePop != null && noticePop.getPopupWindow().isShowing()) {
            noticePop.dissmiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_student_question_notice, null);
        TextView tv = contentView.findViewById(R.id.tv_pop_student_question_notice);
        tv.setText("考试即将开始\n本次考试时间" + (duration / 60) + "分钟\n计时结束后试卷会自动提交,未作答的视作0分！\n带上耳机可获取最佳效果哦～");
        TextView tvOK = contentView.findViewById(R.id.tv_pop_student_question_notice_ok);
        tvOK.setText("开始考试");
        TextView tvIgnore = contentView.findViewById(R.id.tv_pop_student_question_notice_ignore);
        tvIgnore.setText("我知道了");
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticePop.dissmiss();
            }
        });
        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticePop.dissmiss();
            }
        });
        if (isFinishing()) {
            return;
        }
        noticePop = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The guard stops a later notice's dismissal from starting a second timer.
                        if (durationTimer != null) {
                            return;
                        }
                        durationTimer = new Timer();
                        // The task first runs after 1 second and then every second, on the timer's
                        // own thread. duration and the views are touched only inside
                        // runOnUiThread.
                        durationTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each tick shows the current value, then decrements it.
                                        // So the first tick repeats what initView displayed: 1800
                                        // shows "30:00" twice, then "29:59". With 1 left, the tick
                                        // shows "0:01", and the next tick finds 0 and submits, so
                                        // "0:00" never appears.
                                        if (duration - 1 < 0) {
                                            // The timer is cancelled here to stop further ticks.
                                            // The message set next contains "提交", so checkTask
                                            // will not cancel it again.
                                            if(!tvTitle.getText().toString().contains("提交")){
                                                durationTimer.cancel();
                                            }
                                            tvTitle.setText("作答时间截止，自动提交");
                                            count = 0;
                                            showLoadingDialog();
                                            checkTask();
                                        } else {
                                            setupDurationTime(duration--);
                                        }
                                    }
                                });


                            }
                        }, 1000, 1000);
                    }
                })
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    //音频录制事件通知回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audioFile(AudioRecordFileEvent event){
        // Delivered on the main thread. A recording event that carries a file starts the same full
        // submission as the submit button: loading dialog, count reset, checkTask.
        if(event.getFile() != null){
            //获取到文件
            //开始上传文件
            showLoadingDialog();
            count = 0;
            checkTask();

        }else {
            //录音失败，弹出提示语句告诉用户
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAudioErrorNoticePop();
                    // A null file means the recording failed: the error dialog opens and every
                    // recording page is told through adjustRecordResult(true, "").
                    for (int i = 0; i < fragmentList.size(); i++) {
                        if(fragmentList.get(i) instanceof ExamAudioRecordFragment){
                            ((ExamAudioRecordFragment)fragmentList.get(i)).adjustRecordResult(true, "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Exit confirmation. Only the confirm button (btn_layout_logout_sure) finishes the activity,
     * without submitting anything; the cancel and close buttons only close the dialog.
     */
    private void showExitNoticePop() {
        if (isFinishing()) {
            return;
        }
        if (exitNoticePop != null && exitNoticePop.getPopupWindow().isShowing()) {
            exitNoticePop.dissmiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        TextView tvContent = contentView.findViewById(R.id.tv_layout_logout_content);
        tvContent.setText("确定要放弃本次答题吗？");
        Button btnBack = contentView.findViewById(R.id.btn_layout_logout_sure);
        Button btnExit =  contentView.findViewById(R.id.btn_layout_logout_cancel);
        View close =  contentView.findViewById(R.id.btn_layout_logout_close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitNoticePop.dissmiss();
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitNoticePop.dissmiss();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitNoticePop.dissmiss();
                finish();
            }
        });

        if (isFinishing()) {
            return;
        }
        exitNoticePop = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Retry dialog for a failed submission. The confirm button, relabelled "退出", finishes without
     * submitting. The cancel button, relabelled "重试", resets count and reruns checkTask. The close
     * button is hidden so the student must choose one of the two.
     */
    private void showUploadErrorPop() {
        if (isFinishing()) {
            return;
        }
        if (uploadErrorPop != null && uploadErrorPop.getPopupWindow().isShowing()) {
            uploadErrorPop.dissmiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        TextView tvContent = contentView.findViewById(R.id.tv_layout_logout_content);
        tvContent.setText("作答提交失败，是否重试？\n点击“重试”重新提交；点击“退出”放弃本次作答");
        Button btnBack = contentView.findViewById(R.id.btn_layout_logout_sure);
        btnBack.setText("退出");
        Button btnExit =  contentView.findViewById(R.id.btn_layout_logout_cancel);
        btnExit.setText("重试");
        View close =  contentView.findViewById(R.id.btn_layout_logout_close_dialog);
        close.setVisibility(View.INVISIBLE);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadErrorPop.dissmiss();
                showLoadingDialog();
                count = 0;
                checkTask();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadErrorPop.dissmiss();
                finish();
            }
        });

        if (isFinishing()) {
            return;
        }
        uploadErrorPop = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);

        //更改返回键事件
        contentView.setFocusable(true);
        // The content view is made focusable so its key listener receives events. That listener
        // consumes BACK, so the back key cannot dismiss this dialog.
        contentView.setFocusableInTouchMode(true);
        // The popup itself is made non-focusable and ignores outside touches, so tapping outside
        // does not close it either.
        uploadErrorPop.getPopupWindow().setFocusable(false);
        uploadErrorPop.getPopupWindow().setOutsideTouchable(false);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // These flags were changed after showAtLocation, and update applies them to the popup
        // already on screen.
        uploadErrorPop.getPopupWindow().update();

    }

    private void setupNoticeShow(int currentIndex) {
    }

}
