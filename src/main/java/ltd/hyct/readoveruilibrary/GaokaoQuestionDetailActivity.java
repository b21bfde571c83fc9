/*
 * Loads one question by its id and shows its title, its attachment and its answer options. The
 * network callback parses the JSON reply into a model, and every later step reads that model. The
 * attachment is downloaded and then routed by file extension and subject type. It becomes an
 * image, an audio player, a rendered staff, or a MIDI file built from a parsed score. Score
 * parsing runs on new threads, and the views it produces are added on the UI thread. A single
 * MediaPlayer field and a self-rescheduling Handler share the playback state, and onStop releases
 * both.
 */
package ltd.hyct.readoveruilibrary;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * Overrides getContentView and init from BaseActivity; dismissLoadingDialog, called in the network
 * callback, is inherited from it as well.
 */
public class GaokaoQuestionDetailActivity extends BaseActivity {


    /**
     * Read from the launching intent's "questionId" extra and sent unchanged in the detail
     * request.
     */
    private String questionId;
    TextView tvTitle, tv_activity_read_over_question_detail_title;
    LinearLayout ll_activity_read_over_question_detail_question, ll_activity_read_over_question_detail_answer;
    /**
     * Null until the detail request succeeds. Every rendering method dereferences it, so none of
     * them may run before loadData's success branch has assigned it.
     */
    ResultCollegeQuestionPageModel resultCollegeQuestionModel;
    /**
     * Shared by the staff-rendering threads. Each thread builds a fresh instance, stores it here,
     * and reads it back in its UI runnable, so two staff loads running at once can swap options.
     * Both currently write identical values.
     */
    MidiOptions midioption;
    /**
     * These three audio views are reassigned by every setupAudioView call. The click listeners and
     * the progress handler always act on the most recently inflated audio layout.
     */
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;
    /**
     * The only player. It is released and replaced on each play request, and set to null by
     * stopPlayer.
     */
    public MediaPlayer m_player = null;
    /**
     * Passed unchanged as the last argument of ParseToMidiFile.WriteEvents when a score is turned
     * into a MIDI file.
     */
    int PRON = 960;

    @Override
    protected int getContentView() {
        return R.layout.activity_read_over_question_detail;
    }

    /**
     * Callers put this bundle into the launching intent. The key must match the one getParam reads
     * with getStringExtra.
     */
    public static Bundle initParam(String questionId) {
        Bundle bundle = new Bundle();
        bundle.putString("questionId", questionId);
        return bundle;
    }


    private void getParam() {
        questionId = getIntent().getStringExtra("questionId");

    }


    /**
     * The views are looked up first because the asynchronous callback writes into them. getParam
     * must come before initView, since initView starts the request that sends questionId.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        getParam();
        initView();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tvTitle);
        tv_activity_read_over_question_detail_title = findViewById(R.id.tv_activity_read_over_question_detail_title);
        ll_activity_read_over_question_detail_question = findViewById(R.id.ll_activity_read_over_question_detail_question);
        ll_activity_read_over_question_detail_answer = findViewById(R.id.ll_activity_read_over_question_detail_answer);
    }

    /**
     * Sets the fixed header text, then starts the request; nothing else in the screen is filled
     * until the reply arrives.
     */
    private void initView() {
        tvTitle.setText("题目详情");

        loadData();
    }

