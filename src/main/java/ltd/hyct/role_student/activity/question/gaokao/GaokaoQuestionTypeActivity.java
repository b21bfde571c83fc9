/*
 * Shows a set of art-exam questions as swipeable pages, with one answer fragment per question, and
 * submits all the answers together. Startup registers for events, reads the extras that initParam
 * packs, fetches the questions by id, builds a fragment for each supported question kind, then
 * asks which of them the user has collected. currentIndex is shared by the pager, the page
 * counter, the notice popup and the collection icon, and fragmentList and pageQuestionList stay
 * index-aligned. Submitting on the last page uploads each fragment's files, counts finished
 * uploads in count, then sends one batch of answers and opens the result screen. On a single-page
 * set, recordings posted over the event bus go to a speech-recognition service, and a transcript
 * made mostly of listed syllables cancels the recording with a notice.
 */
package ltd.hyct.role_student.activity.question.gaokao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.zhouwei.library.CustomPopWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.event.AudioRecordFileEvent;
import ltd.hyct.common.model.event.QuestionBatchEvent;
import ltd.hyct.common.model.event.QuestionCollectionEvent;
import ltd.hyct.common.model.request.AnswerBatchModel;
import ltd.hyct.common.model.request.CollegeQuestionPageModel;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.request.QuestionCollectionAddModel;
import ltd.hyct.common.model.request.QuestionCollectionModel;
import ltd.hyct.common.model.request.QuestionCollectionRemoveModel;
import ltd.hyct.common.model.result.ResultCollectionStatueModel;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BaseDataIsStringCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaoKaoChoiceFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoAudioRecordFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoBaseFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoIntervalChoiceFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoListenChordFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoListenRhythmOrMelodyFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoListenShortAnswerModeFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoShortAnswerAboutChordNatureFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoStaffFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.GaokaoStaffJieZouFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.SpecialChoiceFragment;
import ltd.hyct.role_student.activity.question.gaokao.fragments.adapter.MyFragmentAdapter;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that pages through question fragments, keeps the collection icon in step with the current
 * page and drives submission; it also listens on EventBus for recorded audio files.
 */
