/*
 * Shows the detail of one college question, fetched by the id passed in the intent. On init it
 * registers with EventBus, shows a VIP dialog, reads the extras and requests the question detail.
 * On success it fills the title, renders the downloaded question file and lists the options of
 * choice questions. The file is rendered by its extension and subject type as an image, an audio
 * player, sheet music, or sheet music converted to a MIDI file and played. Playback is capped by
 * playCount, and a Handler loop redraws a progress bar every 50 ms. A BuyVipSuccessEvent opens the
 * answering screen for this question and closes this one.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.dialog.ShareDailogUtils;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.event.BuyVipSuccessEvent;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoQuestionActivity;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on BaseActivity to inflate getContentView() and then call init(); every view field below
 * stays null until findView runs from init.
 */
public class StudentCollageDetailActivity extends BaseActivity{

    /**
     * Sent as the only argument of the detail request, and wrapped in a one-element list when the
     * answering screen is opened after a VIP purchase.
     */
    private String questionId;
    private String flag; // 传给vip弹窗的标记

    /**
     * Shared by setupStaffView and setupStaffAndAudioView: each background thread assigns a new
     * instance, and the UI Runnable reads the field when it runs, not a local copy.
     */
    MidiOptions midioption;

    TextView tvTitle;

    /**
     * These four values are not used for display here; they are forwarded unchanged to
     * GaokaoQuestionActivity.initParam in onMessageEvent.
     */
    private String exercisesCode; // 练习编号
    private String exercisesName; // 练习名称
    private String exercisesDifficulty; // 练习难度
    private String exercisesGrade; // 所在年级

    /**
     * Callers put this Bundle into the launching Intent; the keys must match the ones initParam
     * reads, or the fields end up null.
     */
    public static Bundle getParam(String questionId, String flag, String exercisesCode, String exercisesName, String exercisesDifficulty, String exercisesGrade) {
        Bundle bundle = new Bundle();
        bundle.putString("questionId", questionId);
        bundle.putString("flag", flag);
        bundle.putString("exercisesCode", exercisesCode);
        bundle.putString("exercisesName", exercisesName);
        bundle.putString("exercisesDifficulty", exercisesDifficulty);
        bundle.putString("exercisesGrade", exercisesGrade);
        return bundle;
    }
    /**
     * getStringExtra returns null for any key the caller did not supply, so each field can be null
     * if the activity was started without getParam.
     */
    private void initParam() {
        questionId = getIntent().getStringExtra("questionId");
        flag = getIntent().getStringExtra("flag");
        exercisesCode = getIntent().getStringExtra("exercisesCode");
        exercisesName = getIntent().getStringExtra("exercisesName");
        exercisesDifficulty = getIntent().getStringExtra("exercisesDifficulty");
        exercisesGrade = getIntent().getStringExtra("exercisesGrade");
    }
    TextView tv_consume_stem;
    /**
     * Assigned only when the detail request succeeds; setTitleView, setupAnswerView, the audio
     * click handlers and the staff helpers all read it, so none of them may run before loadData's
     * success branch.
     */
    ResultCollegeQuestionPageModel resultCollegeQuestionModel;
    @Override
    protected int getContentView() {
        return R.layout.activity_student_collage_detail;
    }

