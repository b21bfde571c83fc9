/*
 * Runs a paged session of exam-style music questions for a student: it fetches the questions by
 * id, shows one question fragment per pager page, and submits all answers at the end. init binds
 * views, reads the intent extras and then starts the load; the load callback fills
 * middleQuestionList, and setupViews turns each question into at most one fragment, chosen by its
 * questionType and presentType. The previous and next buttons move the pager, and each page change
 * updates currentIndex, the position label and the notice. On the last page the next button
 * becomes submit: every fragment must report ready, and the exercise path first creates a record
 * to obtain problemId. uploadFile then has every fragment upload, counts the finishes and, after
 * the last one, sends one batch answer and opens the result screen.
 */
package ltd.hyct.role_student.activity.question.zhongkao;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.zhouwei.library.CustomPopWindow;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.AnswerBatchModel;
import ltd.hyct.common.model.request.MiddleQuestionPageModel;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BaseDataIsStringCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoAudioRecordBehindFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoAudioRecordFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoAudioRecordSightSingFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoBaseFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoChoiceFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoDrumFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoMuiscNumberedFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.ZhongkaoStaffFragment;
import ltd.hyct.role_student.activity.question.zhongkao.fragments.adapter.MyFragmentAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * currentIndex follows the pager's selected page and is read by the position label, both
 * navigation buttons and the submit branch; fragmentList is rebuilt from middleQuestionList after
 * each successful load.
 */
public class ZhongkaoQuestionActivity extends BaseActivity implements View.OnClickListener {
    ViewPager vp_activity_zhongkao_question;
    TextView tv_activity_zhongkao_question_activity_index;
    TextView tv_activity_zhongkao_question_activity_index_last;
    TextView tv_activity_zhongkao_question_activity_index_next;
    TextView tv_activity_zhongkao_question_activity_notice;
    private String educationType;
    /**
     * Read from the intent, but on the exercise path it is replaced by the id that exercisesAdd
     * returns, before the batch answer and the result screen use it.
     */
    private String problemId;
    private String exercisesCode;
    private String exercisesName;
    private String exercisesDifficulty;
    private String exercisesGrade;
    /**
     * Passed unchanged to the result screen; it falls back to PROBLEM_TYPE_自主练习 when the extra is
     * absent.
     */
    private int problemType;
    /**
     * Selects whether submit first shows the teacher-visibility popup, and is copied into the
     * batch answer.
     */
    private boolean ifExercise;
    /**
     * Filled from the intent; the whole list forms the query, and the first id is passed to
     * exercisesAdd.
     */
    private ArrayList<String> questionIds = new ArrayList<>();
    ArrayList<ResultMiddleQuestionPageModel> middleQuestionList = new ArrayList<>();
    ArrayList<ZhongkaoBaseFragment> fragmentList = new ArrayList<>();
    /**
     * Starts at the first page; only the pager's onPageSelected callback changes it.
     */
    private int currentIndex = 0;
    private RelativeLayout rl_join_vip_zhongkao;
    private ImageView iv_zhongkao_join_vip;
    private ImageView iv_zhongkao_vip_close;

    @Override
    protected int getContentView() {
        return R.layout.activity_zhongkao_question_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: views must be bound before initView attaches listeners and loadData
        // toggles the banner, and getParam must fill questionIds before loadData builds the query
        // from them.
        findView();
        getParam();
        initView();
        loadData();
    }

    /**
     * Builds the extras a caller attaches to the launching intent; every key here must match the
     * key getParam reads, or that field falls back to null, false or the default type.
     */
    public static Bundle initParam(
            String educationType,
            int problemType,
            ArrayList<String> questionIds,
            String problemId,
            boolean ifExercise,
            String exercisesCode,
            String exercisesName,
            String exercisesDifficulty,
            String exercisesGrade) {
        Bundle bundle = new Bundle();
        bundle.putString("educationType", educationType);
        bundle.putStringArrayList("questionIds", questionIds);
        bundle.putString("problemId", problemId);
        bundle.putBoolean("ifExercise", ifExercise);
        bundle.putString("exercisesCode", exercisesCode);
        bundle.putString("exercisesName", exercisesName);
        bundle.putString("exercisesDifficulty", exercisesDifficulty);
        bundle.putString("exercisesGrade", exercisesGrade);
        bundle.putInt("problemType", problemType);
        return bundle;
    }

