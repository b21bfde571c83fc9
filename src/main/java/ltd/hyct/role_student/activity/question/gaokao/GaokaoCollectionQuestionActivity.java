/*
 * Runs a paged quiz session over a fixed list of question ids. Each question is shown as its own
 * fragment, and the session is submitted as one batch of answers. In init, the views are bound and
 * the intent extras read before loadData fetches the questions. The question response then
 * triggers both the collection-state query and setupViews, which builds the pager. Navigation
 * keeps currentIndex, collegeQuestionList and fragmentList aligned by position. On the last page,
 * submit uploads every fragment's file, counts the finished uploads in count, and then posts the
 * batch. Sight-singing recordings arrive through an EventBus event and are screened by a
 * speech-recognition round trip. A result made mostly of the listed filler characters is rejected.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own click events for the previous, next and collection buttons; the speech and popup
 * helpers are driven by EventBus events and network callbacks.
 */
public class GaokaoCollectionQuestionActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Pager that hosts one fragment per kept question; its page position is mirrored into
     * currentIndex by the page-change listener.
     */
    ViewPager vp_activity_zhongkao_question;
    /**
     * Ids read from the intent. They drive the question query and the collection query, and their
     * first entry is sent when an exercise record is created.
     */
    private ArrayList<String> questionIds = new ArrayList<>();
    TextView tv_activity_zhongkao_question_activity_index;
    TextView tv_activity_zhongkao_question_activity_index_last;
    TextView tv_activity_zhongkao_question_activity_index_next;
    private ImageView iv_zhongkao_join_vip;
    private RelativeLayout rl_join_vip_zhongkao;
    private ImageView iv_zhongkao_vip_close;
    /**
     * Questions returned by the server, pruned in setupViews so that index i always matches
     * fragmentList index i.
     */
    ArrayList<ResultCollegeQuestionPageModel> collegeQuestionList = new ArrayList<>();
    /**
     * Collection flag per question id, refilled by each loadCollection response; it stays empty
     * until the first response arrives.
     */
    ArrayList<ResultCollectionStatueModel> collectionList = new ArrayList<>();
    /**
     * Fragments built by setupViews. The submit, navigation and answer code casts each entry to
     * GaokaoBaseFragment.
     */
    ArrayList<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Earphone notice popup. Once it has been created, later calls to showNoticePop only dismiss
     * it and never show it again during this activity.
     */
    private CustomPopWindow noticePop;
    /**
     * Zero-based index of the page on screen. It is read by the collection, notice and index-label
     * code, so it must be updated before those run.
     */
    private int currentIndex = 0;
    private CustomPopWindow audioErrorNoticePop;
    private CustomPopWindow audioNoticePop;

    /**
     * Id sent with the answer batch. When ifExercise is true it is replaced by the id the
     * exercise-creation call returns.
     */
    private String problemId;
    private String educationType;
    /**
     * When true, submitting first creates an exercise record on the server and uses its id as
     * problemId.
     */
    private boolean ifExercise;
    private String exercisesCode;
    private String exercisesName;
    private String exercisesDifficulty;
    private String exercisesGrade;
    /**
     * Passed on to the result screen. It defaults to
     * ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习 when the extra is absent.
     */
    private int problemType;

    /**
     * Title-bar collection toggle. It becomes visible only after a collection query succeeds and
     * is hidden when one fails.
     */
    ImageView iv_include_title_right;


    @Override
    protected int getContentView() {
        return R.layout.activity_zhongkao_question_activity;
    }


    /**
     * The order matters: the views must be bound and questionIds filled before loadData touches
     * them.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Registers for the audioFile subscriber; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        findView();
        getParam();
        initView();
        loadData();
    }

    /**
     * Unregistering here keeps the event bus from holding this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Characters counted by analyseAudio; a recognition result made up mostly of these is treated
     * as an invalid performance.
     */
    private String[] analyseStr = new String[]{"嗯", "啊", "大", "哈", "哒", "啦", "滴", "喂"};

    /**
     * Judges a recognition result. It strips punctuation, newlines and Latin letters, counts the
     * characters from analyseStr, and divides that count by the remaining length. Example:
     * "嗯嗯啊hello" becomes "嗯嗯啊", so the ratio is 3/3 = 1.0 and the take is rejected. "啊大家好" scores
     * 2/4 = 0.5 and is kept. An empty remainder gives 0/0 = NaN, which is never above 0.8, so
     * nothing happens.
     */
    private void analyseAudio(String result, String fileName) {
        // Both ASCII and full-width punctuation are removed so that they do not add to the
        // denominator.
        result = result.replace(",", "")
                .replace(".", "")
                .replace("?", "")
                .replace("!", "")
                .replace("，", "")
                .replace("。", "")
                .replace("？", "")
                .replace("！", "")
                .replace("\n", "");
        // The pattern matches runs of Latin letters, including empty runs, so every ASCII letter
        // is removed from the text.
        result = result.replaceAll("[a-zA-Z]*", "");
        int sure = 0;
        for (int i = 0; i < analyseStr.length; i++) {
            sure += countStr(result, analyseStr[i]);
        }
        // The float cast keeps the fraction; integer division would give 0 for any result that is
        // not made up entirely of filler characters.
        float per = (float) sure / ((float) result.length());


        if (per > 0.8f) {
            // This is reached from the OkHttp callback thread, so the popup and fragment updates
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAudioNoticePop();
                    // Every sight-singing fragment in the list is told that the take failed, and
                    // the audio file name is passed along.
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
     * Sends the raw recording to Config.SPEECH_URL together with the token and the device id. The
     * first entry of the "result" array is handed to analyseAudio. A network failure is ignored,
     * so the take then stays as recorded.
     */
    private void checkBaiduAudio(String token, File file) {
        // Long timeouts allow for the upload of a whole recording.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(60, TimeUnit.SECONDS)//设置写入时间
                .readTimeout(60, TimeUnit.SECONDS).build();


        // The body has no media type; the content type and sample rate are supplied by the
        // explicit header below instead.
        RequestBody formBody = RequestBody.create(null, file);

        Request request = new Request.Builder().url(Config.SPEECH_URL + "?dev_pid=80001&cuid=" + getDeviceId_2() + "&token=" + token)
                .post(formBody).addHeader("Content-Type", "audio/wav;rate=16000")
                .build();

        Call call = httpClient.newCall(request);
        // The callback runs off the main thread. Any parse error, including a response without a
        // "result" array, is caught and only printed.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                try {
                    JSONObject result = new JSONObject(response.body().string());
                    JSONArray results = result.optJSONArray("result");
                    // An empty result array skips the analysis, so the recording is kept.
                    if (results.length() > 0) {
                        analyseAudio(results.get(0).toString(), file.getName());
                    }
                    System.out.println("checkBaiduAudio response is " + result);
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
     * First step of the speech check. It requests an access token with the client-credentials
     * grant, then calls checkBaiduAudio with the same file. A failed request stops the chain
     * silently.
     */
    private void getBaiduAccessToken(File file) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入时间
                .readTimeout(20, TimeUnit.SECONDS).build();

        // Form fields for the client-credentials token request.
        RequestBody formBody = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", "YOUR_BAIDU_CLIENT_ID")
                .add("client_secret", "YOUR_BAIDU_CLIENT_SECRET")
                .build();

        Request request = new Request.Builder().url(Config.SPEECH_TOKEN_URL)
                .post(formBody)
                .build();

        Call call = httpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                try {
                    JSONObject result = new JSONObject(response.body().string());
                    // optString yields an empty string when "access_token" is missing, and the
                    // recognition request is still sent with that empty token.
                    String token = result.optString("access_token");
                    checkBaiduAudio(token, file);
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
     * Returns the telephony device id when one is available, and otherwise the secure ANDROID_ID
     * setting; the value is used as the cuid parameter of the recognition request.
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId_2() {
        String mDevId = null;

        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        mDevId = TelephonyMgr.getDeviceId();
        // getDeviceId is queried a second time here rather than returning mDevId.
        if (mDevId != null) return TelephonyMgr.getDeviceId();

        // Fallback used when the telephony id is null.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 计算指定字符串中，包含另一字符串的数目
     */
    public static int countStr(String allStr, String word) {
        // Counts by length difference: it removes every match and subtracts the new length from
        // the old one. For the one-character words in analyseStr, this equals the number of
        // occurrences. For a longer word it counts the characters removed, for example "abab" with
        // "ab" gives 4.
        try {
            // replaceAll treats word as a regular expression.
            int dstCount = allStr.replaceAll(word, "")
                    .length();
            int sourceCount = allStr.length();
            return sourceCount - dstCount;
        } catch (Throwable w) {

            // Any failure, such as an invalid pattern, counts as zero matches.
            return 0;
        }
    }

    /**
     * Full-screen popup shown when analyseAudio rejects a take. The close, cancel and confirm
     * buttons all just dismiss it.
     */
    private void showAudioNoticePop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        TextView tv_layout_updaet_content = contentView.findViewById(R.id.tv_layout_logout_content);
        Button btn_layout_update_sure = contentView.findViewById(R.id.btn_layout_logout_sure);
        Button btn_layout_update_cancel = contentView.findViewById(R.id.btn_layout_logout_cancel);
        // The listeners refer to audioNoticePop, which is assigned only after they are set, so the
        // popup must exist before any button can be tapped.
        contentView.findViewById(R.id.btn_layout_logout_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioNoticePop.dissmiss();
            }
        });
        tv_layout_updaet_content.setText("本次演唱不规范，取消录制，请重试");
        btn_layout_update_cancel.setText("知道了");
        btn_layout_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioNoticePop.dissmiss();
            }
        });
        btn_layout_update_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioNoticePop.dissmiss();
            }
        });
        // A popup cannot be attached to a finishing activity, so showing it is skipped in that
        // case.
        if (isFinishing()) {
            return;
        }
        // Sized to the full display and anchored at the bottom of the root layout, so it covers
        // the question screen.
        audioNoticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same popup layout as showAudioNoticePop, used when a recording event arrives without a file.
     */
    private void showAudioErrorNoticePop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_log_out_dialog, null);
        TextView tv_layout_updaet_content = contentView.findViewById(R.id.tv_layout_logout_content);
        Button btn_layout_update_sure = contentView.findViewById(R.id.btn_layout_logout_sure);
        Button btn_layout_update_cancel = contentView.findViewById(R.id.btn_layout_logout_cancel);
        contentView.findViewById(R.id.btn_layout_logout_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        tv_layout_updaet_content.setText("本次录制出现了问题，请检查手机相关设置或麦克风占用");
        btn_layout_update_cancel.setText("知道了");
        btn_layout_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        btn_layout_update_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioErrorNoticePop.dissmiss();
            }
        });
        // Skips showing it while the activity is finishing, for the same reason as the other
        // popups.
        if (isFinishing()) {
            return;
        }
        audioErrorNoticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Builds the extras that getParam reads back; the keys in the two methods must stay identical.
     */
    public static Bundle initParam(String educationType,
                                   int problemType,
                                   ArrayList<String> questionIds,
                                   String problemId,
                                   boolean ifExercise,
                                   String exercisesCode,
                                   String exercisesName,
                                   String exercisesDifficulty,
                                   String exercisesGrade
    ) {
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


    /**
     * 获取传进来的参数
     */
    private void getParam() {
        // Missing string extras come back as null.
        educationType = getIntent().getStringExtra("educationType");
        problemId = getIntent().getStringExtra("problemId");
        exercisesCode = getIntent().getStringExtra("exercisesCode");
        exercisesName = getIntent().getStringExtra("exercisesName");
        exercisesDifficulty = getIntent().getStringExtra("exercisesDifficulty");
        exercisesGrade = getIntent().getStringExtra("exercisesGrade");
        // The int and boolean extras have defaults, unlike the string extras.
        problemType = getIntent().getIntExtra("problemType", ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习);
        ifExercise = getIntent().getBooleanExtra("ifExercise", false);
        // The list is copied element by element into the field, which is already allocated at
        // declaration.
        ArrayList<String> itemIds = getIntent().getStringArrayListExtra("questionIds");
        questionIds.clear();
        for (String s : itemIds) {
            questionIds.add(s);
        }
    }

    /**
     * 在这里调用findViewById，设置监听等
     */
    private void findView() {
        // Binds the views and sets the fixed title and the collection icon. It must run before
        // loadData, which changes the VIP banner's visibility.
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("艺考试题");
        iv_include_title_right = findViewById(R.id.iv_include_title_right);
        // The toggle starts with a background resource; setupCollection later sets its image to
        // the collected or uncollected icon.
        iv_include_title_right.setBackgroundResource(R.drawable.bg_question_collection);
        iv_include_title_right.setOnClickListener(this);
        vp_activity_zhongkao_question = findViewById(R.id.vp_activity_zhongkao_question);

        tv_activity_zhongkao_question_activity_index = findViewById(R.id.tv_activity_zhongkao_question_activity_index);
        tv_activity_zhongkao_question_activity_index_last = findViewById(R.id.tv_activity_zhongkao_question_activity_index_last);
        tv_activity_zhongkao_question_activity_index_next = findViewById(R.id.tv_activity_zhongkao_question_activity_index_next);
        iv_zhongkao_join_vip = findViewById(R.id.iv_zhongkao_join_vip);
        rl_join_vip_zhongkao = findViewById(R.id.rl_join_vip_zhongkao);
        iv_zhongkao_vip_close = findViewById(R.id.iv_zhongkao_vip_close);
        // The close button only hides the VIP banner for this screen.
        iv_zhongkao_vip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_join_vip_zhongkao.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 在这里初始化控件,设置监听等
     */
    private void initView() {
        // The index label and previous button start hidden; setupPagerIndex shows them once the
        // pager is built.
        tv_activity_zhongkao_question_activity_index.setVisibility(View.INVISIBLE);
        tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        // Both navigation buttons are routed to onClick.
        tv_activity_zhongkao_question_activity_index_last.setOnClickListener(this);
        tv_activity_zhongkao_question_activity_index_next.setOnClickListener(this);
    }

    /**
     * 在这里加载和更新界面数据等
     */
    private void loadData() {
        // Users without the stored art-VIP flag, which defaults to false, see the join banner.
        if (!SharePUtils.getInstence().getBooleanData(SPEnum.USER_ART_VIP.getKey(), false)) {
            rl_join_vip_zhongkao.setVisibility(View.VISIBLE);
            // The banner image is loaded as a drawable; if it decodes as a GIF, it is set on the
            // image view and played three times. A non-GIF result is not displayed.
            GlideApp.with(this)
                    .load(R.mipmap.join_vip)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            //判断是否是GifDrawable类型
                            if (resource instanceof GifDrawable) {
                                //强制转回GifDrawable
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                //设置循环次数
                                gifDrawable.setLoopCount(3);
                                //设置给ImageView
                                iv_zhongkao_join_vip.setImageDrawable(resource);
                                //开启动画
                                gifDrawable.start();
                            }

                        }
                    });
        } else {
            rl_join_vip_zhongkao.setVisibility(View.GONE);
        }
        // Shows the loading dialog; its dismissal is the first step of the response callback,
        // whether the request succeeds or fails.
        showLoadingDialog();
        CollegeQuestionPageModel model = new CollegeQuestionPageModel();
        // With no ids, the model keeps its default question ids and page size.
        if (questionIds != null && questionIds.size() > 0) {
            String[] strings = new String[questionIds.size()];
            for (int i = 0; i < questionIds.size(); i++) {
                strings[i] = questionIds.get(i);
            }
            model.setQuestionIds(strings);
            // The page size equals the number of ids, so every requested question comes back in a
            // single page.
            model.setPageSize(strings.length);
        }
        // The response is expected to hold an "items" array. A JSONException is only printed, in
        // which case loadCollection and setupViews do not run.
        HttpRequestUtil.mRequestInterface
                .queryCollegeQuestion(model)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            collegeQuestionList.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(responseModel);
                                // Deserialises the "items" array straight into the question model
                                // array with Gson.
                                ResultCollegeQuestionPageModel[] results = GsonUtil.getInstance().getGson().fromJson(jsonObject.optJSONArray("items").toString(), ResultCollegeQuestionPageModel[].class);
                                for (int i = 0; i < results.length; i++) {
                                    collegeQuestionList.add(results[i]);

                                }

                                // loadCollection is asynchronous, so setupViews runs first. The
                                // collection icon is set only when that later response arrives.
                                loadCollection();
                                // Builds the fragments and pager from the freshly filled list.
                                setupViews();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort(GaokaoCollectionQuestionActivity.this, "请求题目列表失败");
                        }
                    }
                });
    }


    /**
     * Requests the collection state of every id in questionIds, refills collectionList and
     * refreshes the toggle. It is also called after each add or remove, so the icon ends up
     * matching the server's answer.
     */
    private void loadCollection() {
        QuestionCollectionRemoveModel model = new QuestionCollectionRemoveModel();
        if (questionIds != null && questionIds.size() > 0) {
            for (int i = 0; i < questionIds.size(); i++) {
                // Wraps each id in a QuestionCollectionModel, the form the request model's list
                // holds.
                model.getQuestionIds().add(new QuestionCollectionModel(questionIds.get(i)));
            }
        }
        // The response body is expected to be a bare array of collection-state models.
        HttpRequestUtil.mRequestInterface
                .queryUserHasCollectionQuestions(model)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {
                            collectionList.clear();
                            try {
                                ResultCollectionStatueModel[] results = GsonUtil.getInstance()
                                        .getGson().fromJson(responseModel, ResultCollectionStatueModel[].class);
                                for (int i = 0; i < results.length; i++) {
                                    collectionList.add(results[i]);
                                }
                                // The toggle becomes visible only once the state is known, and
                                // setupCollection then picks the icon for the current question.
                                iv_include_title_right.setVisibility(View.VISIBLE);
                                setupCollection();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On error the toggle is hidden, so the user cannot act on an unknown
                            // state.
                            iv_include_title_right.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Finds the entry for the current question's id and shows the matching icon. If no entry
     * matches, the icon is left unchanged.
     */
    private void setupCollection() {
        for (int i = 0; i < collectionList.size(); i++) {
            // This assumes that collegeQuestionList has an item at currentIndex.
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
     * Maps each question to a fragment by subjectType, questionType and examField. Order matters:
     * the specific LISTENING_SOUND short-answer fields are matched before the generic
     * LISTENING_SOUND branch. A question with an empty type or matching no branch is skipped and
     * dropped from collegeQuestionList, so fragment positions stay in step with
     * collegeQuestionList positions.
     */
    private void setupViews() {
        fragmentList.clear();
        // Iterating over a copy lets the loop remove items from collegeQuestionList without a
        // concurrent-modification error.
        for (ResultCollegeQuestionPageModel resultCollegeQuestionPageModel : new ArrayList<>(collegeQuestionList)) {
            if (TextUtils.isEmpty(resultCollegeQuestionPageModel.getQuestionType())) {
                collegeQuestionList.remove(resultCollegeQuestionPageModel);
                continue;
            }
            // Interval-nature short answers get the interval choice fragment.
            if (resultCollegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND")
                    && resultCollegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && resultCollegeQuestionPageModel.getExamField().equals("IntervalNature")
            ) {
                GaokaoIntervalChoiceFragment fragment = new GaokaoIntervalChoiceFragment();
                fragment.setArguments(GaokaoIntervalChoiceFragment.initParam(resultCollegeQuestionPageModel));
                fragmentList.add(fragment);
                continue;
            }
            if (resultCollegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND")
                    && resultCollegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
                    && (resultCollegeQuestionPageModel.getExamField().equals("ThreeChordNature")
                    || resultCollegeQuestionPageModel.getExamField().equals("SevenChordNature"))
            ) {
                GaokaoShortAnswerAboutChordNatureFragment fragment = new GaokaoShortAnswerAboutChordNatureFragment();
                fragment.setArguments(GaokaoShortAnswerAboutChordNatureFragment.initParam(resultCollegeQuestionPageModel));
                fragmentList.add(fragment);
                continue;
            }
            // Other listening short answers are matched by exam field. Any field not listed here
            // falls through, and because "SHORT_ANSWER" contains neither "SINGLE" nor "MULTI", the
            // question is dropped at the end of the loop.
            if (resultCollegeQuestionPageModel.getSubjectType().equals("LISTENING_SOUND")
                    && resultCollegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
            ) {
                if (
                        resultCollegeQuestionPageModel.getExamField().equals("Single")
                                || resultCollegeQuestionPageModel.getExamField().equals("IntervalPitch")
                                || resultCollegeQuestionPageModel.getExamField().equals("ThreeChordPitch")
                                || resultCollegeQuestionPageModel.getExamField().equals("SevenChordPitch")) {
                    GaokaoListenChordFragment fragment = new GaokaoListenChordFragment();
                    fragment.setArguments(GaokaoListenChordFragment.initParam(resultCollegeQuestionPageModel));
                    fragmentList.add(fragment);
                    continue;
                } else if (resultCollegeQuestionPageModel.getExamField().equals("Phythmic")) {
                    // The rhythm field ("Phythmic") and the melody field both use
                    // GaokaoListenRhythmOrMelodyFragment.
                    GaokaoListenRhythmOrMelodyFragment fragment = new GaokaoListenRhythmOrMelodyFragment();
                    fragment.setArguments(GaokaoListenRhythmOrMelodyFragment.initParam(resultCollegeQuestionPageModel));
                    fragmentList.add(fragment);
                    continue;
                } else if (resultCollegeQuestionPageModel.getExamField().equals("Melody")) {
                    GaokaoListenRhythmOrMelodyFragment fragment = new GaokaoListenRhythmOrMelodyFragment();
                    fragment.setArguments(GaokaoListenRhythmOrMelodyFragment.initParam(resultCollegeQuestionPageModel));
                    fragmentList.add(fragment);
                    continue;
                } else if (resultCollegeQuestionPageModel.getExamField().equals("MelodyWriting")) {
                    GaokaoListenShortAnswerModeFragment fragment = new GaokaoListenShortAnswerModeFragment();
                    fragment.setArguments(GaokaoListenShortAnswerModeFragment.initParam(resultCollegeQuestionPageModel));
                    fragmentList.add(fragment);
                    continue;
                }
            }
            // Music-theory short answers are matched by exam field; an unlisted field falls
            // through and the question is dropped.
            if (resultCollegeQuestionPageModel.getSubjectType().equals("MUSIC_THEORY")
                    && resultCollegeQuestionPageModel.getQuestionType().equals("SHORT_ANSWER")
            ) {
                if (
                        resultCollegeQuestionPageModel.getExamField().equals("MelodyWriting")
                ) {
                    SpecialChoiceFragment fragment = new SpecialChoiceFragment();
                    fragment.setArguments(SpecialChoiceFragment.initParam(resultCollegeQuestionPageModel));
                    fragmentList.add(fragment);
                    continue;
                } else if (resultCollegeQuestionPageModel.getExamField().equals("WritingIntervalOrChord")
                        || resultCollegeQuestionPageModel.getExamField().equals("WritingSyllable")
                ) {
                    GaokaoStaffFragment fragment = new GaokaoStaffFragment();
                    fragment.setArguments(GaokaoStaffFragment.initParam(resultCollegeQuestionPageModel));
                    fragmentList.add(fragment);
                    continue;
                } else if (resultCollegeQuestionPageModel.getExamField().equals("RhythmicDuration")
                ) {
                    GaokaoStaffJieZouFragment fragment = new GaokaoStaffJieZouFragment();
                    fragment.setArguments(GaokaoStaffJieZouFragment.initParam(resultCollegeQuestionPageModel));
                    fragmentList.add(fragment);
                    continue;
                }
            }
            // Sight-singing questions get the recording fragment, whose results are adjusted later
            // by analyseAudio and audioFile.
            if (resultCollegeQuestionPageModel.getQuestionType().equals("SIGHT_SINGING")) {
                GaokaoAudioRecordFragment fragment = new GaokaoAudioRecordFragment();
                fragment.setArguments(GaokaoAudioRecordFragment.initParam(resultCollegeQuestionPageModel));
                fragmentList.add(fragment);
                continue;
            }
            // Matches by substring, so any question type containing "SINGLE" or "MULTI" becomes a
            // choice question.
            if (resultCollegeQuestionPageModel.getQuestionType().contains("SINGLE")
                    || resultCollegeQuestionPageModel.getQuestionType().contains("MULTI")) {
                GaoKaoChoiceFragment fragment = new GaoKaoChoiceFragment();
                fragment.setArguments(GaoKaoChoiceFragment.initParam(resultCollegeQuestionPageModel));
                fragmentList.add(fragment);
                continue;
            }
            // A question with no matching branch is removed so that the list stays aligned with
            // fragmentList.
            collegeQuestionList.remove(resultCollegeQuestionPageModel);
        }
        // Index labels and the notice are set for the starting page, which is currentIndex, zero
        // on first load.
        setupPagerIndex();
        setupNoticeShow(currentIndex);
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_activity_zhongkao_question.setAdapter(adapter);
        // Keeps up to 20 pages on each side alive. With more than 41 questions, pages further away
        // can be destroyed and rebuilt by the adapter.
        vp_activity_zhongkao_question.setOffscreenPageLimit(20);
        // A new listener is added each time setupViews runs; the page-selected steps below run in
        // order.
        vp_activity_zhongkao_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every fragment is stopped before the page changes, so audio playback or
                // recording does not carry over to the next question.
                for (BaseFragment fragment : fragmentList) {
                    ((GaokaoBaseFragment) fragment).dismissFragmentStop();
                }
                // currentIndex must be updated before the three refresh calls that read it.
                currentIndex = position;
                setupPagerIndex();
                setupNoticeShow(currentIndex);
                // Refreshes the collection icon for the newly selected question from the cached
                // collectionList.
                setupCollection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the earphone notice for questions whose file needs listening. Sight-singing questions
     * show it whenever they have a file, and so do files with one of the listed audio extensions.
     * Score files (".xml" or ".staff") show it only for LISTENING_SOUND or MUSIC_APPRECIATION
     * subjects. For example, a file named "q.mid" matches ".mid" and shows the notice. Any
     * exception, such as an out-of-range position, is swallowed.
     */
    private void setupNoticeShow(int position) {
        try {
            // A question without a file never shows the notice.
            if (TextUtils.isEmpty(collegeQuestionList.get(position).getFileUrl())) {
                return;
            }
            // A sight-singing question with a file shows the notice regardless of the file's
            // extension.
            if (collegeQuestionList.get(position).getQuestionType().equals("SIGHT_SINGING")) {
                showNoticePop();
            } else if (collegeQuestionList.get(position).getFileUrl().endsWith(".mp3")
                    || collegeQuestionList.get(position).getFileUrl().endsWith(".wma")
                    || collegeQuestionList.get(position).getFileUrl().endsWith(".rm")
                    || collegeQuestionList.get(position).getFileUrl().endsWith(".wav")
                    || collegeQuestionList.get(position).getFileUrl().endsWith(".midi")
                    || collegeQuestionList.get(position).getFileUrl().endsWith(".mid")
                    || collegeQuestionList.get(position).getFileUrl().endsWith(".ape")
                    || collegeQuestionList.get(position).getFileUrl().endsWith(".flac")
            ) {
                showNoticePop();
            } else if (
                    collegeQuestionList.get(position).getFileUrl().endsWith(".xml")
                            || collegeQuestionList.get(position).getFileUrl().endsWith(".staff")) {
                // Score files show the notice only for the listening and appreciation subjects.
                if (
                        collegeQuestionList.get(position).getSubjectType().equals("LISTENING_SOUND")
                                || collegeQuestionList.get(position).getSubjectType().equals("MUSIC_APPRECIATION")) {
                    showNoticePop();
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Updates the "n/total" label and the previous and next buttons from currentIndex and
     * fragmentList.size(). For example, with 5 fragments at index 2 the label reads "3/5" and the
     * next button reads "下一题". At index 4 it reads "5/5" and the next button switches to the
     * submit style.
     */
    private void setupPagerIndex() {
        // With zero or one fragment there is nowhere to page to, so the label and previous button
        // are hidden.
        if (fragmentList.size() <= 1) {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.INVISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index.setVisibility(View.VISIBLE);
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }
        //第一题时隐藏上一题按钮
        if (currentIndex == 0) {
            // This overrides the check above: the previous button is hidden on the first page and
            // shown on every other page.
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.INVISIBLE);
        } else {
            tv_activity_zhongkao_question_activity_index_last.setVisibility(View.VISIBLE);
        }
        // Shows a one-based position over the fragment count.
        tv_activity_zhongkao_question_activity_index.setText((currentIndex + 1) + "/" + fragmentList.size());

        // On the last page, or when there are no fragments at all, the next button becomes the
        // white-text submit button.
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
     * Handles the previous, next and submit buttons and the collection toggle. Moving the pager
     * fires onPageSelected, which updates currentIndex and the labels.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_zhongkao_question_activity_index_last) {
            // Pages back only when a previous page exists; otherwise a toast is shown.
            if (fragmentList.size() > 0 && currentIndex - 1 >= 0) {
                vp_activity_zhongkao_question.setCurrentItem(currentIndex - 1, true);
            } else {
                ToastUtils.showShort(this, "没有更多啦");
            }
        } else if (v.getId() == R.id.tv_activity_zhongkao_question_activity_index_next) {
            // Advances when a next page exists. Otherwise, with at least one fragment, the click
            // submits.
            if (fragmentList.size() > 0 && currentIndex + 1 < fragmentList.size()) {
                vp_activity_zhongkao_question.setCurrentItem(currentIndex + 1, true);
            } else if (fragmentList.size() > 0) {
                // Submission is blocked while any fragment reports that it is not ready, and the
                // toast asks the user to stop recording first.
                for (BaseFragment fragment : fragmentList) {
                    if (!((GaokaoBaseFragment) fragment).isReady()) {
                        ToastUtils.showShort(GaokaoCollectionQuestionActivity.this, "请停止录音后再提交");
                        return;
                    }
                }
                // The upload counter must be reset before uploadFile, because each finished upload
                // increments it and the batch is sent when it reaches the fragment count.
                count = 0;
                if (currentIndex + 1 >= fragmentList.size()) {
                    // Exercise mode creates an exercise record first and uses its returned id as
                    // problemId. Otherwise the problemId from the intent is used directly.
                    if (ifExercise) {
                        showLoadingDialog();
                        // The exercise config decides the picture-visibility flag passed to
                        // exercisesAdd.
                        HttpRequestUtil.mRequestInterface
                                .studentExerciseConfig()
                                .enqueue(new BaseDataIsStringCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        if (!isError) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseModel);
                                                // A missing "visible" field counts as true.
                                                boolean showPic = jsonObject.optBoolean("visible", true);
                                                showLoadingDialog();
                                                // Only the first question id is sent, together with
                                                // the exercise details and the 高考 grade constant.
                                                HttpRequestUtil.mRequestInterface.exercisesAdd(questionIds.get(0), exercisesCode, exercisesName, exercisesDifficulty, ReadOverStudentTaskResultActivity.GRADE_高考, showPic)
                                                        .enqueue(new BaseDataIsStringCallback() {
                                                            @Override
                                                            public void responseInfo(boolean isError, String url, String responseModel) {
                                                                if (!isError) {
                                                                    // The response body string itself becomes the
                                                                    // problemId used in the answer batch and on the
                                                                    // result screen.
                                                                    problemId = responseModel;
                                                                    uploadFile();
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                    ToastUtils.showShort(GaokaoCollectionQuestionActivity.this, responseModel);
                                                                }
                                                            }
                                                        });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // If the config is not valid JSON, the record is
                                                // still created, with the picture flag set to false.
                                                HttpRequestUtil.mRequestInterface.exercisesAdd(questionIds.get(0), exercisesCode, exercisesName, exercisesDifficulty, ReadOverStudentTaskResultActivity.GRADE_高考, false)
                                                        .enqueue(new BaseDataIsStringCallback() {
                                                            @Override
                                                            public void responseInfo(boolean isError, String url, String responseModel) {
                                                                if (!isError) {
                                                                    problemId = responseModel;
                                                                    uploadFile();
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                    ToastUtils.showShort(GaokaoCollectionQuestionActivity.this, responseModel);
                                                                }
                                                            }
                                                        });
                                            }
                                        } else {
                                            dismissLoadingDialog();
                                            ToastUtils.showShort(GaokaoCollectionQuestionActivity.this, responseModel);
                                        }
                                    }
                                });

                    } else {
                        // Non-exercise submissions skip the record step and start the uploads
                        // straight away.
                        showLoadingDialog();
                        uploadFile();
                    }
                }
            } else {
                ToastUtils.showShort(this, "没有更多啦");
            }
        } else if (v.getId() == R.id.tv_activity_zhongkao_question_activity_notice) {

        } else if (v.getId() == R.id.iv_include_title_right) {
            // The toggle acts only when the current question has an entry in collectionList;
            // before the first collection response arrives, the click does nothing.
            for (int i = 0; i < collectionList.size(); i++) {
                if (collegeQuestionList.get(currentIndex).getId().equals(collectionList.get(i).getQuestionId())) {
                    if (collectionList.get(i).isHasCollection()) {
                        // The icon is flipped before the request is sent. loadCollection in the
                        // callback then resets it to whatever the server reports.
                        iv_include_title_right.setImageResource(R.mipmap.ic_question_uncollect);
                        QuestionCollectionRemoveModel model = new QuestionCollectionRemoveModel();
                        model.getQuestionIds().add(new QuestionCollectionModel(collegeQuestionList.get(currentIndex).getId()));
                        // Removes the collection for just the current question.
                        HttpRequestUtil.mRequestInterface
                                .removeQuestionCollection(model)
                                .enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        // Posts the event and reloads the state whether or not the
                                        // request succeeded.
                                        EventBus.getDefault().post(new QuestionCollectionEvent());
                                        loadCollection();
                                    }
                                });
                    } else {
                        // Adds the collection, shows the collected icon and plays the add
                        // animation before sending the request.
                        iv_include_title_right.setImageResource(R.mipmap.ic_question_collected);
                        iv_include_title_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.question_collect_add_anim));
                        HttpRequestUtil.mRequestInterface
                                .addQuestionCollection(new QuestionCollectionAddModel(collegeQuestionList.get(currentIndex).getDifficulty()
                                        , ReadOverStudentTaskResultActivity.GRADE_高考
                                        , collegeQuestionList.get(currentIndex).getQuestionType()
                                        , collegeQuestionList.get(currentIndex).getId()
                                        , collegeQuestionList.get(currentIndex).getTitle()))
                                .enqueue(new BaseCallback() {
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
     * Question ids from the submitted batch, in fragment order, carried by QuestionBatchEvent
     * after a successful upload.
     */
    String[] eventPostQuestionIds;

    /**
     * Collects one answer per fragment, in pager order. A fragment without an answer contributes
     * an empty QuestionAnswer, so the list length always equals fragmentList.size().
     */
    private AnswerBatchModel batchAnswer() {
        AnswerBatchModel model = new AnswerBatchModel();
        model.setIfExercise(ifExercise);
        model.setProblemId(problemId);
        model.setAnswerList(new ArrayList<>());
        // getAnswer is called twice per fragment: once for the null test and once to add the
        // answer.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (((GaokaoBaseFragment) fragmentList.get(i)).getAnswer() != null) {
                model.getAnswerList().add(((GaokaoBaseFragment) fragmentList.get(i)).getAnswer());
            } else {
                model.getAnswerList().add(new QuestionAnswer());
            }
        }
        return model;
    }


    /**
     * Number of fragments whose upload has finished in the current submission; it is reset in
     * onClick before each submit.
     */
    private int count = 0;

    /**
     * Starts an upload on every fragment. The batch is sent from the callback whose increment
     * brings count to fragmentList.size(). If any fragment reports a failure, count never reaches
     * the total for this submission, so the batch is not sent and the user sees "提交作答失败".
     */
    private void uploadFile() {
        // The callbacks share the single count field, which is why onClick must reset it before
        // this runs.
        for (int i = 0; i < fragmentList.size(); i++) {
            ((GaokaoBaseFragment) fragmentList.get(i)).uploadFile(new FileUploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish(String fileUrl) {
                    // Only the callback whose increment makes count equal the number of fragments
                    // builds and sends the batch.
                    count++;
                    if (count == fragmentList.size()) {
                        AnswerBatchModel answerBatchModel = batchAnswer();
                        // The ids are read from the built answers, so they follow fragment order.
                        eventPostQuestionIds = new String[answerBatchModel.getAnswerList().size()];
                        for (int i = 0; i < answerBatchModel.getAnswerList().size(); i++) {
                            eventPostQuestionIds[i] = answerBatchModel.getAnswerList().get(i).getQuestionId();
                        }
                        // The loading dialog is dismissed in the callback whether the upload
                        // succeeds or fails.
                        HttpRequestUtil.mRequestInterface
                                .uploadAnswerBatch(answerBatchModel)
                                .enqueue(new BaseCallback() {
                                    @Override
                                    public void responseInfo(boolean isError, String url, String responseModel) {
                                        dismissLoadingDialog();
                                        if (!isError) {
                                            // Other screens are notified which questions were
                                            // answered before this screen is replaced by the
                                            // result screen.
                                            EventBus.getDefault().post(new QuestionBatchEvent(eventPostQuestionIds));
                                            // The result screen receives problemId, problemType
                                            // and the stored user id, which defaults to an empty
                                            // string.
                                            startActivity(new Intent(GaokaoCollectionQuestionActivity.this, GaokaoCollectionReadOverStudentTaskResultActivity.class)
                                                    .putExtras(GaokaoCollectionReadOverStudentTaskResultActivity.initParam(problemId
                                                            , problemType
                                                            , SharePUtils.getInstence().getStringData(GaokaoCollectionQuestionActivity.this, SPEnum.USER_ID.getKey(), "")))
                                            );
                                            // Finishing removes the quiz from the back stack after
                                            // a successful submit.
                                            finish();
                                        } else {
                                            ToastUtils.showShort(GaokaoCollectionQuestionActivity.this, "提交作答失败");
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onFail(String errorInfo) {
                    // A single failed upload ends the submit attempt with a toast; the user can
                    // tap submit again, which resets count.
                    dismissLoadingDialog();
                    ToastUtils.showShort(GaokaoCollectionQuestionActivity.this, "提交作答失败");
                }
            });
        }
    }

    /**
     * Earphone reminder shown by setupNoticeShow. It is skipped when the user has chosen to ignore
     * it, and the stored preference defaults to true, meaning show.
     */
    private void showNoticePop() {
        // Once created, the popup is never shown again during this activity; each later call only
        // dismisses it.
        if (noticePop != null) {
            noticePop.dissmiss();
            return;
        }
        boolean isNeedShow = SharePUtils.getInstence().getBooleanData(this, SPEnum.QUESTION_EARPHONE_NOTICE.getKey(), true);
        if (!isNeedShow) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_student_question_notice, null);
        TextView tv_pop_student_question_notice_ok = contentView.findViewById(R.id.tv_pop_student_question_notice_ok);
        TextView tv_pop_student_question_notice_ignore = contentView.findViewById(R.id.tv_pop_student_question_notice_ignore);
        tv_pop_student_question_notice_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePop.dissmiss();
            }
        });
        tv_pop_student_question_notice_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Ignore" stores false in the preference, so later calls return early at the
                // check above, including in future sessions.
                SharePUtils.getInstence().putBooleanData(GaokaoCollectionQuestionActivity.this, SPEnum.QUESTION_EARPHONE_NOTICE.getKey(), false);
                noticePop.dissmiss();
            }
        });
        // The popup is not attached while the activity is finishing, so noticePop stays null in
        // that case.
        if (isFinishing()) {
            return;
        }
        // Full-screen popup anchored at the bottom of the root layout, like the audio popups.
        noticePop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight())
                .create()
                .showAtLocation(findViewById(R.id.rl_activity_zhongkao_question_activity), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives recording results on the main thread. A file starts the token-and-recognition
     * chain, but only when the session has exactly one fragment. A null file means the recording
     * failed: the error popup is shown and the sight-singing fragments are reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audioFile(AudioRecordFileEvent event) {
        if (event.getFile() != null) {
            // Sessions with more than one fragment skip the speech check, so those recordings are
            // kept unchecked.
            if (fragmentList.size() == 1) {
                getBaiduAccessToken(event.getFile());
            }
        } else {
            // Marks every sight-singing fragment as failed with an empty file name, after showing
            // the error popup.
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
