/*
 * Runs a timed exam: it loads a paper's questions from the server, builds one answer page per
 * supported question type, and shows the pages in a view pager while the title bar counts down the
 * allowed time. The countdown starts when the start-of-exam notice popup is dismissed. Submission
 * can be started by the last page's submit button, by a finished audio-recording event, or by the
 * timer reaching zero. Each of these goes through checkTask, which gets a task id if none is held,
 * and then uploadFile, which asks every page to upload; once all pages have finished, it sends the
 * batched answers and opens the read-over screen for that task. The shared counter count must be
 * reset to zero before each checkTask, and a failed step shows a retry popup that re-enters the
 * same path.
 */
package ltd.hyct.role_student.activity.exam;

import android.content.Intent;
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
import ltd.hyct.common.model.request.ExamPaperAnswerBatchModel;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BaseDataIsStringCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.MyViewPager;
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

public class ExamPaperQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Questions as parsed from the server, in response order, cleared and refilled on each
     * successful load. Entries with no matching page are dropped in setupViews, so indexes here
     * need not match fragmentList.
     */
    ArrayList<ResultExamQuestionModel> collegeQuestionList = new ArrayList<>();

    /**
     * One page per shown question, in question order. Every entry is created as an
     * ExamBaseFragment subclass, and the casts in paging and submission rely on that.
     */
    ArrayList<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Index of the page shown in the pager. It changes only in onPageSelected and decides whether
     * the next button moves on or submits.
     */
    private int currentIndex = 0;


    TextView tvTitle;
    MyViewPager vp_activity_zhongkao_question;
    TextView tv_activity_zhongkao_question_activity_index;
    TextView tv_activity_zhongkao_question_activity_index_last;
    TextView tv_activity_zhongkao_question_activity_index_next;

    private CustomPopWindow noticePop;
    private String paperId;
    /**
     * Remaining time in seconds, not minutes. It is set once from the intent and decremented by
     * the countdown task once per second.
     */
    private int duration;
    private CustomPopWindow audioErrorNoticePop;
    private RelativeLayout rl_join_vip_zhongkao;
    private ImageView iv_zhongkao_join_vip;
    private ImageView iv_zhongkao_vip_close;

    @Override
    protected int getContentView() {
        return R.layout.activity_zhongkao_question_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered first so audioFile can receive recording events for the whole life of the
        // screen; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Order matters: views must be found before initView uses them, and getParam must set
        // duration before initView shows it.
        findView();
        getParam();
        initView();
        loadData();
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its task from posting title updates or an automatic
        // submission after the screen is gone. The timer stays null until the notice popup is
        // first dismissed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (durationTimer != null) {
            durationTimer.cancel();
        }
    }
    private CustomPopWindow uploadErrorPop;
    /**
     * 录音出错提示弹窗
     */
    private void showAudioErrorNoticePop() {

        // Skips the popup when the activity is finishing, so nothing is attached to a window that
        // is going away; the check is repeated just before showing.
        if (isFinishing()) {
            return;
        }

        // Only one instance is kept: a visible earlier popup is dismissed before the field is
        // replaced.
        if (audioErrorNoticePop != null && audioErrorNoticePop.getPopupWindow().isShowing()) {
            audioErrorNoticePop.dissmiss();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);

        TextView tvContent = view.findViewById(R.id.tv_layout_logout_content);
        tvContent.setText("本次录制出现了问题，请检查手机相关设置或麦克风占用");

        Button btnSure = view.findViewById(R.id.btn_layout_logout_sure);
        Button btnCancel = view.findViewById(R.id.btn_layout_logout_cancel);

        view.findViewById(R.id.btn_layout_logout_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });

        //设置按钮文本
        btnCancel.setText("知道了");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });

        // Every button of this popup only dismisses it; the recording pages are handled separately
        // by audioFile.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();

            }
        });

        if (isFinishing()) {
            return;
        }

        // Full-screen popup anchored at the bottom of the root layout; the other popups here are
        // built the same way.
        audioErrorNoticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }
    /**
     * 构建页面启动参数
     */
    public static Bundle initParam(String paperId, int duration) {
        // Keys must match those read by getParam. Duration is passed in minutes, e.g.
        // initParam(id, 45) gives a 2700-second countdown.
        Bundle bundle = new Bundle();
        bundle.putString("paperId", paperId);
        bundle.putInt("duration", duration);
        return bundle;
    }

    private void getParam() {
        paperId = getIntent().getStringExtra("paperId");
        // Minutes from the caller are turned into seconds; with no extra, the default of 30 gives
        // 1800.
        duration = getIntent().getIntExtra("duration", 30) * 60;
    }

    /**
     * 显示剩余时间
     */
    private void setupDurationTime(long duration) {
        // Formats seconds as minutes:seconds with a zero-padded seconds part. For 125, 125 % 60 =
        // 5 is shown as 2:05, and because 125 / 60 = 2 is under 5 the title turns red. Nothing
        // resets the colour, so it stays red for the rest of the countdown.
        long second = duration % 60;
        if (second < 10) {
            tvTitle.setText("剩余时间  " + duration / 60 + ":0" + second);
        } else {
            tvTitle.setText("剩余时间  " + duration / 60 + ":" + second);
        }
        if (duration / 60 < 5) {
            tvTitle.setTextColor(Color.RED);
        }
    }

    /**
     * 获取控件
     */
    private void findView() {
        tvTitle = findViewById(R.id.tvTitle);
        vp_activity_zhongkao_question = findViewById(R.id.vp_activity_zhongkao_question);
        tv_activity_zhongkao_question_activity_index = findViewById(R.id.tv_activity_zhongkao_question_activity_index);
        tv_activity_zhongkao_question_activity_index_last = findViewById(R.id.tv_activity_zhongkao_question_activity_index_last);
        tv_activity_zhongkao_question_activity_index_next = findViewById(R.id.tv_activity_zhongkao_question_activity_index_next);

        //会员相关
        iv_zhongkao_join_vip = findViewById(R.id.iv_zhongkao_join_vip);
        rl_join_vip_zhongkao = findViewById(R.id.rl_join_vip_zhongkao);
        iv_zhongkao_vip_close = findViewById(R.id.iv_zhongkao_vip_close);
        // Lets the user close the membership banner; loadData also hides it before loading.
        iv_zhongkao_vip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_join_vip_zhongkao.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {

        // The back button and both paging buttons share onClick, which tells them apart by view
        // id.
        findViewById(R.id.common_back).setOnClickListener(this);
        tv_activity_zhongkao_question_activity_index_last.setOnClickListener(this);
        tv_activity_zhongkao_question_activity_index_next.setOnClickListener(this);
        // Shows the full time before the countdown starts, e.g. 30:00 for the default duration.
        setupDurationTime(duration);
    }


    private void loadData() {

        rl_join_vip_zhongkao.setVisibility(View.GONE);
        showLoadingDialog();
        // Questions are fetched asynchronously; the response handler builds the pages and closes
        // the loading dialog.
        HttpRequestUtil.mRequestInterface.queryPaperQuestions(paperId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url,
                                     String responseModel) {

                //展示注意弹窗
                showNoticePop();

                // The notice popup is shown whether or not the request failed, and dismissing it
                // starts the countdown in either case.
                if (!isError) {
                    collegeQuestionList.clear();
                    JSONArray jsonArray = null;
                    try {
                        // The body is parsed as a JSON array and handed to Gson as text, giving
                        // one ResultExamQuestionModel per element.
                        jsonArray = new JSONArray(responseModel);
                        ResultExamQuestionModel[] questionArr = GsonUtil.getInstance().getGson().fromJson(jsonArray.toString(), ResultExamQuestionModel[].class);
                        for (int i = 0; i < questionArr.length; i++) {
                            collegeQuestionList.add(questionArr[i]);
                        }
                        // Pages are built only after a successful parse; on a JSONException the
                        // trace is printed and setupViews is not reached.
                        setupViews();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On a failed request the dialog is closed here, because setupViews, which
                    // normally closes it, is not reached.
                    dismissLoadingDialog();
                    ToastUtils.showShort(ExamPaperQuestionActivity.this, "请求题目列表失败");
                }
            }
        });
    }

    private void setupViews() {
        // Rebuilds every page from collegeQuestionList. Each question maps to at most one page,
        // chosen from its subject type, question type and exam field; unmatched questions are
        // skipped with continue.
        fragmentList.clear();

        for (ResultExamQuestionModel model : collegeQuestionList) {
            //题型为空时跳过该题
            if (TextUtils.isEmpty(model.getQuestionType())) {
                continue;
            }
            // Branch order matters. A listening short answer is first tested for interval nature,
            // then for chord nature, then for the pitch, rhythm, melody and melody-writing fields.
            // For example, a LISTENING_SOUND SHORT_ANSWER question with field ThreeChordNature
            // gets the chord-nature page, while one with IntervalPitch falls to the third branch
            // and gets ExamListenChordFragment.
            ExamBaseFragment fragment = null;

            //音程性质
            if (model.getSubjectType().equals("LISTENING_SOUND") && model.getQuestionType().equals("SHORT_ANSWER") && model.getExamField().equals("IntervalNature")) {
                fragment = new ExamIntervalChoiceFragment();
                ((ExamIntervalChoiceFragment) fragment).setArguments(ExamIntervalChoiceFragment.initParam(model));

            } else if (model.getSubjectType().equals("LISTENING_SOUND") && model.getQuestionType().equals("SHORT_ANSWER") &&
                    (model.getExamField().equals("ThreeChordNature") || model.getExamField().equals("SevenChordNature"))) {//和弦性质

                fragment = new ExamShortAnswerAboutChordNatureFragment();
                ((ExamShortAnswerAboutChordNatureFragment) fragment).setArguments(ExamShortAnswerAboutChordNatureFragment.initParam(model));
            } else if (model.getSubjectType().equals("LISTENING_SOUND") && model.getQuestionType().equals("SHORT_ANSWER")) {
                //音高听辨
                if (model.getExamField().equals("Single")
                        || model.getExamField().equals("IntervalPitch")
                        || model.getExamField().equals("ThreeChordPitch")
                        || model.getExamField().equals("SevenChordPitch")) {
                    fragment = new ExamListenChordFragment();
                    ((ExamListenChordFragment) fragment).setArguments(ExamListenChordFragment.initParam(model));
                } else if (model.getExamField().equals("Phythmic")) {
                    // Phythmic and Melody both get the rhythm-or-melody page. Each page type
                    // receives its question through its own initParam bundle.
                    fragment = new ExamListenRhythmOrMelodyFragment();
                    ((ExamListenRhythmOrMelodyFragment) fragment).setArguments(ExamListenRhythmOrMelodyFragment.initParam(model));
                } else if (model.getExamField().equals("Melody")) {
                    fragment = new ExamListenRhythmOrMelodyFragment();
                    ((ExamListenRhythmOrMelodyFragment) fragment).setArguments(ExamListenRhythmOrMelodyFragment.initParam(model));
                }else if (model.getExamField().equals("MelodyWriting")) {
                    fragment = new ExamListenShortAnswerModeFragment();
                    ((ExamListenShortAnswerModeFragment) fragment).setArguments(ExamListenShortAnswerModeFragment.initParam(model));
                }else {
                    // An unrecognised listening field yields no page, so that question is left out
                    // of the submitted answers.
                    continue;
                }
            } else if (model.getSubjectType().equals("MUSIC_THEORY") && model.getQuestionType().equals("SHORT_ANSWER")) {

                if (model.getExamField().equals("MelodyWriting")) {
                    // A music-theory short answer gets a page only when its field is
                    // MelodyWriting.
                    fragment = new ExamSpecialChoiceFragment();
                    ((ExamSpecialChoiceFragment) fragment).setArguments(ExamSpecialChoiceFragment.initParam(model));
                }else{
                    continue;
                }
            } else if (model.getSubjectType().equals("SIGHT_SINGING")) {

                // Any sight-singing question gets a recording page, whatever its question type.
                fragment = new ExamAudioRecordFragment();
                ((ExamAudioRecordFragment) fragment).setArguments(ExamAudioRecordFragment.initParam(model));

            } else if (model.getQuestionType().contains("SINGLE") || model.getQuestionType().contains("MULTI")) {
                // Choice pages are the fallback for question types containing SINGLE or MULTI,
                // such as a type named SINGLE_CHOICE. This test runs only after every
                // subject-specific branch has failed.
                fragment = new ExamChoiceFragment();
                ((ExamChoiceFragment) fragment).setArguments(ExamChoiceFragment.initParam(model));
            } else {

                continue;
            }
            fragmentList.add(fragment);
        }

        // The index label and buttons are set for the current page before the adapter is attached.
        setupPagerIndex();
        setupNoticeShow(currentIndex);

        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_activity_zhongkao_question.setAdapter(myFragmentAdapter);
        // A large offscreen limit keeps pages up to 50 positions from the current one alive, so
        // answers held in the pages survive paging for papers of that size.
        vp_activity_zhongkao_question.setOffscreenPageLimit(50);
        vp_activity_zhongkao_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page, not just the one being left, is told to stop before the new page's
                // index and buttons are shown.
                for (BaseFragment base : fragmentList) {
                    ((ExamBaseFragment) base).dismissFragmentStop();
                }


                currentIndex = position;
                setupPagerIndex();
                setupNoticeShow(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The loading dialog opened in loadData is closed only once the pager is ready.
        dismissLoadingDialog();
    }

    /**
     * Called on each page change, but its body is empty.
     */
    private void setupNoticeShow(int position) {
    }

    /**
     * Sets the position label, hides the previous button on the first page or when there is at
     * most one page, and turns the next button into a submit button on the last page. With 5 pages
     * and currentIndex 4, the label reads 5/5 and 4 + 1 >= 5 selects the submit style; with 0
     * pages the label reads 1/0 and submit is shown.
     */
    private void setupPagerIndex() {

        //问题数量小于等于1 不显示序号和上一题按钮
        if (fragmentList.size() <= 1) {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.INVISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.VISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }
        if (currentIndex == 0) {
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }
        tv_activity_zhongkao_question_activity_index.setText((currentIndex + 1) + "/" + fragmentList.size());
        if (currentIndex + 1 >= fragmentList.size()) {//如果当前是最后一个，点击提交
            tv_activity_zhongkao_question_activity_index_next.setText("提交");
            tv_activity_zhongkao_question_activity_index_next.setBackgroundResource(R.drawable.bg_question_detail_button_submit);
            tv_activity_zhongkao_question_activity_index_next.setTextColor(Color.WHITE);
        } else {
            tv_activity_zhongkao_question_activity_index_next.setText("下一题");
            tv_activity_zhongkao_question_activity_index_next.setBackgroundResource(R.drawable.bg_question_detail_button);
            tv_activity_zhongkao_question_activity_index_next.setTextColor(Color.parseColor("#330228"));
        }


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_back) {
            showExitNoticePop();

        } else if (view.getId() == R.id.tv_activity_zhongkao_question_activity_index_last) {
            // Moving the pager fires onPageSelected, which updates currentIndex and the buttons;
            // the index is not changed here.
            if (fragmentList.size() > 0 && currentIndex - 1 >= 0) {
                vp_activity_zhongkao_question.setCurrentItem(currentIndex - 1, true);
            } else {
                ToastUtils.showShort(this, "没有更多啦");
            }
        } else if (view.getId() == R.id.tv_activity_zhongkao_question_activity_index_next) {
            if (fragmentList.size() > 0 && currentIndex + 1 < fragmentList.size()) {
                vp_activity_zhongkao_question.setCurrentItem(currentIndex + 1, true);
            } else if (fragmentList.size() > 0) {//手动提交

                //必须是已完成状态
                for (BaseFragment base : fragmentList) {
                    // Submission is refused while any page reports it is not ready, which the
                    // message ties to a recording still running.
                    if (!((ExamBaseFragment) base).isReady()) {
                        ToastUtils.showShort(this, "请停止录音后再提交");
                        return;
                    }
                }
                // The upload counter must start from zero for each attempt, because uploadFile
                // compares it with the page count.
                count = 0;
                if (currentIndex + 1 >= fragmentList.size()) {
                    showLoadingDialog();
                    checkTask();
                }
            } else {
                ToastUtils.showShort(this, "没有更多啦");
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key asks for confirmation instead of leaving, the same as the toolbar
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitNoticePop();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * Task id returned by artBeginTest. Once obtained, it is reused by later retries and passed to
     * the read-over screen.
     */
    private String taskId;
    /**
     * 试卷提交答案实体类
     */
    private ExamPaperAnswerBatchModel batchAnswer() {
        // Answers are gathered in page order with one entry per page. A page with no answer
        // contributes an empty QuestionAnswer, so the list length equals the page count.
        ExamPaperAnswerBatchModel model = new ExamPaperAnswerBatchModel();
        model.setPaperId(paperId);
        model.setQuestionAnswers(new ArrayList<QuestionAnswer>());
        model.setTaskId(taskId);
        for (int i = 0; i < fragmentList.size(); i++) {

            ExamBaseFragment base = (ExamBaseFragment) fragmentList.get(i);

            QuestionAnswer answer = base.getAnswer();

            if (answer != null) {
                model.getQuestionAnswers().add(base.getAnswer());
            } else {
                model.getQuestionAnswers().add(new QuestionAnswer());
            }
        }
        return model;
    }
    /**
     * 检查taskId，taskId为空需要预先请求
     */
    private void checkTask() {

        // The title text serves as a flag: once it holds a submit text, the countdown has already
        // been cancelled, so the timer is cancelled only on the first pass through here.
        if (!tvTitle.getText().toString().contains("提交")) {
            durationTimer.cancel();
        }

        tvTitle.setText("提交");
        // The task id is requested only when none is held. A failure here shows the retry popup,
        // whose retry button returns to this method.
        if (TextUtils.isEmpty(taskId)) {
            //获取taskID
            HttpRequestUtil.mRequestInterface.artBeginTest(paperId).enqueue(new BaseDataIsStringCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    if (!isError) {
                        taskId = responseModel;

                        //开始上传文件
                        uploadFile();

                    } else {
                        dismissLoadingDialog();
                        showUploadErrorPop();

                    }
                }
            });
        } else {
            uploadFile();
        }
    }
    /**
     * Number of pages whose upload finished in the current attempt; callers reset it to 0 before
     * each checkTask.
     */
    private int count = 0;
    /**
     * 批量上传录音
     */
    private void uploadFile() {
        // Uploads start for every page at once. The batch is sent only after every page has called
        // onFinish, so a page that never calls it holds the submission back; with 3 pages, the
        // third onFinish sends the answers.
        for (int i = 0; i < fragmentList.size(); i++) {

            ExamBaseFragment base = (ExamBaseFragment) fragmentList.get(i);
            base.uploadFile(new FileUploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish(String result) {
                    count++;

                    if (count == fragmentList.size()) {
                        //提交试卷
                        ExamPaperAnswerBatchModel model = batchAnswer();

                        // Question ids are recorded in the same order as the answers in the
                        // submitted batch.
                        eventPostQuestionIds  = new String[model.getQuestionAnswers().size()];
                        for (int x = 0;x < model.getQuestionAnswers().size();x++){
                            eventPostQuestionIds[x] = model.getQuestionAnswers().get(x).getQuestionId();
                        }

                        HttpRequestUtil.mRequestInterface.examAnswerBatch(model).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                               // The loading dialog is closed once the server replies, whether the
                               // submission succeeded or failed.
                               dismissLoadingDialog();
                                if (!isError) {
                                    // On success the read-over screen opens for this task id and
                                    // this screen closes.
                                    startActivity(new Intent(ExamPaperQuestionActivity.this, ExamPaperReadOverActivity.class).putExtras(ExamPaperReadOverActivity.initParam(taskId)));
                                    finish();
                                } else {
                                    ToastUtils.showShort(ExamPaperQuestionActivity.this, "提交作答失败");
                                    showUploadErrorPop();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFail(String message) {
                    // Each failing page reports separately; showUploadErrorPop dismisses a visible
                    // copy before showing a new one.
                    dismissLoadingDialog();
                    ToastUtils.showShort(ExamPaperQuestionActivity.this,"提交作答失败");
                    showUploadErrorPop();
                }
            });
        }
    }

    String[] eventPostQuestionIds;

    private CustomPopWindow exitNoticePop;

    /**
     * Created on the first dismissal of the notice popup and never replaced, so the countdown
     * starts only once.
     */
    Timer durationTimer = null;

    private void showNoticePop() {

        if (isFinishing()) {
            return;
        }

        // If a notice is already visible, this call only dismisses it, which also starts the
        // countdown through the dismiss listener.
        if (noticePop != null && noticePop.getPopupWindow().isShowing()) {
            noticePop.dissmiss();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_student_question_notice, null);
        // duration is already in seconds here, so 1800 is shown as 30 minutes.
        String content = "考试即将开始" +
                "\n本次考试时间" + (duration / 60) + "分钟" +
                "\n计时结束后试卷会自动提交,未作答的视作0分！" +
                "\n带上耳机可获取最佳效果哦～";
        ((TextView) view.findViewById(R.id.tv_pop_student_question_notice)).setText(content);
        TextView tvOk = view.findViewById(R.id.tv_pop_student_question_notice_ok);
        tvOk.setText("开始考试");
        TextView tvIgnore = view.findViewById(R.id.tv_pop_student_question_notice_ignore);
        tvIgnore.setText("我知道了");
        tvOk.setOnClickListener(new View.OnClickListener() {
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

        noticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Stops a second dismissal from starting a second timer.
                        if (durationTimer != null) {
                            return;
                        }
                        durationTimer = new Timer();
                        // The task runs at once and then every second on the timer's own thread,
                        // and posts to the UI thread because it changes views and duration. Each
                        // tick shows the value before decrementing: with duration 2, the ticks
                        // show 0:02 and 0:01, and the third tick submits.
                        durationTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (duration - 1 >= 0) {
                                            setupDurationTime(duration--);
                                        } else {
                                                // The timer is cancelled before the title changes,
                                                // so this branch runs once; checkTask then finds a
                                                // submit text in the title and leaves the timer
                                                // alone.
                                                if (!tvTitle.getText().toString().contains("提交")) {
                                                    durationTimer.cancel();
                                                }

                                                tvTitle.setText("作答时间截止，自动提交");
                                                count = 0;
                                                showLoadingDialog();
                                                checkTask();
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);
                    }
                })
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Delivered on the main thread. A non-null file starts a submission with a fresh upload count.
     * A null file shows the recording-error popup and calls adjustRecordResult(true, "") on every
     * recording page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audioFile(AudioRecordFileEvent event) {
        if (event.getFile() != null) {
            showLoadingDialog();
            count = 0;  //重置上传计数
            checkTask();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAudioErrorNoticePop();
                    for (int i = 0; i < fragmentList.size(); i++) {
                        if (fragmentList.get(i) instanceof ExamAudioRecordFragment) {
                            ((ExamAudioRecordFragment) fragmentList.get(i)).adjustRecordResult(true, "");
                        }
                    }
                }
            });
        }
    }
    /**
     * Confirms leaving the exam; only the give-up button closes the screen, and the other buttons
     * just dismiss the popup.
     */
    private void showExitNoticePop() {
        if (isFinishing()) {
            return;
        }

        if (exitNoticePop != null && exitNoticePop.getPopupWindow().isShowing()) {
            exitNoticePop.dissmiss();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);

        TextView tvContent = view.findViewById(R.id.tv_layout_logout_content);
        tvContent.setText("确定要放弃本次答题吗？");

        Button btnSure = view.findViewById(R.id.btn_layout_logout_sure);
        btnSure.setText("放弃");

        Button btnCancel = view.findViewById(R.id.btn_layout_logout_cancel);
        btnCancel.setText("继续");

        view.findViewById(R.id.btn_layout_logout_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitNoticePop.dissmiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitNoticePop.dissmiss();
            }
        });

        // Giving up finishes the screen without submitting; onDestroy then cancels the countdown.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitNoticePop.dissmiss();
                finish();
            }
        });

        if (isFinishing()) {
            return;
        }

        exitNoticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);

    }
    /**
     * Shown when getting the task id, uploading or submitting fails. It cannot be closed by the
     * close button, an outside touch or back key events on its content view, so the user must
     * choose retry or exit.
     */
    private void showUploadErrorPop() {

        if (isFinishing()) {
            return;
        }

        if (uploadErrorPop != null && uploadErrorPop.getPopupWindow().isShowing()) {
            uploadErrorPop.dissmiss();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);

        TextView tvContent = view.findViewById(R.id.tv_layout_logout_content);
        tvContent.setText("作答提交失败，是否重试？\n点击“重试”重新提交；点击“退出”放弃本次作答");

        Button btnSure = view.findViewById(R.id.btn_layout_logout_sure);
        btnSure.setText("退出");

        Button btnCancel = view.findViewById(R.id.btn_layout_logout_cancel);
        btnCancel.setText("重试");

        view.findViewById(R.id.btn_layout_logout_close_dialog).setVisibility(View.INVISIBLE);

        // Retry resets the count and runs checkTask again, which reuses a task id already obtained
        // and so goes straight to uploading.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadErrorPop.dissmiss();
                showLoadingDialog();
                count = 0;
                checkTask(); //重试
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes the screen without submitting the answers.
                uploadErrorPop.dissmiss();
                finish();
            }
        });

        if (isFinishing()) {
            return;
        }

        uploadErrorPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .enableOutsideTouchableDissmiss(false)
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);

        // The content view is made focusable so its key listener can catch the back key. The popup
        // window itself is set non-focusable and not outside-touchable, and update applies these
        // settings to the window already shown.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        uploadErrorPop.getPopupWindow().setFocusable(false);
        uploadErrorPop.getPopupWindow().setOutsideTouchable(false);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        uploadErrorPop.getPopupWindow().update();
    }

}