    /**
     * The request is enqueued asynchronously. The loading dialog is dismissed on success and on
     * error alike. On success the title and attachment are handled first, then the answer options,
     * and each starts its own downloads independently.
     */
    private void loadData() {
        //查看题目详情
        HttpRequestUtil.mRequestInterface.getCollegeQuestionDetail(questionId).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                if (!isError) {
                    //题目内容
                    resultCollegeQuestionModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultCollegeQuestionPageModel.class);
                    setTitleView();
                    setupAnswerView();
                } else {
                    ToastUtils.showShort(GaokaoQuestionDetailActivity.this, "获取题目详情失败");
                }
            }
        });
    }

    //处理标题
    public void setTitleView() {
        // A title that is non-blank after trimming is shown with a trailing newline. A blank title
        // hides the view, and the attachment then fills the question area on its own.
        if (resultCollegeQuestionModel.getTitle().trim().length() > 0){
            // The appended "\n" leaves an empty line under the title, for example "Listen and
            // answer" becomes "Listen and answer\n".
            tv_activity_read_over_question_detail_title.setText(resultCollegeQuestionModel.getTitle() + "\n");
            tv_activity_read_over_question_detail_title.setVisibility(View.VISIBLE);
        }else {
            tv_activity_read_over_question_detail_title.setText("");
            tv_activity_read_over_question_detail_title.setVisibility(View.GONE);
        }

        //根据题目附件url下载
        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileUrl())) {
            // The attachment is saved under FileManager.PATH_试题, and onFinish receives the local
            // path. onStart, onProgress and onFail are empty, so a failed download leaves the
            // question area unchanged with no message.
            FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish(String outputPath) {
                    // The view work is posted to the UI thread; if onFinish already runs on it,
                    // runOnUiThread executes the runnable at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears earlier content so that only this attachment's view remains.
                            ll_activity_read_over_question_detail_question.removeAllViews();
                            // Question types whose name contains "BEHIND" still download the
                            // attachment but show nothing from it.
                            if (!resultCollegeQuestionModel.getQuestionType().contains("BEHIND")) {
                                // The extension test is case-sensitive. A path ending in ".PNG"
                                // does not match here and is handled by the score branches below.
                                if (outputPath.endsWith(".jpg") || outputPath.endsWith(".jpeg") || outputPath.endsWith(".bmp") || outputPath.endsWith(".png") || outputPath.endsWith(".gif")) {
                                    //图片
                                    if (resultCollegeQuestionModel.getTitle().contains("\n    ") && resultCollegeQuestionModel.getTitle().trim().length() > 0) {
                                        // Glide decodes the local file asynchronously into a
                                        // Drawable. The callback replaces the title text that was
                                        // set above.
                                        GlideApp.with(getApplicationContext()).asDrawable().load(outputPath).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                //将图片放到标题中换行缩进的位置
                                                String newLineIndex = resultCollegeQuestionModel.getTitle().replaceFirst("\n    ", "&&&&");
                                                SpannableString spannableString = new SpannableString(newLineIndex);
                                                // The width is capped at the container's measured
                                                // width while the height stays intrinsic. For
                                                // example, a 1200x300 image in an 800-wide container
                                                // gets 800x300 bounds. A container that has not been
                                                // measured yet reports 0, so the width becomes 0.
                                                resource.setBounds(0, 0, ll_activity_read_over_question_detail_question.getMeasuredWidth() < resource.getIntrinsicWidth() ? ll_activity_read_over_question_detail_question.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                                ImageSpan imgSpan = new ImageSpan(resource);
                                                // Only the first marker is replaced and covered.
                                                // Any later indents stay as line breaks.
                                                spannableString.setSpan(imgSpan, newLineIndex.indexOf("&&&&"), newLineIndex.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                tv_activity_read_over_question_detail_title.setText(spannableString);
                                            }
                                        });
                                    } else {
                                        // With a non-blank title the picture uses CENTER_INSIDE.
                                        // Otherwise the ImageView keeps its default FIT_CENTER
                                        // scaling.
                                        if (resultCollegeQuestionModel.getTitle().trim().length() > 0) {
                                            setupPicView(true, ll_activity_read_over_question_detail_question, outputPath);
                                        } else {
                                            setupPicView(false, ll_activity_read_over_question_detail_question, outputPath);
                                        }
                                    }
                                } else if (outputPath.endsWith(".mp3") || outputPath.endsWith(".wma") || outputPath.endsWith(".rm") || outputPath.endsWith(".wav")
                                        || outputPath.endsWith(".midi") || outputPath.endsWith(".mid") || outputPath.endsWith(".ape") || outputPath.endsWith(".flac")) {
                                    //音频
                                    setupAudioView(ll_activity_read_over_question_detail_question, outputPath);
                                } else {
                                    // Any other extension is treated as a score file. Listening
                                    // and appreciation subjects get a playable audio built from
                                    // it, sight-singing gets a staff or the appendix picture, and
                                    // every other subject gets a plain staff.
                                    if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND") || resultCollegeQuestionModel.getSubjectType().equals("MUSIC_APPRECIATION")) {
                                        setupStaffParseMidiView(outputPath);
                                    } else if (resultCollegeQuestionModel.getSubjectType().equals("SIGHT_SINGING")) {
                                        setupStaffAndAudioView(ll_activity_read_over_question_detail_question, outputPath);
                                    } else {
                                        setupStaffView(ll_activity_read_over_question_detail_question, outputPath);
                                    }
                                }
                            }
                        }
                    });
                }

                // A failed download is ignored here, so the question area stays as it was.
                @Override
                public void onFail(String errMsg) {

                }
            });
        }
    }

    //设置视唱乐谱，附件为图片时显示图片
    private void setupStaffAndAudioView(LinearLayout llParent, final String path) {

        // Parsing runs off the UI thread. If the file cannot be opened, the exception is printed
        // and fis stays null when it is handed to getMusicXml.
        new Thread() {//务必在new Thread里面进行。
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(fis));

                // These options are the same as those in setupStaffView: one staff, no piano,
                // vertical scrolling, blue and green shading, and showNoteLetters 3.
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = 0xFF0000FF;
                midioption.shade2Color = 0xFF00FF00;
                midioption.scrollVert = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A score with no symbols adds nothing. The container then stays empty,
                        // because onFinish has already cleared it.
                        if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {
                            llParent.removeAllViews();
                            // When the appendix URL ends in an image extension, that picture
                            // replaces the staff, and the parsed score is discarded. The URL is
                            // passed straight to Glide without downloading it first.
                            if (!TextUtils.isEmpty(resultCollegeQuestionModel.getFileAppendixUrl()) && (resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".jpeg") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".bmp") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".png") || resultCollegeQuestionModel.getFileAppendixUrl().endsWith(".gif"))) {
                                setupPicView(true, llParent, resultCollegeQuestionModel.getFileAppendixUrl());
                            } else {
                                SheetViewNew svn = new SheetViewNew(GaokaoQuestionDetailActivity.this, midioption, smq);
                                // The staff view reports its own minimum height, which is used as
                                // a fixed layout height; the width wraps its content.
                                int height = svn.GetMinHeight();
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                                svn.setLayoutParams(params1);
                                llParent.addView(svn);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    //设置图片
    private void setupPicView(boolean isCenterInside, LinearLayout llParent, final String path) {
        // Used for question attachments, appendix images and option images. isCenterInside only
        // switches the scale type, and the path may be a local file or a URL.
        ImageView imageView = new ImageView(this);
        if (isCenterInside) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // addView gives the image default layout params, and the next line replaces them with
        // wrap-content params.
        llParent.addView(imageView);
        imageView.setLayoutParams(params2);
        // Loading goes through the application context, so the request is not tied to this
        // activity's lifecycle.
        GlideApp.with(getApplicationContext()).load(path).into(imageView);

    }

    /***
     * 停止播放
     */
    @Override
    protected void onStop() {
        // Releasing the player here sets m_player to null. The refresh message must then be
        // removed, because handleMessage dereferences m_player on every tick.
        super.onStop();
        if (m_player != null) {
            //关闭播放音乐功能
            stopPlayer();
        }

        if (handler.hasMessages(REFRESH_PROGRESS)) {
            handler.removeMessages(REFRESH_PROGRESS);
        }
    }

    //设置音频播放
    private void setupAudioView(LinearLayout llParent, final String path) {
        // Inflating with a null parent drops the root's XML layout params. addView at the end then
        // gives it default LinearLayout params.
        View audioView = LayoutInflater.from(this).inflate(R.layout.layout_audio_play_progress, null);

        tv_layout_audio_play_progress = audioView.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = audioView.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = audioView.findViewById(R.id.view_layout_audio_play_progress);

        // The label reads "播放" and keeps that text after every tap; only the progress bar width
        // shows playback.
        tv_layout_audio_play_progress.setText("播放");

        // The row and its label carry identical listeners, so a tap on either starts playback, and
        // any change must be made to both. Both are disabled first, so repeated taps cannot start
        // overlapping players.
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    // When a standard note is set (non-empty and not "NONE"), the bundled
                    // reference tone plays first. Its completion callback then releases it and
                    // plays the attachment. Otherwise the attachment plays at once.
                    if (!TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {

                        //播放标准音
                        if (m_player != null) {
                            //关闭播放音乐功能
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        // MediaPlayer.create returns an already prepared player, so start can
                        // follow directly without prepare.
                        m_player = MediaPlayer.create(GaokaoQuestionDetailActivity.this, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Any failure while switching to the attachment is swallowed here.
                                // The controls then stay disabled, because re-enabling happens
                                // only after the attachment starts.
                                try {
                                    if (m_player != null) {
                                        //关闭播放音乐功能
                                        m_player.stop();
                                        m_player.release();
                                    }
                                    if (handler.hasMessages(REFRESH_PROGRESS)) {
                                        handler.removeMessages(REFRESH_PROGRESS);
                                    }
                                    // Switches to a new player for the downloaded file. prepare is
                                    // synchronous and runs on the thread that delivers the
                                    // completion callback.
                                    m_player = new MediaPlayer();
                                    m_player.setDataSource(path);
                                    m_player.prepare();
                                    m_player.start();
                                    m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // The refresh loop stops, and width -1 (MATCH_PARENT)
                                            // shows the bar fully filled once playback ends.
                                            handler.removeMessages(REFRESH_PROGRESS);//移除消息
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            params.width = -1;
                                            view_layout_audio_play_progress.setLayoutParams(params);
                                        }
                                    });
                                    // The controls come back only once the attachment is playing.
                                    // During the reference tone they stay disabled.
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    tv_layout_audio_play_progress.setEnabled(true);
                                    // Starts the 50 ms refresh loop in handler.
                                    handler.sendEmptyMessage(REFRESH_PROGRESS);
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        // Any earlier player is stopped and released before it is replaced, so two
                        // players never play together from this screen.
                        if (m_player != null) {//关闭播放音乐功能
                            m_player.stop();
                            m_player.release();
                        }

                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }

                        // A new, unprepared player is needed here, unlike the create call above;
                        // setDataSource and prepare must come before start.
                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);//设置数据源
                        m_player.prepare();
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                handler.removeMessages(REFRESH_PROGRESS);//移除消息
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                params.width = -1;
                                view_layout_audio_play_progress.setLayoutParams(params);
                            }
                        });
                        // Re-enabling only after start means a failed setDataSource or prepare
                        // skips this step. The controls then stay disabled after the catch below
                        // prints the error.
                        rl_layout_audio_play_progress.setEnabled(true);
                        tv_layout_audio_play_progress.setEnabled(true);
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

        // Same behaviour as the row listener above, repeated so that taps on the label itself also
        // start playback.
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");

                try {
                    if (!TextUtils.isEmpty(resultCollegeQuestionModel.getStandardNote()) && !resultCollegeQuestionModel.getStandardNote().equals("NONE")) {
                        //播放标准音
                        if (m_player != null) {
                            //关闭播放音乐功能
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = MediaPlayer.create(GaokaoQuestionDetailActivity.this, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    if (m_player != null) {
                                        //关闭播放音乐功能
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
                                            handler.removeMessages(REFRESH_PROGRESS);//移除消息
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            params.width = -1;
                                            view_layout_audio_play_progress.setLayoutParams(params);
                                        }
                                    });
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    tv_layout_audio_play_progress.setEnabled(true);
                                    handler.sendEmptyMessage(REFRESH_PROGRESS);
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        if (m_player != null) {//关闭播放音乐功能
                            m_player.stop();
                            m_player.release();
                        }

                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }

                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);//设置数据源
                        m_player.prepare();
                        m_player.start();

                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                handler.removeMessages(REFRESH_PROGRESS);//移除消息
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                params.width = -1;
                                view_layout_audio_play_progress.setLayoutParams(params);
                            }
                        });
                        rl_layout_audio_play_progress.setEnabled(true);
                        tv_layout_audio_play_progress.setEnabled(true);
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
        // The audio row is appended after any existing children. Callers clear the container first
        // if only the player should remain.
        llParent.addView(audioView);
    }

    /**
     * Message code for the progress refresh; it is sent, checked and removed under this value
     * everywhere.
     */
    private int REFRESH_PROGRESS = 0;
    /**
     * The no-argument Handler binds to the Looper of the creating thread, which is the main thread
     * for an activity field, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            float percent;
            // The percentage uses integer division before it is stored as a float. For example, at
            // 12,345 ms of 60,000, 1,234,500 / 60,000 gives 20. A zero duration falls back to
            // dividing by 9999, so 5,000 ms gives 50.
            if (m_player.getDuration() == 0) {
                percent = m_player.getCurrentPosition() * 100 / 9999;
            } else {
                percent = m_player.getCurrentPosition() * 100 / m_player.getDuration();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            // The bar width is that percentage of the container's measured width. For example, 20%
            // of 900 px gives 180 px.
            params.width = (int) ((rl_layout_audio_play_progress.getMeasuredWidth() * percent) / (float) 100);
            view_layout_audio_play_progress.setLayoutParams(params);
            // Reschedules itself every 50 ms until the completion listener, onStop or the next
            // play request removes the message.
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
        }
    };

    //设置试题乐谱
    private void setupStaffView(LinearLayout llParent, final String path) {
        // Used for the question area and for option rows alike. It clears llParent before adding
        // the staff, so anything already in an option row's container is replaced.
        new Thread() {//务必在new Thread里面进行。
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Same parsing step as in setupStaffAndAudioView. An unreadable file leaves fis
                // null when it is passed on.
                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(fis));

                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = 0xFF0000FF;
                midioption.shade2Color = 0xFF00FF00;
                midioption.scrollVert = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a parse with at least one symbol replaces the container's content.
                        if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {
                            llParent.removeAllViews();
                            SheetViewNew svn = new SheetViewNew(GaokaoQuestionDetailActivity.this, midioption, smq);
                            int height = svn.GetMinHeight();
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                            svn.setLayoutParams(params1);
                            llParent.addView(svn);
                        }
                    }
                });
            }
        }.start();
    }

    //听音、音乐欣赏试题：下载音频或由乐谱生成midi后播放
    private void setupStaffParseMidiView(final String path) {
        // The score is always parsed. A listening question with an audio URL ignores the parse
        // result and plays the downloaded audio instead. Any other case converts the score to MIDI
        // and plays that.
        new Thread() {//务必在new Thread里面进行。
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(fis));
                if (resultCollegeQuestionModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(resultCollegeQuestionModel.getAudioFileUrl())) {
                    // This download's onFinish path shadows the score path of the enclosing
                    // method. A failed download shows nothing.
                    FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getAudioFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(final String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The player is appended to the question area, which onFinish
                                    // of the attachment has already cleared.
                                    setupAudioView(ll_activity_read_over_question_detail_question, path);
                                }
                            });
                        }

                        @Override
                        public void onFail(String errMsg) {

                        }
                    });
                } else {
                    // The name runs from the last "/" up to the first ".". For example,
                    // "/data/q/abc.xml" gives "/abc", and ParseSmqToMidi then writes
                    // "/abc_audio.mid" under PATH_试题.
                    final File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null file means the conversion hit an IO error, and no player is
                            // added.
                            if (midFile != null) {
                                setupAudioView(ll_activity_read_over_question_detail_question, midFile.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    //将乐谱转换为midi文件
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        // Converts the parsed symbols into per-track MIDI event lists, then writes them to a file.
        // It returns that file, or null after an IO error.
        File midFile = null;
        try {
            ArrayList<ArrayList<MidiEvent>> tracks = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            // An existing file of the same name is reused and overwritten. The leading "/" in the
            // file name is harmless inside File(parent, child).
            midFile = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            if (!midFile.exists()) {
                midFile.createNewFile();
            }
            // The arguments 1 and PRON are passed through to WriteEvents unchanged.
            ParseToMidiFile.WriteEvents(new FileOutputStream(midFile), tracks, 1, PRON);
            return midFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stops only when the player is playing, always releases it when present, and clears the field
     * so the null checks elsewhere see no player.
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
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    //处理答案
    private void setupAnswerView() {
        // Clears earlier options first. An empty question type shows no options, and only types
        // whose name contains "SINGLE" or "MULTI" build option rows.
        ll_activity_read_over_question_detail_answer.removeAllViews();
        if (TextUtils.isEmpty(resultCollegeQuestionModel.getQuestionType())) {

        } else {
            if (resultCollegeQuestionModel.getQuestionType().contains("SINGLE") || resultCollegeQuestionModel.getQuestionType().contains("MULTI")) {
                if (resultCollegeQuestionModel.getOptions() != null) {
                    for (int i = 0; i < resultCollegeQuestionModel.getOptions().size(); i++) {
                        View view = LayoutInflater.from(GaokaoQuestionDetailActivity.this).inflate(R.layout.item_question_pop_select, null);
                        ImageView ivIcon = view.findViewById(R.id.iv_item_question_pop_select);
                        TextView tvIndex = view.findViewById(R.id.tv_item_question_pop_select_index);
                        TextView tvContent = view.findViewById(R.id.tv_item_question_pop_select);
                        LinearLayout ll_item_question_pop_select = view.findViewById(R.id.ll_item_question_pop_select);

                        ivIcon.setVisibility(View.GONE);
                        // The letter comes from ASCII 65 plus the index, for example i = 2 gives
                        // 'C', shown as "C、".
                        tvIndex.setText((char) (65 + i) + "、");

                        // A blank option text leaves the layout's default text in place.
                        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getOptions().get(i).getContent().trim())) {
                            tvContent.setText(resultCollegeQuestionModel.getOptions().get(i).getContent().trim());
                        }

                        // Each row is added before its attachment downloads. Rows therefore keep
                        // option order even if downloads finish out of order.
                        ll_activity_read_over_question_detail_answer.addView(view);

                        // An option attachment is downloaded into the same folder. Images go into
                        // the row's container with CENTER_INSIDE, and anything else is parsed as a
                        // score by setupStaffView.
                        if (!TextUtils.isEmpty(resultCollegeQuestionModel.getOptions().get(i).getFileUrl())) {
                            FileManager.getInstance().downloadFileByFileUrl(resultCollegeQuestionModel.getOptions().get(i).getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onFinish(String path) {
                                    // The row's container is reached through the captured local
                                    // variable, so each download fills its own row.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                                setupPicView(true, ll_item_question_pop_select, path);
                                            } else {
                                                setupStaffView(ll_item_question_pop_select, path);
                                            }
                                        }
                                    });
                                }


                                @Override
                                public void onFail(String errMsg) {

                                }
                            });
                        }

                    }
                }
            }
        }

    }

}