    private void getParam() {
        educationType = getIntent().getStringExtra("educationType");
        problemId = getIntent().getStringExtra("problemId");
        exercisesCode = getIntent().getStringExtra("exercisesCode");
        exercisesName = getIntent().getStringExtra("exercisesName");
        exercisesDifficulty = getIntent().getStringExtra("exercisesDifficulty");
        exercisesGrade = getIntent().getStringExtra("exercisesGrade");
        ifExercise = getIntent().getBooleanExtra("ifExercise", false);
        // If no problemType was supplied, the result screen receives PROBLEM_TYPE_自主练习.
        problemType = getIntent().getIntExtra("problemType", ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("questionIds");
        // The list is cleared and then copied so that a repeated call does not duplicate ids; the
        // caller must supply questionIds, because the loop dereferences the list.
        questionIds.clear();
        for (String id : ids) {
            questionIds.add(id);
        }
    }

    private void findView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("中考试题");
        vp_activity_zhongkao_question = findViewById(R.id.vp_activity_zhongkao_question);
        tv_activity_zhongkao_question_activity_index = findViewById(R.id.tv_activity_zhongkao_question_activity_index);
        tv_activity_zhongkao_question_activity_index_last = findViewById(R.id.tv_activity_zhongkao_question_activity_index_last);
        tv_activity_zhongkao_question_activity_index_next = findViewById(R.id.tv_activity_zhongkao_question_activity_index_next);
        tv_activity_zhongkao_question_activity_notice = findViewById(R.id.tv_activity_zhongkao_question_activity_notice);
        iv_zhongkao_join_vip = findViewById(R.id.iv_zhongkao_join_vip);
        rl_join_vip_zhongkao = findViewById(R.id.rl_join_vip_zhongkao);
        iv_zhongkao_vip_close = findViewById(R.id.iv_zhongkao_vip_close);
        // The close icon only hides the membership banner; question loading does not depend on it.
        iv_zhongkao_vip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_join_vip_zhongkao.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        tv_activity_zhongkao_question_activity_index_last.setOnClickListener(this);
        tv_activity_zhongkao_question_activity_index_next.setOnClickListener(this);
        tv_activity_zhongkao_question_activity_notice.setOnClickListener(this);
    }

