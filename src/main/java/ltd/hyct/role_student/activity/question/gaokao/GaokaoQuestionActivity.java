/*
 * Runs one exam-practice session: it takes a list of question ids from its intent, fetches those
 * questions and the user's saved-question state, builds one pager page per supported question, and
 * on the last page uploads each page's files and submits all answers in one batch. Data moves from
 * getParam to loadData, then to setupViews and loadCollection; currentIndex points into both
 * fragmentList and collegeQuestionList, which setupViews keeps the same length. In exercise mode,
 * submitting first creates an exercise record whose id replaces problemId, and count tallies
 * finished uploads so the batch goes out only after every page has reported. A recording event in
 * a one-page session goes through a token request and then speech recognition, and the recording
 * is rejected when nearly all recognised characters are filler. The subscriber is registered in
 * init and unregistered in onDestroy.
 */
package ltd.hyct.role_student.activity.question.gaokao;

import android.annotation.SuppressLint;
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
import ltd.hyct.common.widget.MyViewPager;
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
import okhttp3.Callback;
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
 * Acts as its own click listener; onClick tells the previous, next and saved-question controls
 * apart by view id.
 */
public class GaokaoQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The index label shows "position/total"; the previous button is hidden on the first page and
     * whenever there is at most one page.
     */
    TextView tv_activity_zhongkao_question_activity_index,tv_activity_zhongkao_question_activity_index_last;
    /**
     * The next button doubles as the submit button on the last page; setupPagerIndex swaps its
     * text, background and colour.
     */
    TextView tv_activity_zhongkao_question_activity_index_next;
    /**
     * Saved-question toggle in the title bar, shown only after the saved state has been parsed
     * successfully.
     */
    ImageView iv_include_title_right;

    MyViewPager vp_activity_zhongkao_question;

    /**
     * Ids from the intent, in the order given; they drive the question fetch and the saved-state
     * query, and the first one is used for the exercise record.
     */
    private ArrayList<String> questionIds = new ArrayList<>();

    /**
     * Questions returned by the server, trimmed by setupViews to those that got a page, so entry i
     * always belongs to page i.
     */
    ArrayList<ResultCollegeQuestionPageModel> collegeQuestionList = new ArrayList<>();

    /**
     * Saved state per question id, replaced wholesale on every loadCollection reply.
     */
    ArrayList<ResultCollectionStatueModel> collectionList = new ArrayList<>();

    /**
     * Pages in display order. Every element is cast to GaokaoBaseFragment on page change, submit,
     * batch building and upload.
     */
    ArrayList<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Index of the visible page, shared by the pager listener, the navigation buttons, the notice
     * check and the saved-question toggle.
     */
    private int currentIndex = 0;
    /**
     * Picks the submit route: true creates an exercise record before uploading, false uploads
     * straight away under the intent's problemId.
     */
    private boolean ifExercise;
    private String exercisesCode, exercisesName, exercisesDifficulty;
    /**
     * Comes from the intent, but in exercise mode it is overwritten with the record id from
     * exercisesAdd before the batch is built.
     */
    private String problemId;
    private String educationType;
    /**
     * Used here only to pass on to the result screen after a successful submit.
     */
    private int problemType;
    private String exercisesGrade;
    /**
     * Number of pages whose upload has reported onFinish; onClick resets it before each submit,
     * and uploadFile compares it with the page count.
     */
    private int count = 0;

    /**
     * Membership banner, shown only when the stored membership flag is false.
     */
    private RelativeLayout rl_join_vip_zhongkao;
    private ImageView iv_zhongkao_join_vip, iv_zhongkao_vip_close;

    @Override
    protected int getContentView() {
        return R.layout.activity_zhongkao_question_activity;
    }

    /**
     * findView must run before initView and loadData because both use the views it looks up;
     * getParam must run before loadData so that questionIds is filled.
     */
    @Override
    protected void init(Bundle bundle) {
        EventBus.getDefault().register(this);
        findView();
        getParam();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Filled from the batch's answers just before it is uploaded, and posted in a
     * QuestionBatchEvent once the upload succeeds.
     */
    String[] eventPostQuestionIds;

    /**
     * Called from the recognition callback on an OkHttp worker thread, so all UI work inside is
     * posted to the main thread.
     */
    private void analyseAudio(String result, final String fileName) {
        // Strips ASCII and full-width punctuation, newlines and every Latin letter, so the ratio
        // below counts only the remaining characters, such as Chinese ones.
        result = result.replace(",", "").replace(".", "").replace("?", "").replace("!", "").replace("，", "").replace("。", "").replace("？", "").replace("！", "").
                replace("\n","").replaceAll("[a-zA-Z]*", "");
        // 分析录音结果，统计语气词所占比例
        int length = 0;
        // Sums the filler characters of every kind found in the cleaned text.
        for (int i = 0; i < analyseStr.length; i++) {
            length +=countStr(result,analyseStr[i]);
        }
        // For example, four filler characters out of five give 0.8, which does not pass; five out
        // of six give about 0.83 and reject the take. An empty cleaned text gives 0/0, which is
        // NaN, and the comparison is false.
        if ((float) length / result.length() > 0.8f) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAudioNoticePop();
                    // Every audio-record page is told to reject its result, and the recognised
                    // file's name is passed along with it.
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
     * Sends the whole recording file to the speech endpoint in Config.SPEECH_URL and, on a reply,
     * passes the first recognised text to analyseAudio.
     */
    private void checkBaiduAudio(String accessToken, final File file) {
        // The timeouts are longer than in the token request because this call uploads the whole
        // audio file.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).build();

        // The body has no media type; the Content-Type header added below supplies it instead.
        RequestBody requestBody = RequestBody.create(null, file);
        // The device id from getDeviceId_2 is sent as cuid, along with the token from
        // getBaiduAccessToken.
        Request request = new Request.Builder().url(Config.SPEECH_URL + "?dev_pid=80001&cuid=" + getDeviceId_2() + "&token=" + accessToken).post(requestBody).
                addHeader("Content-Type", "audio/wav;rate=16000").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The response body can be read only once, so it is turned into a string a
                    // single time here.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    // If the reply has no "result" array, optJSONArray returns null and the length
                    // call throws; the catch below only prints that error.
                    if (jsonArray.length() > 0) {
                        // Only the first recognition candidate is checked.
                        GaokaoQuestionActivity.this.analyseAudio(jsonArray.get(0).toString(), file.getName());
                    }
                    System.out.println("checkBaiduAudio response is " + jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Step one of the recognition chain: asks for an access token and hands it, with the file, to
     * checkBaiduAudio.
     */
    private void getBaiduAccessToken(final File file) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();

        // Form-encoded client-credentials grant.
        RequestBody requestBody = new FormBody.Builder().add("grant_type", "client_credentials")
                .add("client_id", "YOUR_BAIDU_CLIENT_ID")
                .add("client_secret", "YOUR_BAIDU_CLIENT_SECRET").build();

        Request request = new Request.Builder().url(Config.SPEECH_TOKEN_URL).
                post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // optString does not throw when the field is missing, so the recognition
                    // request is sent whatever the token reply held.
                    String accessToken = jsonObject.optString("access_token");
                    checkBaiduAudio(accessToken, file);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Characters that analyseAudio counts as filler.
     */
    private String[] analyseStr = new String[]{"嗯", "啊","大", "哈", "哒", "啦", "滴", "喂"};

    @SuppressLint("MissingPermission")
    public String getDeviceId_2() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return IMEI;
    }

    /**
     * Counts matches by how much shorter the text gets after removing them; str is a regular
     * expression. A one-character key counts each occurrence once, so removing one kind of
     * character from a three-character string that holds it twice gives 3 - 1 = 2. Any Throwable,
     * such as a bad pattern, gives 0.
     */
    public static int countStr(String allStr, String str) {
        try {
            int dstCount = allStr.replaceAll(str, "").length(); //**把所有的KEY置换到空字符，**
            int sourceCount = allStr.length();
            return sourceCount - dstCount;
        }catch (Throwable e){
            return 0 ;
        }
    }


    /**
     * Kept in a field so the popup's own button listeners can dismiss it.
     */
    private CustomPopWindow audioErrorNoticePop;

    private CustomPopWindow audioNoticePop;

    /**
     * Tells the user the take was rejected as not proper singing; the popup reuses the logout
     * dialog layout with new text.
     */
    private void showAudioNoticePop() {
        // Checked before inflating and again just before showing, because this can run after the
        // activity has begun finishing.
        if (isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        TextView tv_layout_logout_content = view.findViewById(R.id.tv_layout_logout_content);
        tv_layout_logout_content.setText("本次演唱不规范，取消录制，请重试");
        Button btn_layout_logout_sure = view.findViewById(R.id.btn_layout_logout_sure);
        Button btn_layout_logout_cancel = view.findViewById(R.id.btn_layout_logout_cancel);
        View btn_layout_logout_close_dialog = view.findViewById(R.id.btn_layout_logout_close_dialog);
        btn_layout_logout_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioNoticePop.dissmiss();
            }
        });
        // All three buttons, including the relabelled cancel button, only dismiss the popup.
        btn_layout_logout_cancel.setText("知道了");
        btn_layout_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioNoticePop.dissmiss();
            }
        });
        btn_layout_logout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioNoticePop.dissmiss();
            }
        });
        if (isFinishing()) {
            return;
        }
        // The window is sized to the whole display and anchored at the bottom of the root layout.
        audioNoticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(),
                        getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Same layout and behaviour as showAudioNoticePop but with the microphone-problem text; the
     * finishing check comes only before the popup is shown.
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
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        btn_layout_logout_cancel.setText("知道了");
        btn_layout_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        btn_layout_logout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        if (isFinishing()) {
            return;
        }
        audioErrorNoticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(),
                        getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the extras for starting this activity; every key must match the one read in getParam.
     */
    public static Bundle initParam(String educationType, int problemType, ArrayList<String> questionIdList, String problemId,
                                   boolean ifExercise, String exercisesCode, String exercisesName, String exercisesDifficulty,
                                   String exercisesGrade) {
        Bundle bundle = new Bundle();
        bundle.putString("educationType", educationType);
        bundle.putStringArrayList("questionIds", questionIdList);
        bundle.putString("problemId", problemId);
        bundle.putBoolean("ifExercise", ifExercise);
        bundle.putString("exercisesCode", exercisesCode);
        bundle.putString("exercisesName", exercisesName);
        bundle.putString("exercisesDifficulty", exercisesDifficulty);
        bundle.putString("exercisesGrade", exercisesGrade);
        bundle.putInt("problemType", problemType);
        return bundle;
    }

    /**
     * Copies the intent extras into fields. If the id list is missing, the loop throws on null, a
     * toast is shown, and questionIds stays empty.
     */
    private void getParam() {
        educationType = getIntent().getStringExtra("educationType");
        problemId = getIntent().getStringExtra("problemId");
        exercisesCode = getIntent().getStringExtra("exercisesCode");
        exercisesName = getIntent().getStringExtra("exercisesName");
        exercisesDifficulty = getIntent().getStringExtra("exercisesDifficulty");
        exercisesGrade = getIntent().getStringExtra("exercisesGrade");
        // problemType falls back to the self-practice constant when the extra is absent.
        problemType = getIntent().getIntExtra("problemType", ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习);
        ifExercise = getIntent().getBooleanExtra("ifExercise", false);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("questionIds");
        // Cleared first so that questionIds holds exactly the intent's ids.
        questionIds.clear();
        try {
            for (String id : ids) {
                questionIds.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("数据异常，请稍后重试");
        }
    }

    /**
     * Also sets the title text and the saved-question background, and wires the banner's close
     * button.
     */
    private void findView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("艺考试题");
        iv_include_title_right = findViewById(R.id.iv_include_title_right);
        // Only the background is set here; setupCollection later sets the saved or unsaved image
        // on top of it.
        iv_include_title_right.setBackgroundResource(R.drawable.bg_question_collection);
        iv_include_title_right.setOnClickListener(this);
        vp_activity_zhongkao_question = findViewById(R.id.vp_activity_zhongkao_question);
        tv_activity_zhongkao_question_activity_index = findViewById(R.id.tv_activity_zhongkao_question_activity_index);
        tv_activity_zhongkao_question_activity_index_last = findViewById(R.id.tv_activity_zhongkao_question_activity_index_last);
        tv_activity_zhongkao_question_activity_index_next = findViewById(R.id.tv_activity_zhongkao_question_activity_index_next);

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

    private void initView() {
        tv_activity_zhongkao_question_activity_index_last.setOnClickListener(this);
        tv_activity_zhongkao_question_activity_index_next.setOnClickListener(this);
    }

    private void loadData() {
        // A missing membership flag counts as not a member, so the banner is shown.
        if (!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(),false)){
            rl_join_vip_zhongkao.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(R.mipmap.join_vip).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Only an animated result is shown; it plays three times and then stops.
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        gifDrawable.setLoopCount(3);
                        iv_zhongkao_join_vip.setImageDrawable(resource);
                        gifDrawable.start();
                    }
                }
            });
        }else {
            rl_join_vip_zhongkao.setVisibility(View.GONE);
        }


        // Dismissed as soon as the question reply arrives, whatever its outcome.
        showLoadingDialog();
        CollegeQuestionPageModel model = new CollegeQuestionPageModel();
        // With no ids, the request model is sent without ids or page size.
        if (questionIds != null && questionIds.size() > 0) {
            String[] idArray = new String[questionIds.size()];
            for (int i = 0; i < questionIds.size(); i++) {
                idArray[i] = questionIds.get(i);
            }
            model.setQuestionIds(idArray);
            // Page size equals the id count, so every requested question comes back in one page.
            model.setPageSize(idArray.length);
        }
        HttpRequestUtil.mRequestInterface.queryCollegeQuestion(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // Data is parsed when isError is false, as in the other callbacks here.
                if (!isError) {
                    collegeQuestionList.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(responseModel);
                        ResultCollegeQuestionPageModel[] entities = GsonUtil.getInstance().getGson().fromJson(jsonObject.optJSONArray("items").toString(), ResultCollegeQuestionPageModel[].class);
                        for (int i = 0; i < entities.length; i++) {
                            collegeQuestionList.add(entities[i]);
                        }
                        // The saved-state request starts before the pages are built; its reply
                        // later updates the icon through setupCollection using currentIndex.
                        loadCollection();
                        setupViews();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(GaokaoQuestionActivity.this, "请求题目列表失败");
                }
            }
        });
    }

    /**
     * Asks which of this session's questions the user has saved. The removal model is reused here
     * only as a carrier for the id list.
     */
    private void loadCollection() {
        QuestionCollectionRemoveModel model = new QuestionCollectionRemoveModel();
        if (questionIds != null && questionIds.size() > 0) {
            for (int i = 0; i < questionIds.size(); i++) {
                model.getQuestionIds().add(new QuestionCollectionModel(questionIds.get(i)));
            }
        }
        HttpRequestUtil.mRequestInterface.queryUserHasCollectionQuestions(model).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    collectionList.clear();
                    try {
                        // The reply is a top-level JSON array of per-question states; any parse
                        // error is caught and leaves the icon as it was.
                        ResultCollectionStatueModel[] entities = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollectionStatueModel[].class);
                        for (int i = 0; i < entities.length; i++) {
                            collectionList.add(entities[i]);
                        }
                        // The toggle is shown only after a successful parse, so it is never
                        // clickable without state to compare against.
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
     * Finds the current question's entry and shows the saved or unsaved image; with no matching
     * entry, the icon is left as it was.
     */
    private void setupCollection() {
        for (int i = 0; i < collectionList.size(); i++) {
            if (collegeQuestionList.get(currentIndex).getId().equals(collectionList.get(i).getQuestionId())) {
                if (collectionList.get(i).isHasCollection()) {
                    iv_include_title_right.setImageResource(R.mipmap.ic_question_collected);
                } else {
                    iv_include_title_right.setImageResource(R.mipmap.ic_question_uncollect);
                }
            }
        }
    }

    /**
     * Maps each question to a fragment by subject type, question type and exam field. The order of
     * the branches matters: specific LISTENING_SOUND and MUSIC_THEORY combinations are tested
     * before the broader SIGHT_SINGING check and the SINGLE/MULTI substring checks. A question
     * with an empty type or matching no branch gets no page and is dropped from
     * collegeQuestionList, so fragment and question indices stay in step.
     */
    private void setupViews() {
        fragmentList.clear();
        // Loops over a copy because unsupported questions are removed from collegeQuestionList
        // while the loop runs.
        for (ResultCollegeQuestionPageModel collegeQuestionPageModel : new ArrayList<>(collegeQuestionList)) {
            // An empty type is dropped before any branch calls equals or contains on it.
            if (TextUtils.isEmpty(collegeQuestionPageModel.getQuestionType())) {
                collegeQuestionList.remove(collegeQuestionPageModel);
                continue;
            }
            // 1.请听音程并回答该音程的名称
            if (collegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && collegeQuestionPageModel.getExamField().equals("IntervalNature")) {
                GaokaoIntervalChoiceFragment fragment = new GaokaoIntervalChoiceFragment();
                fragment.setArguments(GaokaoIntervalChoiceFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 6.请听下面的三和弦，并说出这个三和弦的类型/7.请听下面的七和弦，并说出这个七和弦的类型
            else if (collegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (collegeQuestionPageModel.getExamField().equals("ThreeChordNature") || collegeQuestionPageModel.getExamField().equals("SevenChordNature"))) {
                GaokaoShortAnswerAboutChordNatureFragment fragment = new GaokaoShortAnswerAboutChordNatureFragment();
                fragment.setArguments(GaokaoShortAnswerAboutChordNatureFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 2.请听音并唱出音的名称/3.请听三和弦并唱出三和弦的组成音/4.请听七和弦并唱出七和弦的组成音
            else if (collegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (collegeQuestionPageModel.getExamField().equals("Single") || collegeQuestionPageModel.getExamField().equals("IntervalPitch") || collegeQuestionPageModel.getExamField().equals("ThreeChordPitch")|| collegeQuestionPageModel.getExamField().equals("SevenChordPitch"))) {
                GaokaoListenChordFragment fragment = new GaokaoListenChordFragment();
                fragment.setArguments(GaokaoListenChordFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 10.请听节奏
            else if (collegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (collegeQuestionPageModel.getExamField().equals("Phythmic"))) {
                GaokaoListenRhythmOrMelodyFragment fragment = new GaokaoListenRhythmOrMelodyFragment();
                fragment.setArguments(GaokaoListenRhythmOrMelodyFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 11.请听旋律
            else if (collegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (collegeQuestionPageModel.getExamField().equals("Melody"))) {
                GaokaoListenRhythmOrMelodyFragment fragment = new GaokaoListenRhythmOrMelodyFragment();
                fragment.setArguments(GaokaoListenRhythmOrMelodyFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 12.请用五线谱记录你听到的旋律
            else if (collegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (collegeQuestionPageModel.getExamField().equals("MelodyWriting"))) {
                GaokaoListenShortAnswerModeFragment fragment = new GaokaoListenShortAnswerModeFragment();
                fragment.setArguments(GaokaoListenShortAnswerModeFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 13.请用五线谱记录你按照上方三线谱的节奏（时值）拍击出的节奏素材
            else if (collegeQuestionPageModel.getSubjectType().equals("MUSIC_THEORY") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (collegeQuestionPageModel.getExamField().equals("MelodyWriting"))) {
                SpecialChoiceFragment fragment = new SpecialChoiceFragment();
                fragment.setArguments(SpecialChoiceFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 14.请先视唱下列音程或和弦，再用五线谱记录
            // 15.请用五线谱记录你听到的音/音程/和弦
            else if (collegeQuestionPageModel.getSubjectType().equals("MUSIC_THEORY") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (collegeQuestionPageModel.getExamField().equals("WritingIntervalOrChord") || collegeQuestionPageModel.getExamField().equals("WritingSyllable"))) {
                GaokaoStaffFragment fragment = new GaokaoStaffFragment();
                fragment.setArguments(GaokaoStaffFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 16.请在现场模唱按照下方节奏
            else if (collegeQuestionPageModel.getSubjectType().equals("MUSIC_THEORY") && collegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (collegeQuestionPageModel.getExamField().equals("RhythmicDuration"))) {
                GaokaoStaffJieZouFragment fragment = new GaokaoStaffJieZouFragment();
                fragment.setArguments(GaokaoStaffJieZouFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            //17，请按照下列音高旋律视唱两遍
            else if (collegeQuestionPageModel.getQuestionType().equals("SIGHT_SINGING")) {
                GaokaoAudioRecordFragment fragment = new GaokaoAudioRecordFragment();
                fragment.setArguments(GaokaoAudioRecordFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            // 单选题/多选题
            else if (collegeQuestionPageModel.getQuestionType().contains("SINGLE") || collegeQuestionPageModel.getQuestionType().contains("MULTI")) {
                GaoKaoChoiceFragment fragment = new GaoKaoChoiceFragment();
                fragment.setArguments(GaoKaoChoiceFragment.initParam(collegeQuestionPageModel));
                fragmentList.add(fragment);
            }
            else {
                collegeQuestionList.remove(collegeQuestionPageModel);
            }
        }
        // Runs only after filtering, so the index label and the notice check see the final page
        // count and question list.
        setupPagerIndex();
        setupNoticeShow(currentIndex);
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_activity_zhongkao_question.setAdapter(adapter);
        // Pages up to 20 positions away from the current one keep their views instead of being
        // torn down and rebuilt.
        vp_activity_zhongkao_question.setOffscreenPageLimit(20);
        vp_activity_zhongkao_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page, not only the one being left, is told to stop before the new page
                // takes over.
                for (BaseFragment fragment : fragmentList) {
                    GaokaoBaseFragment baseFragment = (GaokaoBaseFragment) fragment;
                    baseFragment.dismissFragmentStop();
                }
                currentIndex = position;
                setupPagerIndex();
                setupNoticeShow(currentIndex);
                // Refreshes the saved-question icon for the newly selected question.
                setupCollection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Decides whether the headphone notice suits the question at the given index. Any exception,
     * such as an index past the end when no page was built, is swallowed, and no notice is shown.
     */
    private void setupNoticeShow(int currentIndex) {
        try {
            // Questions with no file never show the notice.
            if (TextUtils.isEmpty(collegeQuestionList.get(currentIndex).getFileUrl())) {
                return;
            }
            // Sight-singing questions always get the notice when they have a file, whatever its
            // extension.
            if (collegeQuestionList.get(currentIndex).getQuestionType().equals("SIGHT_SINGING")) {
                showNoticePop();
            } else if (collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".mp3")
                    || collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".wma")
                    || collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".rm")
                    || collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".wav")
                    || collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".midi")
                    || collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".mid")
                    || collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".ape")
                    || collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".flac")) {
                showNoticePop();
            } else if (collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".xml") ||
                    collegeQuestionList.get(currentIndex).getFileUrl().endsWith(".staff")) {
                if (collegeQuestionList.get(currentIndex).getSubjectType().equals("LISTENING_SOUND") || collegeQuestionList.get(currentIndex).getSubjectType().equals("MUSIC_APPRECIATION")) {
                    showNoticePop();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Updates the navigation for currentIndex. For three pages at index 2, the label reads "3/3"
     * and the next button turns into submit; with a single page, the label and previous button are
     * hidden and the button reads submit at once.
     */
    private void setupPagerIndex() {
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
        // The same test is true with zero pages, since 1 >= 0.
        if ((currentIndex + 1) >= fragmentList.size()) {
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
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_zhongkao_question_activity_index_last) {
            // The previous button does nothing beyond a toast on the first page or when there are
            // no pages.
            if (fragmentList.size() <= 0 || (currentIndex - 1) < 0) {
                ToastUtils.showShort(this, "没有更多啦");
            } else {
                vp_activity_zhongkao_question.setCurrentItem(currentIndex - 1, true);
            }
        } else if (v.getId() == R.id.tv_activity_zhongkao_question_activity_index_next) {
            if (fragmentList.size() <= 0 || (currentIndex + 1) >= fragmentList.size()) {
                if (fragmentList.size() <= 0) {
                    ToastUtils.showShort(this, "没有更多啦");
                } else {
                    // Submitting is refused while any page reports that it is not ready; the toast
                    // asks the user to stop recording first.
                    for (BaseFragment f : fragmentList) {
                        GaokaoBaseFragment fragment = (GaokaoBaseFragment) f;
                        if (!fragment.isReady()) {
                            ToastUtils.showShort(this, "请停止录音后再提交");
                            return;
                        }
                    }
                    // Reset so that the onFinish tally in uploadFile starts again from zero on
                    // every submit attempt.
                    count = 0;
                    if ((currentIndex + 1) >= fragmentList.size()) {
                        if (ifExercise) {
                            showLoadingDialog();
                            // For exercises, the exercise config is fetched first, then the
                            // exercise record is created, then files are uploaded. The "visible"
                            // flag defaults to true and is passed to exercisesAdd as teacherVisible.
                            HttpRequestUtil.mRequestInterface.studentExerciseConfig().enqueue(new BaseDataIsStringCallback() {
                                @Override
                                public void responseInfo(boolean isError, String url, String responseModel) {
                                    if (!isError) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseModel);
                                            // Visibility defaults to true when the config has no
                                            // "visible" field, and the value is passed to
                                            // exercisesAdd.
                                            boolean ifShow = jsonObject.optBoolean("visible", true);
                                            showLoadingDialog();
                                            // The record is created under the first question id,
                                            // and its returned id becomes problemId before the
                                            // files are uploaded.
                                            HttpRequestUtil.mRequestInterface.exercisesAdd(questionIds.get(0), exercisesCode, exercisesName, exercisesDifficulty, ReadOverStudentTaskResultActivity.GRADE_高考, ifShow).
                                                    enqueue(new BaseDataIsStringCallback() {
                                                        @Override
                                                        public void responseInfo(boolean isError, String url, String responseModel) {
                                                            if (!isError) {
                                                                problemId = responseModel;
                                                                uploadFile();
                                                            } else {
                                                                dismissLoadingDialog();
                                                                ToastUtils.showShort(GaokaoQuestionActivity.this, responseModel);
                                                            }
                                                        }
                                                    });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // If the config reply cannot be parsed, the record is
                                            // still created but with visibility false.
                                            HttpRequestUtil.mRequestInterface.exercisesAdd(questionIds.get(0), exercisesCode, exercisesName, exercisesDifficulty, ReadOverStudentTaskResultActivity.GRADE_高考, false).
                                                    enqueue(new BaseDataIsStringCallback() {
                                                        @Override
                                                        public void responseInfo(boolean isError, String url, String responseModel) {
                                                            if (!isError) {
                                                                problemId = responseModel;
                                                                uploadFile();
                                                            } else {
                                                                dismissLoadingDialog();
                                                                ToastUtils.showShort(GaokaoQuestionActivity.this, responseModel);
                                                            }
                                                        }
                                                    });
                                        }
                                    } else {
                                        dismissLoadingDialog();
                                        ToastUtils.showShort(GaokaoQuestionActivity.this, responseModel);
                                    }
                                }
                            });
                        } else {
                            // The non-exercise path uploads straight away under the problemId
                            // taken from the intent.
                            showLoadingDialog();
                            uploadFile();
                        }
                    }
                }
            } else {
                vp_activity_zhongkao_question.setCurrentItem(currentIndex + 1, true);
            }
        } else if (v.getId() == R.id.tv_activity_zhongkao_question_activity_notice) {
        } else if (v.getId() == R.id.iv_include_title_right) {
            // Toggles the current question's saved state; if the saved-state list has no entry for
            // it, the click changes nothing.
            for (int i = 0; i < collectionList.size(); i++) {
                if (collegeQuestionList.get(currentIndex).getId().equals(collectionList.get(i).getQuestionId())) {
                    if (collectionList.get(i).isHasCollection()) {
                        // The icon is flipped before the request; the loadCollection call in the
                        // reply then sets it again from the server's answer.
                        iv_include_title_right.setImageResource(R.mipmap.ic_question_uncollect);
                        QuestionCollectionRemoveModel model = new QuestionCollectionRemoveModel();
                        model.getQuestionIds().add(new QuestionCollectionModel(collegeQuestionList.get(currentIndex).getId()));
                        HttpRequestUtil.mRequestInterface.removeQuestionCollection(model).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                // Both toggle replies ignore isError: they always post a
                                // QuestionCollectionEvent and reload the saved state.
                                EventBus.getDefault().post(new QuestionCollectionEvent());
                                loadCollection();
                            }
                        });
                    } else {
                        iv_include_title_right.setImageResource(R.mipmap.ic_question_collected);
                        iv_include_title_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.question_collect_add_anim));
                        HttpRequestUtil.mRequestInterface.addQuestionCollection(new QuestionCollectionAddModel(collegeQuestionList.get(currentIndex).getDifficulty(),
                                ReadOverStudentTaskResultActivity.GRADE_高考, collegeQuestionList.get(currentIndex).getQuestionType(),
                                collegeQuestionList.get(currentIndex).getId(), collegeQuestionList.get(currentIndex).getTitle())).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                EventBus.getDefault().post(new QuestionCollectionEvent());
                                loadCollection();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Gathers one answer per page in page order, using the problemId and ifExercise values current
     * at submit time.
     */
    private AnswerBatchModel batchAnswer() {
        AnswerBatchModel submitModel = new AnswerBatchModel();
        submitModel.setIfExercise(ifExercise);
        submitModel.setProblemId(problemId);
        submitModel.setAnswerList(new ArrayList<QuestionAnswer>());
        for (int i = 0; i < fragmentList.size(); i++) {
            GaokaoBaseFragment baseFragment = (GaokaoBaseFragment) fragmentList.get(i);
            if (baseFragment.getAnswer() != null) {
                submitModel.getAnswerList().add(baseFragment.getAnswer());
            } else {
                // A page with no answer gets an empty QuestionAnswer, so the list always has one
                // entry per page.
                submitModel.getAnswerList().add(new QuestionAnswer());
            }
        }
        return submitModel;
    }

    /**
     * Starts an upload on every page at once. The batch is sent from whichever onFinish call
     * brings count up to the page count.
     */
    private void uploadFile() {
        for (int i = 0; i < fragmentList.size(); i++) {
            GaokaoBaseFragment baseFragment = (GaokaoBaseFragment) fragmentList.get(i);
            baseFragment.uploadFile(new FileUploadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFail(String message) {
                    // A failed page does not add to count, so the batch is not sent on this
                    // attempt; the user can press submit again.
                    dismissLoadingDialog();
                    ToastUtils.showShort(GaokaoQuestionActivity.this, "提交作答失败");
                }

                @Override
                public void onFinish(String fileUrl) {
                    // Each page is expected to report onFinish once, even when it has no file to
                    // send, or count never reaches the page count.
                    count++;
                    if (count == fragmentList.size()) {
                        AnswerBatchModel model = batchAnswer();
                        // Question ids are taken from the built answers, in page order, for the
                        // event posted after a successful upload.
                        eventPostQuestionIds = new String[model.getAnswerList().size()];
                        for (int i = 0; i < model.getAnswerList().size(); i++) {
                            eventPostQuestionIds[i] = model.getAnswerList().get(i).getQuestionId();
                        }
                        HttpRequestUtil.mRequestInterface.uploadAnswerBatch(model).enqueue(new BaseCallback() {
                            @Override
                            public void responseInfo(boolean isError, String url, String responseModel) {
                                dismissLoadingDialog();
                                // A false isError is the path that carries the result.
                                if (!isError) {
                                    EventBus.getDefault().post(new QuestionBatchEvent(eventPostQuestionIds));
                                    // Opens the result screen with the final problemId,
                                    // problemType and the stored user id, which falls back to an
                                    // empty value.
                                    GaokaoQuestionActivity.this.startActivity(new Intent(GaokaoQuestionActivity.this, ReadOverStudentTaskResultActivity.class).
                                            putExtras(ReadOverStudentTaskResultActivity.initParam(problemId, problemType,
                                                    SharePUtils.getInstence().getStringData(GaokaoQuestionActivity.this, SPEnum.USER_ID.getKey(), ""))));
                                    // The session closes only after a successful submit; on
                                    // failure it stays open so the user can try again.
                                    finish();
                                } else {
                                    ToastUtils.showShort(GaokaoQuestionActivity.this, "提交作答失败");
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Built at most once; after that, showNoticePop only dismisses it.
     */
    private CustomPopWindow noticePop;

    /**
     * Shows the headphone notice the first time it is needed. Every later call dismisses the
     * existing window and returns, so the notice appears at most once per activity instance.
     */
    private void showNoticePop() {
        if (noticePop != null) {
            noticePop.dissmiss();
            return;
        }
        // The preference defaults to showing the notice; once the ignore button turns it off, it
        // stays off across sessions.
        if (!SharePUtils.getInstence().getBooleanData(this, SPEnum.QUESTION_EARPHONE_NOTICE.getKey(), true)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_student_question_notice, null);
        TextView tv_pop_student_question_notice_ok = view.findViewById(R.id.tv_pop_student_question_notice_ok);
        TextView tv_pop_student_question_notice_ignore = view.findViewById(R.id.tv_pop_student_question_notice_ignore);
        tv_pop_student_question_notice_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePop.dissmiss();
            }
        });
        tv_pop_student_question_notice_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the opt-out before closing, so future sessions skip the notice.
                SharePUtils.getInstence().putBooleanData(GaokaoQuestionActivity.this, SPEnum.QUESTION_EARPHONE_NOTICE.getKey(), false);
                noticePop.dissmiss();
            }
        });
        if (isFinishing()) {
            return;
        }
        noticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(),
                        getWindowManager().getDefaultDisplay().getHeight()).create().showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives a finished recording on the main thread. A file is checked for filler only when the
     * session has exactly one page; a null file means recording failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audioFile(AudioRecordFileEvent event) {
        if (event.getFile() != null) {
            if (fragmentList.size() == 1) {
                getBaiduAccessToken(event.getFile());
            }
        } else {
            // On a failed recording, the error popup is shown and every audio-record page is told
            // to reject its result, with an empty file name.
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