public class GaokaoQuestionTypeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Launch parameters, filled from the intent extras by getParam before any data is loaded.
     */
    private String educationType;
    /**
     * Answer-sheet id sent with the batch; in exercise mode the exercisesAdd response replaces it
     * just before upload.
     */
    private String problemId;
    private String exercisesCode, exercisesName, exercisesDifficulty, exercisesGrade;
    /**
     * Forwarded to the result screen; defaults to PROBLEM_TYPE_自主练习 when the extra is absent.
     */
    private int problemType;
    /**
     * When true, submitting first fetches the exercise config and creates an exercise record to
     * get a problemId.
     */
    private boolean ifExercise;


    ViewPager vp_activity_zhongkao_question;
    TextView tv_activity_zhongkao_question_activity_index,
            tv_activity_zhongkao_question_activity_index_last,
            tv_activity_zhongkao_question_activity_index_next;
    ImageView iv_include_title_right;

    /**
     * Ids of the questions to show, copied from the extras; they drive the question query, the
     * collection query and the exercise record, which uses the first id.
     */
    private ArrayList<String> questionIds = new ArrayList<>();
    /**
     * Every question returned by the server, in response order, including those that get no page.
     */
    ArrayList<ResultCollegeQuestionPageModel> collegeQuestionList = new ArrayList<>();
    /**
     * Questions that did get a page, so pageQuestionList.get(i) is the question behind
     * fragmentList.get(i).
     */
    ArrayList<ResultCollegeQuestionPageModel> pageQuestionList = new ArrayList<>();
    /**
     * Per-question collection flags from the server, matched to pages by question id.
     */
    ArrayList<ResultCollectionStatueModel> collectionList = new ArrayList<>();
    /**
     * One fragment per page; every entry is a GaokaoBaseFragment subclass, which the casts in the
     * pager listener, submit and upload code rely on.
     */
    ArrayList<BaseFragment> fragmentList = new ArrayList<>();

    private ImageView iv_zhongkao_join_vip, iv_zhongkao_vip_close;
    private RelativeLayout rl_join_vip_zhongkao;

    /**
     * Paging state received at launch and passed unchanged to the result screen.
     */
    private CollegeQuestionPageModel pageModel;
    private ArrayList<ResultCollegeQuestionPageModel> questionList;

    @Override
    protected int getContentView() {
        return R.layout.activity_zhongkao_question_activity;
    }

    /**
     * Zero-based page now shown; updated in onPageSelected and read by the counter, the notice
     * popup and the collection handlers.
     */
    private int currentIndex = 0;

    /**
     * The order matters: views must be bound before getParam can show a toast and before loadData
     * sets banner and icon visibility, and the parameters must be read before loadData builds its
     * request from questionIds.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        findView();
        getParam();
        initView();
        loadData();
    }

    /**
     * Unregistering balances the register call in init so the bus no longer delivers events to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Syllables counted in a transcript; if they make up most of it, the recording is treated as
     * non-standard singing.
     */
    private String[] analyseStr = new String[]{"嗯", "啊", "大", "哈", "哒", "啦", "滴", "喂"};

    /**
     * Called from a network callback thread, so any UI work is posted with runOnUiThread.
     * Punctuation, newlines and Latin letters are stripped first, then the listed syllables are
     * counted. For example, "啊啊啊大x" becomes "啊啊啊大", 4 matches over 4 characters gives 1.0, which
     * is above 0.8, so the notice shows and every recording fragment is told to reject the file.
     */
    private void analyseAudio(String json, final String fileName) {


        String replace = json
                .replace(",", "")
                .replace(".", "")
                .replace("?", "")
                .replace("!", "")
                .replace("，", "")
                .replace("。", "")
                .replace("？", "")
                .replace("！", "")
                .replace("\n", "")
                .replaceAll("[a-zA-Z]*", "");
        // Sum of matches over all listed syllables, using the removed-length count from countStr.
        int count = 0;
        for (int i = 0; i < analyseStr.length; i++) {
            count += countStr(replace, analyseStr[i]);
        }
        // The ratio must be strictly greater than 0.8, so 4 matches in 5 characters (exactly 0.8)
        // passes. An empty string gives 0/0.0f, which is NaN, and the comparison is false, so
        // nothing is flagged.
        if (count / Float.valueOf(replace.length()) > 0.8f) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAudioNoticePop();
                    // Every GaokaoAudioRecordFragment page is told to reject the file by name;
                    // other page kinds are left alone.
                    for (int i = 0; i < fragmentList.size(); i++) {
                        if (fragmentList.get(i) instanceof GaokaoAudioRecordFragment) {
                            ((GaokaoAudioRecordFragment) fragmentList.get(i)).adjustRecordResult(true, fileName);
                        }
                    }
                }
            });

        }
    }

    /**
     * Second step of the speech check: posts the raw recording bytes with the token from
     * getBaiduAccessToken and a device id as cuid, then passes the first transcript to
     * analyseAudio. The longer timeouts allow for the upload of a whole audio file.
     */
    private void checkBaiduAudio(String accessToken, final File file) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // A null media type sends the file bytes as is; the format is declared in the Content-Type
        // header instead.
        RequestBody requestBody = RequestBody.create(null, file);
        Request request = new Request.Builder()
                .url(Config.SPEECH_URL + "?dev_pid=80001&cuid=" + getDeviceId_2() + "&token=" + accessToken)
                .post(requestBody)
                .addHeader("Content-Type", "audio/wav;rate=16000")
                .build();
        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // optJSONArray returns null when "result" is missing; the length call
                            // then throws inside the try, and the exception is only logged.
                            JSONArray jsonArray = jsonObject.optJSONArray("result");
                            // Only the first entry of the result array is analysed.
                            if (jsonArray.length() > 0) {
                                analyseAudio(jsonArray.get(0).toString(), file.getName());
                            }
                            System.out.println("checkBaiduAudio response is " + jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    /**
     * First step of the speech check: fetches an access token by a client-credentials form post,
     * then chains straight into checkBaiduAudio, so a new token is fetched for every file checked.
     */
    private void getBaiduAccessToken(final File file) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        RequestBody formBody = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", "YOUR_BAIDU_CLIENT_ID")
                .add("client_secret", "YOUR_BAIDU_CLIENT_SECRET")
                .build();
        Request request = new Request.Builder()
                .url(Config.SPEECH_TOKEN_URL)
                .post(formBody)
                .build();
        client.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // optString gives an empty string when "access_token" is missing, and
                            // the recognition request is still sent with it.
                            String accessToken = jsonObject.optString("access_token");
                            checkBaiduAudio(accessToken, file);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    /**
     * Id sent as cuid: the telephony device id when it is non-null, otherwise the ANDROID_ID
     * secure setting.
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String androidId, device_id;
        if (tm.getDeviceId() != null) {
            device_id = tm.getDeviceId();
        } else {
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            device_id = androidId;
        }
        return device_id;
    }

    /**
     * Counts occurrences as the length lost by removing str. For example, "啊啊x" with "啊" gives 3
     * - 1 = 2. str is treated as a regex, and a pattern that fails to compile makes this return
     * 0.
     */
    public static int countStr(String allStr, String str) {

        int sourceCount = 0;
        int dstCount = 0;
        try {
            // Each removed match is assumed to be one character long; a longer str would inflate
            // the count by its length per match.
            dstCount = allStr.replaceAll(str, "").length();
            sourceCount = allStr.length();
        } catch (Throwable e) {
            return 0;
        }
        return sourceCount - dstCount;
    }

    /**
     * Popup for a failed recording, rebuilt on each call of showAudioErrorNoticePop.
     */
    private CustomPopWindow audioErrorNoticePop;

    /**
     * Shown when a recording event carries no file. All three buttons only dismiss the popup,
     * which fills the screen and sits on the activity's root layout.
     */
    private void showAudioErrorNoticePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        TextView tv_layout_logout_content = view.findViewById(R.id.tv_layout_logout_content);
        tv_layout_logout_content.setText("本次录制出现了问题，请检查手机相关设置或麦克风占用");
        Button btn_layout_logout_sure = view.findViewById(R.id.btn_layout_logout_sure);
        Button btn_layout_logout_cancel = view.findViewById(R.id.btn_layout_logout_cancel);
        View btn_layout_logout_close_dialog = view.findViewById(R.id.btn_layout_logout_close_dialog);
        btn_layout_logout_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioErrorNoticePop.dissmiss();
            }
        });
        btn_layout_logout_cancel.setText("知道了");

        btn_layout_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioErrorNoticePop.dissmiss();
            }
        });
        btn_layout_logout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioErrorNoticePop.dissmiss();
            }
        });
        // Skipping the build on a finishing activity keeps the popup from being attached to a
        // window that is going away.
        if (isFinishing()) return;
        audioErrorNoticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), //全屏弹窗
                        getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Popup for a recording rejected by analyseAudio, rebuilt on each call.
     */
    private CustomPopWindow audioNoticePop;

    /**
     * Same full-screen layout and dismiss-only buttons as showAudioErrorNoticePop, with a message
     * that the singing was not standard and must be redone.
     */
    private void showAudioNoticePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        TextView tv_layout_logout_content = view.findViewById(R.id.tv_layout_logout_content);
        tv_layout_logout_content.setText("本次演唱不规范，取消录制，请重试");
        Button btn_layout_logout_sure = view.findViewById(R.id.btn_layout_logout_sure);
        Button btn_layout_logout_cancel = view.findViewById(R.id.btn_layout_logout_cancel);
        View btn_layout_logout_close_dialog = view.findViewById(R.id.btn_layout_logout_close_dialog);
        btn_layout_logout_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioNoticePop.dissmiss();
            }
        });
        btn_layout_logout_cancel.setText("知道了");

        btn_layout_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioNoticePop.dissmiss();
            }
        });
        btn_layout_logout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioNoticePop.dissmiss();
            }
        });
        if (isFinishing()) return;
        audioNoticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), //全屏弹窗
                        getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Packs the launch extras; each key must match the key read back in getParam, and the two
     * models are passed on to the result screen after submit.
     */
    public static Bundle initParam(String educationType, int problemType, ArrayList<String> questionIds, String problemId,
                                   boolean ifExercise, String exercisesCode, String exercisesName, String exercisesDifficulty,
                                   String exercisesGrade, CollegeQuestionPageModel pageModel, ArrayList<ResultCollegeQuestionPageModel> questionList) {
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
        bundle.putParcelable("pageModel", pageModel);
        bundle.putParcelableArrayList("questionList", questionList);
        return bundle;
    }

    /**
     * Reads the extras written by initParam into fields. Absent strings stay null and absent flags
     * take the defaults shown.
     */
    private void getParam() {
        educationType = getIntent().getStringExtra("educationType");
        problemId = getIntent().getStringExtra("problemId");
        exercisesCode = getIntent().getStringExtra("exercisesCode");
        exercisesName = getIntent().getStringExtra("exercisesName");
        exercisesDifficulty = getIntent().getStringExtra("exercisesDifficulty");
        exercisesGrade = getIntent().getStringExtra("exercisesGrade");
        problemType = getIntent().getIntExtra("problemType", ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习);
        ifExercise = getIntent().getBooleanExtra("ifExercise", false);
        // getStringArrayListExtra returns null when the extra is absent; the loop then throws, the
        // catch shows a toast, and questionIds stays empty.
        ArrayList<String> questions = new ArrayList<>();
        questions = getIntent().getStringArrayListExtra("questionIds");
        pageModel = (CollegeQuestionPageModel) getIntent().getParcelableExtra("pageModel");
        questionList = getIntent().getParcelableArrayListExtra("questionList");
        questionIds.clear();
        try {
            for (String s : questions) {
                questionIds.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("数据异常，请稍后重试");
        }
    }

    /**
     * Binds the views, sets the fixed title and collection-icon background, and lets the banner's
     * close button hide the membership banner.
     */
    private void findView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("艺考试题");

        iv_include_title_right = findViewById(R.id.iv_include_title_right);
        iv_include_title_right.setBackgroundResource(R.drawable.bg_question_collection);
        iv_include_title_right.setOnClickListener(this);

        vp_activity_zhongkao_question = findViewById(R.id.vp_activity_zhongkao_question);
        tv_activity_zhongkao_question_activity_index = findViewById(R.id.tv_activity_zhongkao_question_activity_index);
        tv_activity_zhongkao_question_activity_index_last =
                findViewById(R.id.tv_activity_zhongkao_question_activity_index_last);
        tv_activity_zhongkao_question_activity_index_next =
                findViewById(R.id.tv_activity_zhongkao_question_activity_index_next);

        iv_zhongkao_join_vip = findViewById(R.id.iv_zhongkao_join_vip);
        rl_join_vip_zhongkao = findViewById(R.id.rl_join_vip_zhongkao);
        iv_zhongkao_vip_close = findViewById(R.id.iv_zhongkao_vip_close);
        iv_zhongkao_vip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_join_vip_zhongkao.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The counter and previous button start hidden until setupPagerIndex runs with real data; both
     * navigation buttons route to onClick.
     */
    private void initView() {
        tv_activity_zhongkao_question_activity_index.setVisibility(View.INVISIBLE);
        tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        tv_activity_zhongkao_question_activity_index_last.setOnClickListener(this);
        tv_activity_zhongkao_question_activity_index_next.setOnClickListener(this);
    }

    /**
     * Shows the membership banner for non-members, then loads the questions named by questionIds
     * and builds the pages from the response.
     */
    private void loadData() {

        // The stored art-membership flag defaults to false, so users with no stored value see the
        // banner.
        if (!SharePUtils.getInstence().getBooleanData(
                SPEnum.USER_ART_VIP.getKey(), false)) {
            rl_join_vip_zhongkao.setVisibility(View.VISIBLE);

            GlideApp.with(this)
                    .load(R.mipmap.join_vip)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                // The animated banner plays three times; a resource that is not a
                                // GIF is never set on the image view.
                                gifDrawable.setLoopCount(3);
                                iv_zhongkao_join_vip.setImageDrawable(resource);
                                gifDrawable.start();
                            }
                        }
                    });
        } else {
            rl_join_vip_zhongkao.setVisibility(View.GONE);
        }

        showLoadingDialog();
        // This local request object shadows the field pageModel, which keeps the value received at
        // launch for the result screen.
        CollegeQuestionPageModel pageModel = new CollegeQuestionPageModel();
        // With no ids the request is sent without ids or a page size.
        if (questionIds != null && questionIds.size() > 0) {
            String[] strings = new String[questionIds.size()];
            for (int i = 0; i < questionIds.size(); i++) {
                strings[i] = questionIds.get(i);
            }
            pageModel.setQuestionIds(strings);
            pageModel.setPageSize(strings.length);
        }
        HttpRequestUtil.mRequestInterface
                .queryCollegeQuestion(pageModel)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            collegeQuestionList.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(responseModel);
                                // The question array is read from the "items" field of the
                                // response.
                                JSONArray jsonArray = jsonObject.optJSONArray("items");

                                ResultCollegeQuestionPageModel[] questions = GsonUtil.getInstance()
                                        .getGson()
                                        .fromJson(jsonArray.toString(), ResultCollegeQuestionPageModel[].class);
                                for (int i = 0; i < questions.length; i++) {
                                    collegeQuestionList.add(questions[i]);
                                }

                                // loadCollection only enqueues its request; setupCollection,
                                // reached from its response, reads pageQuestionList, which
                                // setupViews fills next.
                                loadCollection();
                                setupViews();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort(GaokaoQuestionTypeActivity.this, "请求题目列表失败");
                        }
                    }
                });

    }

    /**
     * Asks which of the question ids the user has collected, then shows the collection icon and
     * sets its image for the current page; on error the icon is hidden.
     */
    private void loadCollection() {
        QuestionCollectionRemoveModel model = new QuestionCollectionRemoveModel();
        if (questionIds != null && questionIds.size() > 0) {
            for (int i = 0; i < questionIds.size(); i++) {
                model.getQuestionIds().add(new QuestionCollectionModel(questionIds.get(i)));
            }
        }
        // Called again after each add or remove, so the icon is always re-synced from the server's
        // answer.
        HttpRequestUtil.mRequestInterface
                .queryUserHasCollectionQuestions(model)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {
                            collectionList.clear();
                            try {
                                ResultCollectionStatueModel[] questions = GsonUtil.getInstance()
                                        .getGson()
                                        .fromJson(responseModel, ResultCollectionStatueModel[].class);
                                for (int i = 0; i < questions.length; i++) {
                                    collectionList.add(questions[i]);
                                }
                                iv_include_title_right.setVisibility(View.VISIBLE);
                                setupCollection();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            iv_include_title_right.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Sets the collection icon from the flag whose question id equals the current page's id; with
     * no match the image is left unchanged.
     */
    private void setupCollection() {
        for (int i = 0; i < collectionList.size(); i++) {
            if (pageQuestionList.get(currentIndex).getId()
                    .equals(collectionList.get(i).getQuestionId())) {
                if (collectionList.get(i).isHasCollection()) {

                    iv_include_title_right.setImageResource(R.mipmap.ic_question_collected);
                } else {

                    iv_include_title_right.setImageResource(R.mipmap.ic_question_uncollect);
                }
            }
        }
    }


    /**
     * Builds one fragment per supported question, chosen by subject type, question type and exam
     * field, then sets up the pager. A combination not listed here gets no page.
     */
    private void setupViews() {

        // Both lists are cleared together so they rebuild in step.
        fragmentList.clear();
        pageQuestionList.clear();
        for (ResultCollegeQuestionPageModel questionModel : collegeQuestionList) {
            // Page count before this question; compared after the branches to see whether a page
            // was added.
            int pageCount = fragmentList.size();
            // A question with an empty type is skipped and gets no page.
            if (TextUtils.isEmpty(questionModel.getQuestionType())) continue;
            // The two nature-question cases are tested before the general listening short-answer
            // case, which would otherwise take them and, with no matching exam field there, give
            // them no page.
            if (questionModel.getSubjectType().equals("LISTENING_SOUND") &&
                    questionModel.getQuestionType().equals("SHORT_ANSWER") &&
                    questionModel.getExamField().equals("IntervalNature")) {
                GaokaoIntervalChoiceFragment intervalChoiceFragment = new GaokaoIntervalChoiceFragment();
                intervalChoiceFragment.setArguments(GaokaoIntervalChoiceFragment.initParam(questionModel));
                fragmentList.add(intervalChoiceFragment);
            } else if (questionModel.getSubjectType().equals("LISTENING_SOUND") &&
                    questionModel.getQuestionType().equals("SHORT_ANSWER") &&
                    (questionModel.getExamField().equals("ThreeChordNature") ||
                            questionModel.getExamField().equals("SevenChordNature"))) {
                GaokaoShortAnswerAboutChordNatureFragment fragment = new GaokaoShortAnswerAboutChordNatureFragment();
                fragment.setArguments(GaokaoShortAnswerAboutChordNatureFragment.initParam(questionModel));
                fragmentList.add(fragment);
            } else if (questionModel.getSubjectType().equals("LISTENING_SOUND") &&
                    questionModel.getQuestionType().equals("SHORT_ANSWER")) {
                // Pitch fields share one fragment; rhythm ("Phythmic") and melody share another,
                // and melody writing gets its own page.
                if (questionModel.getExamField().equals("Single") ||
                        questionModel.getExamField().equals("IntervalPitch") ||
                        questionModel.getExamField().equals("ThreeChordPitch") ||
                        questionModel.getExamField().equals("SevenChordPitch")) {
                    GaokaoListenChordFragment listenChordFragment = new GaokaoListenChordFragment();
                    listenChordFragment.setArguments(GaokaoListenChordFragment.initParam(questionModel));
                    fragmentList.add(listenChordFragment);
                } else if (questionModel.getExamField().equals("Phythmic")) {
                    GaokaoListenRhythmOrMelodyFragment rhythmOrMelodyFragment = new GaokaoListenRhythmOrMelodyFragment();
                    rhythmOrMelodyFragment.setArguments(GaokaoListenRhythmOrMelodyFragment.initParam(questionModel));
                    fragmentList.add(rhythmOrMelodyFragment);
                } else if (questionModel.getExamField().equals("Melody")) {
                    GaokaoListenRhythmOrMelodyFragment rhythmOrMelodyFragment = new GaokaoListenRhythmOrMelodyFragment();
                    rhythmOrMelodyFragment.setArguments(GaokaoListenRhythmOrMelodyFragment.initParam(questionModel));
                    fragmentList.add(rhythmOrMelodyFragment);
                } else if (questionModel.getExamField().equals("MelodyWriting")) {
                    GaokaoListenShortAnswerModeFragment listenShortAnswerModeFragment =
                            new GaokaoListenShortAnswerModeFragment();
                    listenShortAnswerModeFragment.setArguments(GaokaoListenShortAnswerModeFragment.initParam(questionModel));
                    fragmentList.add(listenShortAnswerModeFragment);
                }
            } else if (questionModel.getSubjectType().equals("MUSIC_THEORY") &&
                    questionModel.getQuestionType().equals("SHORT_ANSWER")) {
                // Music-theory short answers: melody writing becomes a special choice page,
                // writing tasks a staff page, rhythmic duration a staff rhythm page.
                if (questionModel.getExamField().equals("MelodyWriting")) {
                    SpecialChoiceFragment choiceFragment =
                            new SpecialChoiceFragment();
                    choiceFragment.setArguments(SpecialChoiceFragment.initParam(questionModel));
                    fragmentList.add(choiceFragment);
                } else if (questionModel.getExamField().equals("WritingIntervalOrChord") ||
                        questionModel.getExamField().equals("WritingSyllable")) {
                    GaokaoStaffFragment staffFragment = new GaokaoStaffFragment();
                    staffFragment.setArguments(GaokaoStaffFragment.initParam(questionModel));
                    fragmentList.add(staffFragment);
                } else if (questionModel.getExamField().equals("RhythmicDuration")) {
                    GaokaoStaffJieZouFragment staffJieZouFragment = new GaokaoStaffJieZouFragment();
                    staffJieZouFragment.setArguments(GaokaoStaffJieZouFragment.initParam(questionModel));
                    fragmentList.add(staffJieZouFragment);
                }
            } else if (questionModel.getQuestionType().equals("SIGHT_SINGING")) {
                // Sight-singing pages record audio; these are the pages adjusted after a speech
                // check or a failed recording.
                GaokaoBaseFragment audioFragment = new GaokaoAudioRecordFragment();
                audioFragment.setArguments(GaokaoAudioRecordFragment.initParam(questionModel));
                fragmentList.add(audioFragment);
            } else if (questionModel.getQuestionType().contains("SINGLE") ||
                    questionModel.getQuestionType().contains("MULTI")) {
                // Any type containing SINGLE or MULTI becomes a choice page.
                GaokaoBaseFragment choiceFragment = new GaoKaoChoiceFragment();
                choiceFragment.setArguments(GaoKaoChoiceFragment.initParam(questionModel));
                fragmentList.add(choiceFragment);
            }
            // The question is kept only if a fragment was added, which keeps the two lists
            // index-aligned for every later get(currentIndex).
            if (fragmentList.size() > pageCount) pageQuestionList.add(questionModel);
        }
        // The counter and first-page notice are set up for currentIndex before the adapter is
        // attached.
        setupPagerIndex();
        setupNoticeShow(currentIndex);
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_activity_zhongkao_question.setAdapter(adapter);
        // Keeping up to 20 pages on each side alive preserves answers and recordings on pages the
        // user swipes away from, so submit can read them from every fragment.
        vp_activity_zhongkao_question.setOffscreenPageLimit(20);
        vp_activity_zhongkao_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page is told to stop its playback or recording before the new page becomes
                // current.
                for (BaseFragment fragment : fragmentList) {
                    GaokaoBaseFragment gaokaoFragment = (GaokaoBaseFragment) fragment;
                    gaokaoFragment.dismissFragmentStop();
                }
                currentIndex = position;
                setupPagerIndex();
                setupNoticeShow(currentIndex);
                setupCollection();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Shows the earphone notice when the page has a media file: always for sight-singing, for
     * audio file extensions, and for score files only on listening or appreciation subjects.
     */
    private void setupNoticeShow(int position) {
        // A position outside pageQuestionList throws and is swallowed, so an empty page list shows
        // nothing.
        try {
            // A page with no file never gets the notice.
            if (TextUtils.isEmpty(pageQuestionList.get(position).getFileUrl())) return;
            if (pageQuestionList.get(position).getQuestionType().equals("SIGHT_SINGING")) {
                showNoticePop();
            } else if (pageQuestionList.get(position).getFileUrl().endsWith(".mp3")
                    || pageQuestionList.get(position).getFileUrl().endsWith(".wma")
                    || pageQuestionList.get(position).getFileUrl().endsWith(".rm")
                    || pageQuestionList.get(position).getFileUrl().endsWith(".wav")
                    || pageQuestionList.get(position).getFileUrl().endsWith(".midi")
                    || pageQuestionList.get(position).getFileUrl().endsWith(".mid")
                    || pageQuestionList.get(position).getFileUrl().endsWith(".ape")
                    || pageQuestionList.get(position).getFileUrl().endsWith(".flac")
            ) {
                showNoticePop();
            } else if (pageQuestionList.get(position).getFileUrl().endsWith(".xml")
                    || pageQuestionList.get(position).getFileUrl().endsWith(".staff")
            ) {
                // Score files (.xml, .staff) trigger the notice only for these two subject types.
                if (pageQuestionList.get(position).getSubjectType().equals("LISTENING_SOUND")
                        || pageQuestionList.get(position).getSubjectType().equals("MUSIC_APPRECIATION")){
                    showNoticePop();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Updates the counter text, the previous button and the next button for currentIndex.
     */
    private void setupPagerIndex() {
        // With one page or none the counter and previous button are hidden.
        if (fragmentList.size() <= 1) {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.INVISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.VISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }

        // The previous button is also hidden on the first page, overriding the setting above.
        if (currentIndex == 0) {
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }

        // Shows a one-based position; for example index 2 of 3 pages shows "3/3". With no pages it
        // shows "1/0".
        tv_activity_zhongkao_question_activity_index.setText(currentIndex + 1 + "/" + fragmentList.size());
        // On the last page, or with no pages, the next button becomes a white-text submit button.
        if (currentIndex + 1 >= fragmentList.size()) {
            tv_activity_zhongkao_question_activity_index_next.setText("提交");
            tv_activity_zhongkao_question_activity_index_next.setBackgroundResource(R.drawable.bg_question_detail_button_submit);
            tv_activity_zhongkao_question_activity_index_next.setTextColor(Color.WHITE);
        } else {
            tv_activity_zhongkao_question_activity_index_next.setText("下一题");
            tv_activity_zhongkao_question_activity_index_next.setBackgroundResource(R.drawable.bg_question_detail_button);
            tv_activity_zhongkao_question_activity_index_next.setTextColor(Color.parseColor("#330228"));
        }
    }

    /**
     * Handles previous, next/submit and the collection toggle for the current page.
     */
    @Override
    public void onClick(View view) {
        // Previous moves back one page with animation, or shows "no more" on the first page or
        // with no pages.
        if (view.getId() == R.id.tv_activity_zhongkao_question_activity_index_last) {
            if (fragmentList.size() > 0) {
                if (currentIndex - 1 >= 0) {
                    vp_activity_zhongkao_question.setCurrentItem(currentIndex - 1, true);
                } else {
                    ToastUtils.showShort(this, "没有更多啦");
                }
            } else {
                ToastUtils.showShort(this, "没有更多啦");
            }
        } else if (view.getId() == R.id.tv_activity_zhongkao_question_activity_index_next) {
            // Next moves forward; on the last page it submits instead.
            if (fragmentList.size() > 0) {
                if (currentIndex + 1 < fragmentList.size()) {
                    vp_activity_zhongkao_question.setCurrentItem(currentIndex + 1, true);
                } else {
                    if (fragmentList.size() > 0) {
                        // Every page must report ready (no recording in progress) before
                        // submitting; the first page that is not ready stops the submit with a
                        // toast.
                        for (BaseFragment fragment : fragmentList) {
                            GaokaoBaseFragment baseFragment = (GaokaoBaseFragment) fragment;
                            if (!baseFragment.isReady()) {
                                ToastUtils.showShort(this, "请停止录音后再提交");
                                return;
                            }
                        }

                        // The finished-upload counter is reset before each submit so onFinish
                        // counts from zero for this run.
                        count = 0;
                        if (currentIndex + 1 >= fragmentList.size()) {
                            // In exercise mode an exercise record is created first to obtain a
                            // problemId, then files are uploaded; otherwise the upload starts
                            // directly with the existing problemId.
                            if (ifExercise) {
                                showLoadingDialog();
                                HttpRequestUtil.mRequestInterface.studentExerciseConfig()
                                        .enqueue(new BaseDataIsStringCallback() {
                                            @Override
                                            public void responseInfo(boolean isError, String url, String responseModel) {

                                                if (!isError) {
                                                    try {
                                                        // "visible" defaults to true when it is absent, and
                                                        // it is passed to exercisesAdd as teacherVisible.
                                                        boolean openUpdate = new JSONObject(responseModel).optBoolean("visible", true);

                                                        showLoadingDialog();
                                                        // Creates the exercise record using the first
                                                        // question id, passing the config flag as
                                                        // visibility.
                                                        HttpRequestUtil.mRequestInterface.exercisesAdd(questionIds.get(0),
                                                                exercisesCode, exercisesName,
                                                                exercisesDifficulty, ReadOverStudentTaskResultActivity.GRADE_高考, openUpdate)
                                                                .enqueue(new BaseDataIsStringCallback() {
                                                                    @Override
                                                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                                                        if (!isError) {
                                                                            // The response body is the new problemId, which
                                                                            // batchAnswer and the result screen then use.
                                                                            problemId = responseModel;
                                                                            uploadFile();
                                                                        } else {
                                                                            dismissLoadingDialog();
                                                                            ToastUtils.showShort(GaokaoQuestionTypeActivity.this, responseModel);
                                                                        }
                                                                    }
                                                                });
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        // If the config response is not valid JSON the
                                                        // record is still created, with visibility false.
                                                        HttpRequestUtil.mRequestInterface.exercisesAdd(questionIds.get(0),
                                                                exercisesCode, exercisesName,
                                                                exercisesDifficulty, ReadOverStudentTaskResultActivity.GRADE_高考, false)
                                                                .enqueue(new BaseDataIsStringCallback() {
                                                                    @Override
                                                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                                                        if (!isError) {
                                                                            problemId = responseModel;
                                                                            uploadFile();
                                                                        } else {
                                                                            dismissLoadingDialog();
                                                                            ToastUtils.showShort(GaokaoQuestionTypeActivity.this, responseModel);
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                } else {
                                                    dismissLoadingDialog();
                                                    ToastUtils.showShort(GaokaoQuestionTypeActivity.this, responseModel);
                                                }
                                            }
                                        });
                            } else {
                                showLoadingDialog();
                                uploadFile();
                            }
                        }
                    }
                }
            } else {
                ToastUtils.showShort(this, "没有更多啦");
            }
        } else if (view.getId() == R.id.iv_include_title_right) {
            // Toggles the collection of the current page's question when it has a matching
            // collection entry; the icon changes at once, before the server replies.
            for (int i = 0; i < collectionList.size(); i++) {
                if (pageQuestionList
                        .get(currentIndex)
                        .getId()
                        .equals(collectionList.get(i).getQuestionId())) {
                    if (collectionList.get(i).isHasCollection()) {

                        iv_include_title_right.setImageResource(R.mipmap.ic_question_uncollect);
                        QuestionCollectionRemoveModel model = new QuestionCollectionRemoveModel();
                        model.getQuestionIds()
                                .add(new QuestionCollectionModel(
                                        pageQuestionList
                                                .get(currentIndex)
                                                .getId()
                                ));
                        HttpRequestUtil.mRequestInterface
                                .removeQuestionCollection(model)
                                .enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        // Whatever the result, an event tells other screens the
                                        // collection changed, and loadCollection re-syncs the icon
                                        // from the server.
                                        EventBus.getDefault().post(
                                                new QuestionCollectionEvent());
                                        loadCollection();
                                    }
                                });
                    } else {
                        // Adding sends the question's difficulty, the 高考 grade, its type, id and
                        // title, and plays the add animation.
                        iv_include_title_right.setImageResource(R.mipmap.ic_question_collected);
                        iv_include_title_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.question_collect_add_anim));
                        QuestionCollectionAddModel model = new QuestionCollectionAddModel(
                                pageQuestionList
                                        .get(currentIndex)
                                        .getDifficulty(),
                                ReadOverStudentTaskResultActivity.GRADE_高考,
                                pageQuestionList
                                        .get(currentIndex)
                                        .getQuestionType(),
                                pageQuestionList
                                        .get(currentIndex)
                                        .getId(),
                                pageQuestionList
                                        .get(currentIndex)
                                        .getTitle()
                        );
                        HttpRequestUtil.mRequestInterface
                                .addQuestionCollection(model)
                                .enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        EventBus.getDefault().post(
                                                new QuestionCollectionEvent());
                                        loadCollection();
                                    }
                                });
                    }
                }
            }
        }

    }

    /**
     * Question ids from the last batch, in page order, carried by QuestionBatchEvent after a
     * successful submit.
     */
    String[] eventPostQuestionIds;

    /**
     * Builds the batch in page order: each fragment's answer, or an empty QuestionAnswer for a
     * page with none, so the list size always equals the page count.
     */
    private AnswerBatchModel batchAnswer() {
        AnswerBatchModel model = new AnswerBatchModel();
        model.setIfExercise(ifExercise);
        model.setProblemId(problemId);
        model.setAnswerList(new ArrayList<>());
        for (int i = 0; i < fragmentList.size(); i++) {
            if (((GaokaoBaseFragment) fragmentList.get(i)).getAnswer() != null) {
                model
                        .getAnswerList()
                        .add(((GaokaoBaseFragment) fragmentList.get(i)).getAnswer());
            } else {
                model
                        .getAnswerList()
                        .add(new QuestionAnswer());
            }
        }
        return model;
    }

    /**
     * Number of fragments whose upload has finished in the current submit; reset to zero in
     * onClick.
     */
    private int count = 0;

    /**
     * Starts a file upload on every page at once; only the onFinish call that brings count up to
     * the page count sends the answer batch.
     */
    private void uploadFile() {
        for (int i = 0; i < fragmentList.size(); i++) {
            ((GaokaoBaseFragment) fragmentList.get(i)).uploadFile(new FileUploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onFinish(String fileUrl) {
                    // count is compared with the page count, so the batch goes out only once all
                    // uploads report finished; with three pages, the third onFinish sends it.
                    count++;
                    if (count == fragmentList.size()) {
                        AnswerBatchModel answerBatchModel = batchAnswer();
                        // The ids are taken from the answers, so an empty QuestionAnswer
                        // contributes whatever id it holds.
                        eventPostQuestionIds = new String[answerBatchModel.getAnswerList().size()];
                        for (int i = 0; i < answerBatchModel.getAnswerList().size(); i++) {
                            eventPostQuestionIds[i] = answerBatchModel.getAnswerList().get(i).getQuestionId();
                        }
                        HttpRequestUtil.mRequestInterface
                                .uploadAnswerBatch(answerBatchModel)
                                .enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        dismissLoadingDialog();
                                        if (!isError) {
                                            // Other screens are told which questions were answered
                                            // before the result screen opens.
                                            EventBus.getDefault().post(new QuestionBatchEvent(eventPostQuestionIds));
                                            String userId = SharePUtils
                                                    .getInstence()
                                                    .getStringData(GaokaoQuestionTypeActivity.this,
                                                            SPEnum.USER_ID.getKey(), "");
                                            // The result screen gets the problemId (replaced in
                                            // exercise mode), the problem type, the stored user id
                                            // and the launch paging data; this screen then
                                            // finishes.
                                            startActivity(
                                                    new Intent(
                                                            GaokaoQuestionTypeActivity.this,
                                                            GaokaoQuestionTypeReadOverStudentTaskResultActivity.class)
                                                            .putExtras(GaokaoQuestionTypeReadOverStudentTaskResultActivity.initParam(
                                                                    problemId,
                                                                    problemType,
                                                                    userId,
                                                                    pageModel,
                                                                    questionList)));
                                            finish();
                                        } else {
                                            ToastUtils.showShort(GaokaoQuestionTypeActivity.this, "提交作答失败");
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onFail(String cause) {
                    // Any failed page upload closes the loading dialog and reports failure; the
                    // batch is not sent because count never reaches the page count.
                    dismissLoadingDialog();
                    ToastUtils.showShort(GaokaoQuestionTypeActivity.this, "提交作答失败");
                }
            });
        }
    }

    /**
     * Earphone notice popup; built on the first call of showNoticePop and kept afterwards.
     */
    private CustomPopWindow noticePop;

    /**
     * Once noticePop exists, later calls only dismiss it and never build it again.
     */
    private void showNoticePop() {
        if (noticePop != null) {
            noticePop.dissmiss();
        } else {
            // The stored flag defaults to true; after the user picks "ignore" it is false and the
            // notice is not built.
            if (!SharePUtils.getInstence()
                    .getBooleanData(this, SPEnum.QUESTION_EARPHONE_NOTICE.getKey(), true)) {
                return;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.pop_student_question_notice, null);
            TextView tv_pop_student_question_notice_ok =
                    view.findViewById(R.id.tv_pop_student_question_notice_ok);
            TextView tv_pop_student_question_notice_ignore =
                    view.findViewById(R.id.tv_pop_student_question_notice_ignore);
            tv_pop_student_question_notice_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticePop.dissmiss();
                }
            });
            tv_pop_student_question_notice_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Ignore" stores false so later calls to this method, on this screen or a
                    // later one, return early.
                    SharePUtils.getInstence()
                            .putBooleanData(GaokaoQuestionTypeActivity.this,
                                    SPEnum.QUESTION_EARPHONE_NOTICE.getKey(), false);
                    noticePop.dissmiss();
                }
            });
            // Not building the popup on a finishing activity keeps it from attaching to a window
            // that is going away.
            if (isFinishing()) return;
            noticePop = new CustomPopWindow.PopupWindowBuilder(GaokaoQuestionTypeActivity.this)
                    .setView(view)
                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                    .size(getWindowManager().getDefaultDisplay().getWidth(), //全屏弹窗
                            getWindowManager().getDefaultDisplay().getHeight())
                    .create()
                    .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Receives recording results on the main thread. A file triggers the speech check only when
     * the set has exactly one page; a null file means recording failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audioFile(AudioRecordFileEvent event) {
        if (event.getFile() != null) {
            // The check runs only for a single-page set, and it runs asynchronously: token fetch,
            // then recognition, then analyseAudio.
            if (fragmentList.size() == 1) {
                //需要检测
                getBaiduAccessToken(event.getFile());
            }
        } else {
            // A null file shows the recording-error popup and tells every recording page to reject
            // its result with an empty file name.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAudioErrorNoticePop();
                    for (int i = 0; i < fragmentList.size(); i++) {
                        if (fragmentList.get(i) instanceof GaokaoAudioRecordFragment) {
                            ((GaokaoAudioRecordFragment) fragmentList.get(i)).adjustRecordResult(true, "");
                        }
                    }
                }
            });

        }
    }
}