    private void loadData() {
        // The banner appears only when the stored VIP level is exactly "NONE"; any other value,
        // including a missing one, hides it.
        if ("NONE".equals(SPUtils.getInstance().getString(SPEnum.USER_VIP_LEVEL.getKey()))) {
            rl_join_vip_zhongkao.setVisibility(View.VISIBLE);
            // Glide loads into a custom target so the result can be configured as a GifDrawable;
            // if the resource is not a GIF, nothing is set on the image view.
            GlideApp.with(this).load(ltd.hyct.role_student.R.mipmap.join_vip).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // 检查类型是否为GifDrawable
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        // The animation plays three times and then stops on its own.
                        gifDrawable.setLoopCount(3);
                        iv_zhongkao_join_vip.setImageDrawable(resource);
                        // 播放GIF动画
                        gifDrawable.start();
                    }
                }
            });
        } else {
            rl_join_vip_zhongkao.setVisibility(View.GONE);
        }
        // The loading dialog is dismissed at the top of the response callback, so it closes on
        // both success and error.
        showLoadingDialog();
        MiddleQuestionPageModel model = new MiddleQuestionPageModel();
        // With no ids, the request goes out without question ids or a page size.
        if (questionIds != null && questionIds.size() > 0) {
            String[] questions = new String[questionIds.size()];
            for (int i = 0; i < questionIds.size(); i++) {
                questions[i] = questionIds.get(i);
            }
            model.setQuestionIds(questions);
            // The page size equals the id count, so all requested questions are asked for in a
            // single page; for 5 ids the page size is 5.
            model.setPageSize(questions.length);
        }
        HttpRequestUtil.mRequestInterface.queryMiddleQuestion(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    middleQuestionList.clear();
                    try {
                        JSONObject data = new JSONObject(responseModel);
                        // The body is a JSON object whose "items" array Gson maps to the question
                        // models, which are kept in server order.
                        ResultMiddleQuestionPageModel[] questions = GsonUtil.getInstance().getGson().fromJson(data.optJSONArray("items").toString(), ResultMiddleQuestionPageModel[].class);
                        for (int i = 0; i < questions.length; i++) {
                            middleQuestionList.add(questions[i]);
                        }
                        setupViews();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a request error the question list keeps its previous contents and only a
                    // toast is shown.
                    ToastUtils.showShort(ZhongkaoQuestionActivity.this, "请求题目列表失败");
                }
            }
        });
    }

    /**
     * Maps each question to a fragment type; the arguments come from that fragment's own
     * initParam, so the fragment receives the whole model.
     */
    private void setupViews() {
        fragmentList.clear();
        for (ResultMiddleQuestionPageModel model : middleQuestionList) {
            // Short-answer questions are split by presentType; a presentType other than STAFF,
            // DRUM or NUMBERED adds no fragment, so fragmentList can end up shorter than
            // middleQuestionList.
            if ("SHORT_ANSWER".equals(model.getQuestionType())) {
                //乐谱 简谱 鼓谱
                String ifSuit = model.getPresentType();
                if (ifSuit.equals("STAFF")) {
                    ZhongkaoBaseFragment fragment = new ZhongkaoStaffFragment();
                    fragment.setArguments(ZhongkaoStaffFragment.initParam(model));
                    fragmentList.add(fragment);
                } else if (ifSuit.equals("DRUM")) {
                    ZhongkaoBaseFragment fragment = new ZhongkaoDrumFragment();
                    fragment.setArguments(ZhongkaoDrumFragment.initParam(model));
                    fragmentList.add(fragment);
                } else if (ifSuit.equals("NUMBERED")) {
                    ZhongkaoBaseFragment fragment = new ZhongkaoMuiscNumberedFragment();
                    fragment.setArguments(ZhongkaoMuiscNumberedFragment.initParam(model));
                    fragmentList.add(fragment);
                }
            } else if ("RHYTHM_CREATING".equals(model.getQuestionType())) {
                // Rhythm-creating questions use the drum fragment only for DRUM and the choice
                // fragment for every other presentType.
                if (model.getPresentType().equals("DRUM")) {
                    ZhongkaoBaseFragment rhythmCreatingFragment = new ZhongkaoDrumFragment();
                    rhythmCreatingFragment.setArguments(ZhongkaoDrumFragment.initParam(model));
                    fragmentList.add(rhythmCreatingFragment);
                } else {
                    ZhongkaoBaseFragment rhythmCreatingFragment = new ZhongkaoChoiceFragment();
                    rhythmCreatingFragment.setArguments(ZhongkaoChoiceFragment.initParam(model));
                    fragmentList.add(rhythmCreatingFragment);
                }
            } else {
                // The "SINGLE" test comes first because "SINGLE" also contains "SING"; a type
                // containing "SINGLE" always falls through to the choice fragment, whereas
                // "SIGHT_SINGING" passes and reaches the sight-singing branch.
                if (!model.getQuestionType().contains("SINGLE") && (model.getQuestionType().contains("SING") || model.getQuestionType().contains("PERFORMANCE"))) {
                    if (model.getQuestionType().equals("SIGHT_SINGING")) {
                        ZhongkaoBaseFragment fragment = new ZhongkaoAudioRecordSightSingFragment();
                        fragment.setArguments(ZhongkaoAudioRecordSightSingFragment.initParam(model));
                        fragmentList.add(fragment);
                    } else if (model.getQuestionType().contains("BEHIND")) {
                        ZhongkaoBaseFragment fragment = new ZhongkaoAudioRecordBehindFragment();
                        fragment.setArguments(ZhongkaoAudioRecordBehindFragment.initParam(model));
                        fragmentList.add(fragment);
                    } else {
                        ZhongkaoBaseFragment fragment = new ZhongkaoAudioRecordFragment();
                        fragment.setArguments(ZhongkaoAudioRecordFragment.initParam(model));
                        fragmentList.add(fragment);
                    }
                } else {
                    // Every type that is neither singing nor performance, or that contains
                    // "SINGLE", is shown as a choice question.
                    ZhongkaoBaseFragment choiceFragment = new ZhongkaoChoiceFragment();
                    choiceFragment.setArguments(ZhongkaoChoiceFragment.initParam(model));
                    fragmentList.add(choiceFragment);
                }
            }
        }
        // The label and notice are set for currentIndex before the adapter is attached, because
        // onPageSelected is not called for the initial page.
        setupPagerIndex();
        setupNoticeShow(currentIndex);
        MyFragmentAdapter GradeAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_activity_zhongkao_question.setAdapter(GradeAdapter);
        // Keeps up to 20 pages on each side of the current page alive, so with 21 or fewer
        // questions every fragment and its in-progress answer stays alive while the student moves
        // between pages.
        vp_activity_zhongkao_question.setOffscreenPageLimit(20);
        vp_activity_zhongkao_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change calls dismissFragmentStop on every fragment, including the
                // newly selected one, before the index is updated.
                for (ZhongkaoBaseFragment fragment : fragmentList) {
                    fragment.dismissFragmentStop();
                }
                // Both navigation buttons change pages only through setCurrentItem, so this is the
                // single place where currentIndex moves.
                currentIndex = position;
                setupPagerIndex();
                setupNoticeShow(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Decides whether the notice is shown for the question at index. For example, a ".wav" file on
     * a choice question shows it, a ".xml" file with LISTEN_WRITE_EAR_TRAINING shows it, and an
     * empty file URL hides it.
     */
    private void setupNoticeShow(int index) {
        try {
            // A null or empty file URL always hides the notice, whatever the question type.
            if (TextUtils.isEmpty(middleQuestionList.get(index).getFileUrl())) {
                tv_activity_zhongkao_question_activity_notice.setVisibility(View.GONE);
                return;
            }
            // Uses the same singing or performance test as setupViews, so every recording-type
            // question that has a file shows the notice.
            if (!middleQuestionList.get(index).getQuestionType().contains("SINGLE") && (middleQuestionList.get(index).getQuestionType().contains("SING") || middleQuestionList.get(index).getQuestionType().contains("PERFORMANCE"))) {
                tv_activity_zhongkao_question_activity_notice.setVisibility(View.VISIBLE);
            } else if (
                    middleQuestionList.get(index).getFileUrl().endsWith(".mp3") ||
                            middleQuestionList.get(index).getFileUrl().endsWith(".wma") ||
                            middleQuestionList.get(index).getFileUrl().endsWith(".rm") ||
                            middleQuestionList.get(index).getFileUrl().endsWith(".wav") ||
                            middleQuestionList.get(index).getFileUrl().endsWith(".midi") ||
                            middleQuestionList.get(index).getFileUrl().endsWith(".mid") ||
                            middleQuestionList.get(index).getFileUrl().endsWith(".ape") ||
                            middleQuestionList.get(index).getFileUrl().endsWith(".flac")) {
                tv_activity_zhongkao_question_activity_notice.setVisibility(View.VISIBLE);
            } else if (
                    middleQuestionList.get(index).getFileUrl().endsWith(".xml") ||
                            middleQuestionList.get(index).getFileUrl().endsWith(".staff")) {
                // For score files, only the two listening abilities show the notice; a null
                // compositeAbilitys throws here, and the catch below hides the notice.
                if (middleQuestionList.get(index).getCompositeAbilitys().equals("LISTEN_DECIDE_EAR_TRAINING") || middleQuestionList.get(index).getCompositeAbilitys().equals("LISTEN_WRITE_EAR_TRAINING")) {
                    tv_activity_zhongkao_question_activity_notice.setVisibility(View.VISIBLE);
                } else {
                    tv_activity_zhongkao_question_activity_notice.setVisibility(View.GONE);
                }
            } else {
                tv_activity_zhongkao_question_activity_notice.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            tv_activity_zhongkao_question_activity_notice.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the position label and both buttons from currentIndex; with 3 fragments and
     * currentIndex 2 the label reads "3/3", the previous button is visible and next turns into the
     * submit style.
     */
    private void setupPagerIndex() {
        // With one fragment or none, the position label is hidden; it is made invisible rather
        // than gone, so the layout keeps its space.
        if (fragmentList.size() <= 1) {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.INVISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.VISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }
        // This check overrides the previous button's visibility set just above, so the first page
        // always hides it, even when there are several questions.
        if (currentIndex == 0) {
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }
        tv_activity_zhongkao_question_activity_index.setText((currentIndex + 1) + "/" + fragmentList.size());
        // Every page except the last shows the next-question label; the last page, and also an
        // empty list, gets the submit label and style.
        if (currentIndex + 1 < fragmentList.size()) {
            tv_activity_zhongkao_question_activity_index_next.setText("下一题");
            tv_activity_zhongkao_question_activity_index_next.setBackgroundResource(R.drawable.bg_question_detail_button);
            tv_activity_zhongkao_question_activity_index_next.setTextColor(Color.parseColor("#330228"));
        } else {
            tv_activity_zhongkao_question_activity_index_next.setText("提交");
            tv_activity_zhongkao_question_activity_index_next.setBackgroundResource(R.drawable.bg_question_detail_button_submit);
            tv_activity_zhongkao_question_activity_index_next.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_zhongkao_question_activity_index_last) {
            // Moving back requires a page before the current one; on the first page a toast is
            // shown instead.
            if (fragmentList.size() > 0 && currentIndex - 1 >= 0) {
                vp_activity_zhongkao_question.setCurrentItem(currentIndex - 1, true);
            } else {
                ToastUtils.showShort(ZhongkaoQuestionActivity.this, "没有更多啦");
            }
        } else if (v.getId() == R.id.tv_activity_zhongkao_question_activity_index_next) {
            // When a later page exists, next just advances, and onPageSelected then updates the
            // index and labels.
            if (fragmentList.size() > 0 && currentIndex + 1 < fragmentList.size()) {
                vp_activity_zhongkao_question.setCurrentItem(currentIndex + 1, true);
            } else if (fragmentList.size() > 0) {
                // Submit is blocked unless every fragment reports isReady, not just the current
                // one; the toast asks the student to stop recording first.
                for (ZhongkaoBaseFragment fragment : fragmentList) {
                    if (!fragment.isReady()) {
                        ToastUtils.showShort(ZhongkaoQuestionActivity.this, "请停止录音后再提交");
                        return;
                    }
                }
                if (currentIndex + 1 >= fragmentList.size()) {
                    // On the exercise path, a full-screen popup asks whether the teacher may see
                    // the work before anything is uploaded.
                    if (ifExercise) {
                        LayoutInflater inflater = getLayoutInflater();
                        inflater = LayoutInflater.from(this);
                        // The exit-class dialog layout is reused: its title is replaced, its extra
                        // prompt is hidden and its two buttons are relabelled.
                        View view = inflater.inflate(ltd.hyct.role_student.R.layout.layout_exit_class_dialog, null);
                        TextView title = view.findViewById(ltd.hyct.role_student.R.id.tv_exit_prompt_content);
                        title.setText("是否设置老师可见");
                        View prompt = view.findViewById(ltd.hyct.role_student.R.id.tv_exit_prompt);
                        prompt.setVisibility(View.GONE);
                        Button btn_sure = view.findViewById(ltd.hyct.role_student.R.id.btn_sure);
                        // The sure button is labelled not visible and sends false to exercisesAdd;
                        // the cancel button is labelled visible and sends true.
                        btn_sure.setText("不可见");
                        Button btn_cancel = view.findViewById(ltd.hyct.role_student.R.id.btn_cancel);
                        btn_cancel.setText("可见");
                        View btn_close_dialog = view.findViewById(ltd.hyct.role_student.R.id.btn_close_dialog);
                        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the popup only dismisses it; nothing is submitted, and
                                // pressing next again reopens it.
                                uploadPop.dissmiss();
                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 取消按钮
                                uploadPop.dissmiss();
                                showLoadingDialog();
                                // Creates the exercise record from the first question id with the
                                // GRADE_中考 grade; on success the response body becomes problemId
                                // before uploadFile, because the batch answer and the result
                                // screen both read it.
                                HttpRequestUtil.mRequestInterface.exercisesAdd(questionIds.get(0),
                                        exercisesCode, exercisesName, exercisesDifficulty, ReadOverStudentTaskResultActivity.GRADE_中考, true).enqueue(new BaseDataIsStringCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        if (!isError) {
                                            problemId = responseModel;
                                            uploadFile();
                                        } else {
                                            // On failure the loading dialog is closed and the
                                            // server's message text is shown as the toast.
                                            dismissLoadingDialog();
                                            ToastUtils.showShort(ZhongkaoQuestionActivity.this, responseModel);
                                        }
                                    }
                                });
                            }
                        });
                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 提交按钮
                                uploadPop.dissmiss();
                                showLoadingDialog();
                                // Same request as the visible path, differing only in the final
                                // flag, which is false here.
                                HttpRequestUtil.mRequestInterface.exercisesAdd(questionIds.get(0),
                                        exercisesCode, exercisesName, exercisesDifficulty, ReadOverStudentTaskResultActivity.GRADE_中考, false).enqueue(new BaseDataIsStringCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        if (!isError) {
                                            problemId = responseModel;
                                            uploadFile();
                                        } else {
                                            dismissLoadingDialog();
                                            ToastUtils.showShort(ZhongkaoQuestionActivity.this, responseModel);
                                        }
                                    }
                                });
                            }
                        });
                        // uploadPop is assigned after the listeners are built; they only read the
                        // field when clicked, by which time it holds this popup. The popup is
                        // sized to the whole display and anchored at the bottom of the root
                        // layout.
                        uploadPop = new CustomPopWindow.PopupWindowBuilder(this)
                                .setView(view)
                                .setAnimationStyle(ltd.hyct.role_student.R.style.CustomPopWindowStyle)
                                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                                .create()
                                .showAtLocation(findViewById(ltd.hyct.role_student.R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
                    } else {
                        // Outside the exercise path, answers are uploaded directly against the
                        // problemId from the intent.
                        showLoadingDialog();
                        uploadFile();
                    }
                }
            } else {
                // Reached only when fragmentList is empty, for example after a failed load.
                ToastUtils.showShort(ZhongkaoQuestionActivity.this, "没有更多啦");
            }
        } else if (v.getId() == R.id.tv_activity_zhongkao_question_activity_notice) {
            // Tapping the notice hides it only until the next page change, when setupNoticeShow
            // decides again.
            tv_activity_zhongkao_question_activity_notice.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one answer entry per fragment, in pager order; a fragment with no answer gets an
     * empty QuestionAnswer, so the list length always equals fragmentList.size().
     */
    private AnswerBatchModel batchAnswer() {
        AnswerBatchModel model = new AnswerBatchModel();
        model.setIfExercise(ifExercise);
        model.setProblemId(problemId);
        model.setAnswerList(new ArrayList<>());
        for (int y = 0; y < fragmentList.size(); y++) {
            if (fragmentList.get(y).getAnswer() != null) {
                model.getAnswerList().add(fragmentList.get(y).getAnswer());
            } else {
                model.getAnswerList().add(new QuestionAnswer());
            }
        }
        return model;
    }

    /**
     * Counts finished fragment uploads across the callbacks of one submit; uploadFile resets it at
     * the start.
     */
    private int count = 0;

    /**
     * Starts every fragment's upload at once; the batch is sent only when the finish count reaches
     * fragmentList.size(), so with 3 fragments the third onFinish triggers it. Each answer is
     * therefore read only after its fragment has reported finishing.
     */
    private void uploadFile() {
        count = 0;
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentList.get(i).uploadFile(new FileUploadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFinish(String fileUrl) {
                    count++;
                    // The check compares against the list size at callback time, so the list must
                    // not be rebuilt while uploads are running.
                    if (count == fragmentList.size()) {
                        AnswerBatchModel answerBatchModel = batchAnswer();
                        HttpRequestUtil.mRequestInterface.uploadAnswerBatch(answerBatchModel).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                // The loading dialog shown before submit is closed here on both
                                // outcomes, which ends the whole submit sequence.
                                dismissLoadingDialog();
                                if (!isError) {
                                    // The result screen receives problemId, problemType and the
                                    // stored user id (an empty string if none is stored); finish
                                    // removes this screen, so going back does not return to the
                                    // answered questions.
                                    startActivity(new Intent(ZhongkaoQuestionActivity.this, ReadOverStudentTaskResultActivity.class).putExtras(ReadOverStudentTaskResultActivity.initParam(problemId, problemType, SharePUtils.getInstence().getStringData(ZhongkaoQuestionActivity.this, SPEnum.USER_ID.getKey(), ""))));
                                    finish();
                                } else {
                                    ToastUtils.showShort(ZhongkaoQuestionActivity.this, "提交作答失败");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFail(String msg) {
                    // A failed upload does not increment count, so the batch is not sent; the
                    // student has to press submit again, which resets count and restarts every
                    // upload.
                    dismissLoadingDialog();
                    ToastUtils.showShort(ZhongkaoQuestionActivity.this, "提交作答失败");
                }
            });
        }
    }

    /**
     * Holds the visibility popup so its buttons can dismiss it; it is created again each time
     * submit opens the popup.
     */
    private CustomPopWindow uploadPop;
}