    /**
     * Order matters: findView must bind the views before initView touches tvTitle, and initParam
     * must set questionId before initView triggers the request that uses it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        findView();
        initParam();
        initView();
    }

    /**
     * Pairs with the register call in init so the bus no longer delivers events to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * After a VIP purchase, starts GaokaoQuestionActivity with a list holding only this question
     * and the forwarded exercise fields, then finishes so Back does not return to this detail
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //用于订阅事件，在主线程中执行
    public void onMessageEvent(BuyVipSuccessEvent buyVipSuccessEvent) {
        ArrayList<String> idList = new ArrayList<>();
        idList.add(questionId);
        startActivity(new Intent(StudentCollageDetailActivity.this, GaokaoQuestionActivity.class).putExtras(GaokaoQuestionActivity.initParam("高考",
                ReadOverStudentTaskResultActivity.PROBLEM_TYPE_自主练习, idList, "", true, exercisesCode, exercisesName, exercisesDifficulty, exercisesGrade)));
        finish();
    }
    /**
     * Shows the VIP dialog as soon as the activity initializes; its listener only reacts to the
     * img_join button, which routes to "/introduction/vip" through ARouter, and ignores other
     * clicks.
     */
    private void findView() {
        ShareDailogUtils.showVipDailog(StudentCollageDetailActivity.this, flag, new ShareDailogUtils.DealLitener() {
            @Override
            public void dealClick(View view) {
                if (view.getId() == R.id.img_join) {
                    ARouter.getInstance().build("/introduction/vip").navigation();
                }
            }
        });
        tvTitle = findViewById(R.id.tvTitle);
        tv_consume_stem = findViewById(R.id.tv_consume_stem);
        // Tapping this text opens the same VIP route as the dialog's join button.
        tv_consume_stem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/introduction/vip").navigation();
            }
        });
        tv_read_over_question_detail_title = findViewById(R.id.tv_read_over_question_detail_title);
        ll_read_over_question_detail_question = findViewById(R.id.ll_read_over_question_detail_question);
        ll_read_over_question_detail_answer = findViewById(R.id.ll_read_over_question_detail_answer);
    }
    /**
     * Holds the question title; setTitleView may later replace its text with a span that embeds
     * the question image.
     */
    TextView tv_read_over_question_detail_title;
    /**
     * Container for the rendered question file; every renderer clears it or appends to it.
     */
    LinearLayout ll_read_over_question_detail_question;
    /**
     * Container for the choice rows built by setupAnswerView.
     */
    LinearLayout ll_read_over_question_detail_answer;
    /**
     * Sets the header text, then starts the network request; all remaining rendering happens in
     * the request callback.
     */
    private void initView() {
        tvTitle.setText("题目详情");
        loadData();
    }

    /**
     * The callback dismisses the loading dialog for both outcomes. On success it parses the JSON
     * with the shared Gson into resultCollegeQuestionModel and renders title then options; on
     * error it only shows a toast and leaves both containers as they were.
     */
    private void loadData() {
        HttpRequestUtil.mRequestInterface.getCollegeQuestionDetail(questionId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    resultCollegeQuestionModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollegeQuestionPageModel.class);
                    {
                        setTitleView();
                        setupAnswerView();
                    }
                } else {
                    // 获取题目详情
                    ToastUtils.showShort(StudentCollageDetailActivity.this, "获取题目详情失败");
                }
            }
        });
    }

    /**
     * Shows the title, or hides it when it is blank after trim; a non-blank title gets an extra
     * trailing newline. If the question has a file URL, it downloads it into FileManager.PATH_试题
     * and picks a renderer on the UI thread from the local path and the question's fields.
     */
    public void setTitleView() {
        // getTitle() is dereferenced without a null check, so the model must always carry a title
        // string.
        if (resultCollegeQuestionModel.getTitle().trim().length() <= 0) {
            tv_read_over_question_detail_title.setText("");
            tv_read_over_question_detail_title.setVisibility(View.GONE);
        } else {
            tv_read_over_question_detail_title.setText(resultCollegeQuestionModel.getTitle() + "\n");
            tv_read_over_question_detail_title.setVisibility(View.VISIBLE);
        }
        // With no file URL nothing is downloaded and the question container keeps whatever it
        // already holds.
        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileUrl())) {
            FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onFinish(String path) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears earlier content first; question types containing "BEHIND"
                            // then return, leaving the container empty.
                            ll_read_over_question_detail_question.removeAllViews();
                            if (resultCollegeQuestionModel.getQuestionType().contains("BEHIND")) {
                                return;
                            }
                            // The match is on the local download path and is case-sensitive, so
                            // for example "a.png" is treated as an image while "A.PNG" falls
                            // through to the subject-type branches.
                            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp")
                                    || path.endsWith(".png") || path.endsWith(".gif")) {
                                // An inline image is used only when the title holds a newline
                                // followed by four spaces and is non-blank; otherwise the picture
                                // goes below as its own ImageView, centered-inside only when the
                                // title has text.
                                if (resultCollegeQuestionModel.getTitle().contains("\n    ")
                                        && resultCollegeQuestionModel.getTitle().trim().length() > 0) {
                                    GlideApp.with(getApplicationContext()).asDrawable().load(path)
                                            .into(new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource,
                                                                            @Nullable Transition<? super Drawable> transition) {
                                                    // The first "\n    " in the title becomes the
                                                    // four-character marker "&&&&", and the image span
                                                    // covers exactly those four characters (indexOf to
                                                    // indexOf + 4). Only the first marker gets the
                                                    // picture. Any later ones stay as line breaks.
                                                    String content = resultCollegeQuestionModel.getTitle().replaceFirst("\n    ", "&&&&");
                                                    SpannableString spannableString = new SpannableString(content);
                                                    // Width is capped at the container's measured width,
                                                    // height stays intrinsic: with a 600 px container
                                                    // and an 800x300 image the bounds become 600x300,
                                                    // while a 400x300 image keeps 400x300.
                                                    resource.setBounds(0,
                                                            0,
                                                            ll_read_over_question_detail_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_read_over_question_detail_question.getMeasuredWidth() : resource.getIntrinsicWidth(),
                                                            resource.getIntrinsicHeight());
                                                    spannableString.setSpan(new ImageSpan(resource),
                                                            content.indexOf("&&&&"),
                                                            content.indexOf("&&&&") + 4,
                                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    // Replaces the plain title set earlier (with its
                                                    // trailing newline) by the spanned text.
                                                    tv_read_over_question_detail_title.setText(spannableString);
                                                }
                                            });
                                } else {
                                    if (resultCollegeQuestionModel.getTitle().trim().length() > 0) {
                                        setupPicView(true, ll_read_over_question_detail_question, path);
                                    } else {
                                        setupPicView(false, ll_read_over_question_detail_question, path);
                                    }
                                }
                            } else if (path.endsWith(".mp3") || path.endsWith(".wma")
                                    || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid")
                                    || path.endsWith(".ape") || path.endsWith(".flac")) {
                                setupAudioView(ll_read_over_question_detail_question, path);
                            }
                            else if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND")
                                    || resultCollegeQuestionModel.getSubjectType().equals("MUSIC_APPRECIATION")) {
                                setupStaffParseMidiView(path);
                            }
                            else if (resultCollegeQuestionModel.getSubjectType().equals("SIGHT_SINGING")) {
                                setupStaffAndAudioView(ll_read_over_question_detail_question, path);
                            }
                            else {
                                setupStaffView(ll_read_over_question_detail_question, path);
                            }
                        }
                    });
                }

                // Download failure, start and progress are ignored, so on failure the question
                // area stays as it was.
                @Override
                public void onFail(String error) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }
    /**
     * Parses the MusicXML file on a new thread, then on the UI thread replaces llParent's content
     * with the appendix image if its URL ends in an image extension, or otherwise with the drawn
     * sheet. No audio view is added here.
     */
    private void setupStaffAndAudioView(LinearLayout llParent, String path) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Parsing runs off the main thread; only view changes are posted back through
                // runOnUiThread.
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(stream));
                // Options used for display: a single staff, no piano, blue and green shading and
                // vertical scrolling.
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If parsing yields nothing, the method returns before removeAllViews, so
                        // the previous content of llParent stays visible.
                        if (smq == null || smq.getSymbols() == null
                                || smq.getSymbols().size() <= 0) {
                            return;
                        }
                        llParent.removeAllViews();
                        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileAppendixUrl())
                                && (resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpg")
                                || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpeg")
                                || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".bmp")
                                || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".png")
                                || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".gif"))) {
                            // The appendix URL is handed directly to Glide instead of being
                            // downloaded through FileManager first.
                            setupPicView(true, llParent, resultCollegeQuestionModel.getFileAppendixUrl());
                        } else {
                            SheetViewNew svn = new SheetViewNew(StudentCollageDetailActivity.this, midioption, smq);
                            // The sheet's minimum height becomes the fixed layout height, while
                            // the width wraps its content.
                            int dp = svn.GetMinHeight();
                            LinearLayout.LayoutParams param_sheet = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    dp);
                            svn.setLayoutParams(param_sheet);
                            llParent.addView(svn);
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * isCenterInside only decides whether to use CENTER_INSIDE. Without it, the ImageView's default scale
     * type applies. The image is loaded asynchronously after the view has been added.
     */
    private void setupPicView(boolean isCenterInside, LinearLayout llParent, String path) {
        ImageView iv = new ImageView(StudentCollageDetailActivity.this);
        if (isCenterInside) {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // addView creates default params; the setLayoutParams call right after replaces them with
        // the WRAP_CONTENT pair.
        llParent.addView(iv);
        iv.setLayoutParams(param);
        GlideApp.with(getApplicationContext())
                .load(path)
                .into(iv);
    }

    /**
     * Passed as the last argument of ParseToMidiFile.WriteEvents when a sheet is converted to
     * MIDI.
     */
    int PRON = 960;
    /**
     * One budget shared by every audio view on the screen and by both click targets of each: it
     * starts at 3, each accepted click takes one, and at 0 a click only shows a toast. Nothing
     * restores it.
     */
    private int playCount = 3;
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    /**
     * The single player for the whole screen; each new play stops and releases the previous one,
     * and stopPlayer sets it back to null.
     */
    public MediaPlayer m_player = null;
    /**
     * Inflates one player row, wires the text and its container to the same play logic, and
     * appends the row to llParent. The three view fields are overwritten on every call, so the
     * progress loop always drives the most recently added row.
     */
    private void setupAudioView(LinearLayout llParent, String path) {
        View audio_layout = LayoutInflater.from(StudentCollageDetailActivity.this).inflate(R.layout.layout_audio_play_progress,
                null);
        tv_layout_audio_play_progress = audio_layout.findViewById(ltd.hyct.readoveruilibrary.R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = audio_layout.findViewById(ltd.hyct.readoveruilibrary.R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = audio_layout.findViewById(ltd.hyct.readoveruilibrary.R.id.view_layout_audio_play_progress);
        // The label shows the plays still left, for example "播放(3)" before the first click.
        tv_layout_audio_play_progress.setText("播放(" + playCount + ")");
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playCount > 0) {
                    // 播放时禁用播放按钮，防止重复点击
                    tv_layout_audio_play_progress.setEnabled(false);
                    rl_layout_audio_play_progress.setEnabled(false);
                    // The count drops before any playback is attempted, so a play that then fails
                    // to prepare still uses one of the plays.
                    playCount--;
                    tv_layout_audio_play_progress.setText("播放(" + playCount + ")");
                    try {
                        // Without a standard note (empty or "NONE") the file plays directly;
                        // otherwise the bundled R.raw.standnote plays first and the file starts
                        // from its completion callback.
                        if (TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote())
                                || resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                            // Releasing the old player and cancelling queued ticks first keeps two
                            // players or two progress loops from running at once.
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            m_player = new MediaPlayer();
                            m_player.setDataSource(path);
                            // prepare() is synchronous and runs on the main thread here, so the
                            // click blocks until the data source is ready.
                            m_player.prepare();
                            m_player.start();
                            // When the file ends, the tick loop stops and the bar is set to full
                            // width instead of the last computed fraction.
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    handler.removeMessages(REFRESH_PROGRESS);
                                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                    rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    view_layout_audio_play_progress.setLayoutParams(rl);
                                }
                            });
                            // The controls are re-enabled as soon as playback starts, so clicking
                            // again restarts from the beginning and uses another play.
                            tv_layout_audio_play_progress.setEnabled(true);
                            rl_layout_audio_play_progress.setEnabled(true);
                            // Sends the first tick; handleMessage then re-queues itself every 50
                            // ms.
                            handler.sendEmptyMessage(REFRESH_PROGRESS);
                        } else {
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            // MediaPlayer.create returns an already prepared player, so start can
                            // follow directly; the controls stay disabled until the standard note
                            // finishes.
                            m_player = MediaPlayer.create(StudentCollageDetailActivity.this, R.raw.standnote);
                            m_player.start();
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Runs the same steps as the direct branch, now for the
                                    // question file; any exception here is swallowed silently.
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
                                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                view_layout_audio_play_progress.setLayoutParams(rl);
                                            }
                                        });
                                        tv_layout_audio_play_progress.setEnabled(true);
                                        rl_layout_audio_play_progress.setEnabled(true);
                                        handler.sendEmptyMessage(REFRESH_PROGRESS);
                                    } catch (Exception e) {
                                    }
                                }
                            });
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
                } else {
                    ToastUtils.showShort(StudentCollageDetailActivity.this, "已经没有播放次数啦");
                }
            }
        });
        // Click on the surrounding container, with logic identical to the text label's listener,
        // including the shared playCount.
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playCount > 0) {
                    // 播放时禁用播放按钮，防止重复点击
                    tv_layout_audio_play_progress.setEnabled(false);
                    rl_layout_audio_play_progress.setEnabled(false);
                    playCount--;
                    tv_layout_audio_play_progress.setText("播放(" + playCount + ")");
                    try {
                        if (TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote())
                                || resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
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
                                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                    rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    view_layout_audio_play_progress.setLayoutParams(rl);
                                }
                            });
                            tv_layout_audio_play_progress.setEnabled(true);
                            rl_layout_audio_play_progress.setEnabled(true);
                            handler.sendEmptyMessage(REFRESH_PROGRESS);
                        } else {
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            m_player = MediaPlayer.create(StudentCollageDetailActivity.this, R.raw.standnote);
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
                                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                view_layout_audio_play_progress.setLayoutParams(rl);
                                            }
                                        });
                                        tv_layout_audio_play_progress.setEnabled(true);
                                        rl_layout_audio_play_progress.setEnabled(true);
                                        handler.sendEmptyMessage(REFRESH_PROGRESS);
                                    } catch (Exception e) {
                                    }
                                }
                            });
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
                } else {
                    ToastUtils.showShort(StudentCollageDetailActivity.this, "已经没有播放次数啦");
                }
            }
        });
        llParent.addView(audio_layout);
    }

    /**
     * Message code used both to queue ticks and to find and cancel them.
     */
    private int REFRESH_PROGRESS = 0;
    View view_layout_audio_play_progress;
    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * thread that builds the activity. Each message resizes the progress bar from the player's
     * position and queues the next message, forming a loop that only removeMessages stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Integer percentage: position 30000 ms of 120000 ms gives 3000000 / 120000 = 25; when
            // the duration reports 0 the divisor is 9999 instead.
            float per = m_player.getDuration() == 0 ? m_player.getCurrentPosition() * 100 / 9999 : m_player.getCurrentPosition() * 100 / m_player.getDuration();
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            // The bar width is that percentage of the container's measured width, for example 25%
            // of 400 px gives 100 px.
            rl.width = (int) (rl_layout_audio_play_progress.getMeasuredWidth() * per / 100);
            view_layout_audio_play_progress.setLayoutParams(rl);
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
        }
    };
    /**
     * Like setupStaffAndAudioView but always draws the sheet; used for question files and for
     * option files inside a choice row.
     */
    private void setupStaffView(LinearLayout llParent, String path) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(stream));
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (smq == null || smq.getSymbols() == null
                                || smq.getSymbols().size() <= 0) {
                            return;
                        }
                        llParent.removeAllViews();
                        SheetViewNew svn = new SheetViewNew(StudentCollageDetailActivity.this, midioption, smq);
                        int dp = svn.GetMinHeight();
                        LinearLayout.LayoutParams param_sheet = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                dp);
                        svn.setLayoutParams(param_sheet);
                        llParent.addView(svn);
                    }
                });
            }
        }.start();
    }

    /**
     * Parses the MusicXML file on a new thread. Listening-sound questions with an audio URL
     * download that audio and show a player for it; otherwise the parsed sheet is written to a
     * MIDI file, which then gets the player.
     */
    private void setupStaffParseMidiView(String path) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(stream));
                if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND")
                        && !TextUtils.isEmpty(resultCollegeQuestionModel.getAudioFileUrl())) {
                    // The parsed sheet is not used on this branch; only the separately downloaded
                    // audio is played.
                    FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getAudioFileUrl(),
                            FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onFinish(final String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupAudioView(ll_read_over_question_detail_question, path);
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                } else {
                    // The name runs from the last "/" (included) to the first ".": for
                    // "/sdcard/q/abc.xml" it is "/abc", giving abc_audio.mid under PATH_試題.
                    File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null file means the conversion failed, and then no player is
                            // added.
                            if (midFile != null) {
                                setupAudioView(ll_read_over_question_detail_question, midFile.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Leaving the screen stops playback and the progress loop; playCount is not given back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlayer();
    }

    // 解析为mid音频文件
    public File ParseSmqToMidi(SheetMusicQuestion sq, String fileName) {
        try {
            ArrayList<ArrayList<MidiEvent>> midi_events = ParseToMidiFile
                    .ParseSymbolToMidiEvent(sq);
            File mMidiPlayFile = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            if (!mMidiPlayFile.exists()) {
                mMidiPlayFile.createNewFile();
            }
            FileOutputStream outFile = new FileOutputStream(mMidiPlayFile);
            ParseToMidiFile.WriteEvents(outFile, midi_events, 1, PRON);
            return mMidiPlayFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancels queued ticks, stops only if playing, releases the player and sets the field to null
     * so the next play builds a fresh one. An IllegalStateException from the player is logged and
     * ignored.
     */
    private void stopPlayer() {
        try {
            if (handler.hasMessages(REFRESH_PROGRESS)) {
                handler.removeMessages(REFRESH_PROGRESS);
            }
            if (m_player != null) {
                if (m_player.isPlaying()) {
                    m_player.stop();
                }
                m_player.release();
                m_player = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the answer container, then builds rows only for question types containing "SINGLE" or
     * "MULTI"; any other or empty type leaves it empty.
     */
    private void setupAnswerView() {
        ll_read_over_question_detail_answer.removeAllViews();
        if (TextUtils.isEmpty(resultCollegeQuestionModel.getQuestionType())) {
            return;
        }
        if (resultCollegeQuestionModel.getQuestionType().contains("SINGLE")
                || resultCollegeQuestionModel.getQuestionType().contains("MULTI")) {
            if (resultCollegeQuestionModel.getOptions() != null) {
                for (int j = 0; j < resultCollegeQuestionModel.getOptions().size(); j++) {
                    View viewChild = LayoutInflater.from(StudentCollageDetailActivity.this).inflate(R.layout.item_question_pop_select,
                            null);
                    ImageView iv_item_question = viewChild.findViewById(R.id.iv_item_question_pop_select);
                    TextView tvIndex = viewChild.findViewById(R.id.tv_item_question_pop_select_index);
                    TextView tvContent = viewChild.findViewById(R.id.tv_item_question_pop_select);
                    LinearLayout ll_item_question_pop_select = viewChild.findViewById(R.id.ll_item_question_pop_select);
                    iv_item_question.setVisibility(View.GONE);
                    // 65 is the character code of 'A', so j = 0 gives "A、" and j = 2 gives "C、".
                    tvIndex.setText(((char) (65 + j)) + "、");
                    // Blank content leaves the layout's own default text in tvContent;
                    // getContent() is assumed non-null.
                    if (!TextUtils.isEmpty(resultCollegeQuestionModel.getOptions().get(j).getContent().trim())) {
                        tvContent.setText(resultCollegeQuestionModel.getOptions().get(j).getContent().trim());
                    }
                    // Rows are added before any download starts, so they follow option order
                    // whatever order the downloads finish in.
                    ll_read_over_question_detail_answer.addView(viewChild);
                    if (!TextUtils.isEmpty(resultCollegeQuestionModel.getOptions().get(j).getFileUrl())) {
                        FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getOptions().get(j).getFileUrl(),
                                FileManager.PATH_试题, new FileDownloanListener() {
                            @Override
                            public void onFinish(final String path) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp")
                                                || path.endsWith(".png") || path.endsWith(".gif")) {
                                            // Option images are centered-inside; any other option
                                            // file is read as MusicXML and drawn as a sheet inside
                                            // that option's row.
                                            setupPicView(true, ll_item_question_pop_select, path);
                                        } else {
                                            setupStaffView(ll_item_question_pop_select, path);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(String error) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }
                }
            }
        }
    }
}
