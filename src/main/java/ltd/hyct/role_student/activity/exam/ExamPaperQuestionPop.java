/*
 * Shows one exam question together with its correct answer and the student's answer in a
 * PopupWindow that takes nine tenths of the screen. The constructor inflates the layout, fills the
 * title area through setTitleView and the answer area through setupAnswerView. Both start
 * FileManager downloads whose callbacks move back to the UI thread and swap a placeholder icon for
 * an image, a staff (SheetViewNew) or a play bar. Which one appears depends on subject type,
 * question type, exam field and file extension. Playback shares one MediaPlayer field, one
 * progress Handler and the play-bar views built by the latest setupAudioView call, and stopPlayer
 * tears all of them down.
 */
package ltd.hyct.role_student.activity.exam;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.enums.CommonChordNatureEnum;
import ltd.hyct.common.enums.CommonIntervalEnum;
import ltd.hyct.common.enums.SpecialQuestion_diaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_xifangdiaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_zhongguodiaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_zhuyinEnum;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.ResultExamPaperReadOverQuestionModel;
import ltd.hyct.common.model.result.ResultExamQuestionChoiceModel;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.Measure;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.Part;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * 试题-PopupWindow
 */

public class ExamPaperQuestionPop extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * Used to inflate views and load images, and cast to BaseActivity to post download results
     * onto the UI thread, so every download callback needs a BaseActivity here or the cast throws
     * ClassCastException.
     */
    private Context context;
    /**
     * Copied from details in the constructor. setupAnswerView checks whether it is empty to decide
     * whether to show a text answer, and marks chosen options by substring match against it.
     */
    private String answerContent;//作答文案
    /**
     * When non-empty, setupAnswerView downloads this file and shows it, and no text answer is
     * shown.
     */
    private String answerFileUrl;//作答文件URL
    ResultExamQuestionModel questionModel;
    /**
     * Its score decides which code fills the answer area. Below 100 the constructor builds the
     * answer view; at 100 or above, for the six listening fields, the title XML callback draws a
     * staff there instead.
     */
    ResultExamPaperReadOverQuestionModel myAnswerModel;
    TextView tv_pop_read_over_question_and_answer_detail_title;
    TextView tv_pop_read_over_and_answer_detail_title;
    LinearLayout ll_pop_read_over_question_and_answer_detail_question_content;
    /**
     * Cleared and refilled by setupAnswerView, by its download callbacks and by the score-100 path
     * in setTitleView, so whichever of these runs last decides what stays visible.
     */
    LinearLayout ll_pop_read_over_question_and_answer_detail_question_answer;
    ImageView iv_pop_read_over_and_answer_detail_close;
    /**
     * Made visible only for listening short answers in the six pitch, rhythm and melody fields,
     * where it receives the title staff while the play bar goes into the content area.
     */
    LinearLayout ll_pop_read_over_question_and_answer_detail_question_content_listen;
    TextView tv_pop_read_over_question_and_answer_detail_standard;
    TextView tv_pop_read_over_question_and_answer_detail_my;

    /**
     * Rebuilt with the same settings before every staff render, so it always holds the options of
     * the most recent render.
     */
    MidiOptions midioption;

    //播放器
    public MediaPlayer m_player = null;
    /**
     * Passed unchanged as the last argument of ParseToMidiFile.WriteEvents when ParseSmqToMidi
     * writes a MIDI file.
     */
    int PRON = 960;

    /**
     * details must not be null, because its file URL, content and score are read at once. When
     * questionModel is null, only the bare layout with the 详情 heading and the close button is
     * shown.
     */
    public ExamPaperQuestionPop(Context context, ResultExamQuestionModel questionModel, ResultExamPaperReadOverQuestionModel details) {
        this.context = context;
        this.questionModel = questionModel;
        this.answerFileUrl = details.getFileUrl();
        this.answerContent = details.getContent();
        this.myAnswerModel = details;

        // Inflated without a parent view, so the size the popup sets on itself below decides the
        // content's bounds.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_read_over_question_and_answer_detail, null);
        tv_pop_read_over_question_and_answer_detail_title = (TextView) view.findViewById(R.id.tv_pop_read_over_question_and_answer_detail_title);
        tv_pop_read_over_question_and_answer_detail_title.setText("详情");//标题
        tv_pop_read_over_and_answer_detail_title = (TextView) view.findViewById(R.id.tv_pop_read_over_and_answer_detail_title);
        ll_pop_read_over_question_and_answer_detail_question_content = (LinearLayout) view.findViewById(R.id.ll_pop_read_over_question_and_answer_detail_question_content);
        ll_pop_read_over_question_and_answer_detail_question_answer = (LinearLayout) view.findViewById(R.id.ll_pop_read_over_question_and_answer_detail_question_answer);
        iv_pop_read_over_and_answer_detail_close = (ImageView) view.findViewById(R.id.iv_pop_read_over_and_answer_detail_close);

        ll_pop_read_over_question_and_answer_detail_question_content_listen = (LinearLayout) view.findViewById(R.id.ll_pop_read_over_question_and_answer_detail_question_content_listen);
        tv_pop_read_over_question_and_answer_detail_standard = (TextView) view.findViewById(R.id.tv_pop_read_over_question_and_answer_detail_standard);
        tv_pop_read_over_question_and_answer_detail_my = (TextView) view.findViewById(R.id.tv_pop_read_over_question_and_answer_detail_my);

        // The close icon only dismisses the popup; any playback cleanup is left to onDismiss and
        // stopPlayer.
        iv_pop_read_over_and_answer_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (questionModel != null) {
            setTitleView();
            // Listening short answers in Single, IntervalPitch, ThreeChordPitch, SevenChordPitch,
            // Phythmic or Melody build the answer view only when the score is below 100; every
            // other question always builds it. For example, a Melody question scored 100 skips it
            // here and its answer area is filled later by the title XML callback, while
            // IntervalNature scored 100 still builds it.
            if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER")) {//听力类的短答题
                //单音、音程、三和弦、七和弦、节奏、旋律的短答
                if (questionModel.getExamField().equals("Single") ||
                        questionModel.getExamField().equals("IntervalPitch") ||
                        questionModel.getExamField().equals("ThreeChordPitch") ||
                        questionModel.getExamField().equals("SevenChordPitch") ||
                        questionModel.getExamField().equals("Phythmic") ||
                        questionModel.getExamField().equals("Melody")) {
                    if (this.myAnswerModel.getScore() < 100) {//作答错误的情况下显示正确答案
                        setupAnswerView();
                    }
                } else {
                    setupAnswerView();
                }
            } else {
                setupAnswerView();
            }
        }
        // Content is set only after both areas have been started, so downloads that are still
        // running can keep filling the same view tree after the popup is shown.
        setContentView(view);
        // Integer math multiplies before dividing: a value of 1080 from getScreenInfo gives 1080 *
        // 9 / 10 = 972 pixels, and height follows the same rule with the false argument.
        setWidth(UIUtils.getScreenInfo(true, context) * 9 / 10);
        setHeight(UIUtils.getScreenInfo(false, context) * 9 / 10);
        // Makes the popup take input focus instead of passing key events to the window below.
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * Fills the title area: first the text line, then a placeholder icon, then the download chosen
     * by subject type. getTitle and getSubjectType, and for listening questions getQuestionType
     * and getExamField, are dereferenced directly and must not be null.
     */
    public void setTitleView() {
        // A title made only of spaces trims to length 0, so the line is hidden instead of showing
        // blank space.
        if (questionModel.getTitle().trim().length() <= 0) {
            tv_pop_read_over_and_answer_detail_title.setText("");
            tv_pop_read_over_and_answer_detail_title.setVisibility(View.GONE);
        } else {
            tv_pop_read_over_and_answer_detail_title.setText("" + questionModel.getTitle());//设置题目内容
            tv_pop_read_over_and_answer_detail_title.setVisibility(View.VISIBLE);
        }
        // Any one of the three URLs adds a placeholder icon whose tap only shows a loading toast.
        // The icon stays until a download callback clears the container, so when onFail runs,
        // which does nothing, the icon remains.
        if (!TextUtils.isEmpty(questionModel.getTitleXmlUrl()) || !TextUtils.isEmpty(questionModel.getTitleAudioUrl()) || !TextUtils.isEmpty(questionModel.getTitleImageUrl())) {//只要有就放大镜图片
            if (context == null) {
                return;
            }
            ImageView mIv = new ImageView(context);
            mIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_pop_read_over_question_and_answer_detail_question_content.addView(mIv);
            mIv.setLayoutParams(params);
            if (context == null) {
                return;
            }
            GlideApp.with(context)
                    .load(R.mipmap.img_audio_location)
                    .into(mIv);
            mIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context, "资源加载中，请稍候");
                }
            });
        }
        // For listening questions only the title XML URL starts work here; a title audio URL is
        // fetched later inside setupStaffParseMidiView, after the XML has arrived.
        if (questionModel.getSubjectType().equals("LISTENING_SOUND")) {//听力准备
            if (!TextUtils.isEmpty(questionModel.getTitleXmlUrl())) {//听力准备下载Xml文件转化成midi文件
                //下载Xml文件
                FileManager.getInstance().downloadFileByFileUrl(questionModel.getTitleXmlUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(String path) {
                        // Download callbacks may arrive off the UI thread, so every view change
                        // below is posted through runOnUiThread on the activity.
                        if (context == null) {
                            return;
                        }
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //清空视图
                                ll_pop_read_over_question_and_answer_detail_question_content.removeAllViews();
                                if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER")) {//听力类的短答题
                                    //单音、音程、三和弦、七和弦、节奏、旋律的短答
                                    if (questionModel.getExamField().equals("Single") ||
                                            questionModel.getExamField().equals("IntervalPitch") ||
                                            questionModel.getExamField().equals("ThreeChordPitch") ||
                                            questionModel.getExamField().equals("SevenChordPitch") ||
                                            questionModel.getExamField().equals("Phythmic") ||
                                            questionModel.getExamField().equals("Melody")) {
                                        // The listen container and both labels become visible
                                        // before rendering. setupStaffParseMidiView appends a play
                                        // bar to the content area from a background thread, while
                                        // setupStaffView draws the staff into the separate listen
                                        // container, so finishing order does not matter.
                                        ll_pop_read_over_question_and_answer_detail_question_content_listen.setVisibility(View.VISIBLE);
                                        tv_pop_read_over_question_and_answer_detail_standard.setVisibility(View.VISIBLE);
                                        tv_pop_read_over_question_and_answer_detail_my.setVisibility(View.VISIBLE);
                                        setupStaffParseMidiView(path, true);//Xml生成midi视图
                                        setupStaffView(true, ll_pop_read_over_question_and_answer_detail_question_content_listen, path);
                                        // At a score of 100 or more, the same title XML is drawn
                                        // into the answer area with istitle false, which skips the
                                        // division reset in setupStaffView. For example, a Single
                                        // question scored 100 shows this staff where a text answer
                                        // would otherwise appear.
                                        if (myAnswerModel.getScore() >= 100) {//作答正确的情况下显示用户的答案
                                            //显示用户的答案
                                            ll_pop_read_over_question_and_answer_detail_question_answer.removeAllViews();
                                            setupStaffView(false, ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                        }
                                    } else {
                                        // Other listening short-answer fields, such as
                                        // IntervalNature, hide the listen container and labels and
                                        // get only a play bar built from the title XML or title
                                        // audio.
                                        ll_pop_read_over_question_and_answer_detail_question_content_listen.setVisibility(View.GONE);
                                        tv_pop_read_over_question_and_answer_detail_standard.setVisibility(View.GONE);
                                        tv_pop_read_over_question_and_answer_detail_my.setVisibility(View.GONE);
                                        setupStaffParseMidiView(path, true);//Xml生成midi视图
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String retMsg) {

                    }
                });

            }
        } else if (questionModel.getSubjectType().equals("SIGHT_SINGING")) {//视唱题
            // Sight-singing questions pass the downloaded XML to setupStaffAndAudioView, which
            // shows the title image instead of the staff whenever an image URL is set.
            if (!TextUtils.isEmpty(questionModel.getTitleXmlUrl())) {//视唱准备下载Xml文件转化成midi文件
                //下载Xml文件
                FileManager.getInstance().downloadFileByFileUrl(questionModel.getTitleXmlUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(String path) {
                        if (context == null) {
                            return;
                        }
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //清空视图
                                ll_pop_read_over_question_and_answer_detail_question_content.removeAllViews();
                                setupStaffAndAudioView(ll_pop_read_over_question_and_answer_detail_question_content, path);
                            }
                        });
                    }

                    @Override
                    public void onFail(String retMsg) {

                    }
                });
            }
        } else {//否则就是常规的解析Xml文件转化成乐符
            // Other subjects show exactly one title resource, chosen in the order XML, then audio,
            // then image. For example, a question with both audio and image URLs shows only the
            // audio bar.
            if (!TextUtils.isEmpty(questionModel.getTitleXmlUrl())) {//Xml文件转化成乐符
                downloadFileAndShow(ll_pop_read_over_question_and_answer_detail_question_content, questionModel.getTitleXmlUrl());
            } else if (!TextUtils.isEmpty(questionModel.getTitleAudioUrl())) {//音频文件
                downloadFileAndShow(ll_pop_read_over_question_and_answer_detail_question_content, questionModel.getTitleAudioUrl());
            } else if (!TextUtils.isEmpty(questionModel.getTitleImageUrl())) {//图片文件
                downloadFileAndShow(ll_pop_read_over_question_and_answer_detail_question_content, questionModel.getTitleImageUrl());
            }
        }
    }

    /**
     * 解析xml文件用五线谱视图显示，有题目图片时显示图片
     *
     * @param myParentView
     * @param path
     */
    private void setupStaffAndAudioView(LinearLayout myParentView, String path) {
        // When the file cannot be opened, fips stays null and is still handed to
        // MusicXmlService.getMusicXml.
        FileInputStream fips = null;
        try {
            fips = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(fips));
        midioption = new MidiOptions();
        // Single staff, no piano, vertical scrolling, blue and green shading, and showNoteLetters
        // set to 3; setupStaffView uses the same settings.
        midioption.twoStaffs = false;
        midioption.showNoteLetters = 3;
        midioption.showPiano = false;
        midioption.shade1Color = Color.BLUE;
        midioption.shade2Color = Color.GREEN;
        midioption.scrollVert = true;

        if (context == null) {
            return;
        }

        // When parsing yields no symbols, the container is left as it is, so the placeholder icon
        // stays.
        if (question != null && question.getSymbols() != null && question.getSymbols().size() > 0) {
            myParentView.removeAllViews();
            // A title image takes the place of the staff. The image URL itself, not a downloaded
            // path, is handed to Glide.
            if (!TextUtils.isEmpty(questionModel.getTitleImageUrl())) {
                setupPicView(true, myParentView, questionModel.getTitleImageUrl());
            } else {
                if (context == null) {
                    return;
                }
                SheetViewNew svn = new SheetViewNew(context, midioption, question);
                // The height is fixed to the sheet's minimum height so the LinearLayout reserves
                // room for the whole staff, while the width wraps the content.
                int svnMinHeight = svn.GetMinHeight();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, svnMinHeight);
                svn.setLayoutParams(lp);
                myParentView.addView(svn);
            }
        }
    }

    /**
     * isCenterInside only chooses CENTER_INSIDE scaling. The image is loaded through the application
     * context, so the request is not tied to the activity's lifecycle.
     */
    private void setupPicView(boolean isCenterInside, LinearLayout myParentView, String picPath) {
        // The view is added to the parent before its wrap-content params are set. picPath may be a
        // local file path or a remote URL; both go straight to Glide.
        ImageView mIv = new ImageView(context);
        if (isCenterInside) {
            mIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        myParentView.addView(mIv);
        mIv.setLayoutParams(params);

        if (context == null) {
            return;
        }

        GlideApp.with(context.getApplicationContext())
                .load(picPath)
                .into(mIv);
    }

    /**
     * 试题--音频
     *
     * @param myParentView
     * @param path
     */
    private void setupAudioView(LinearLayout myParentView, String path, boolean isTitle) {
        // Builds a play bar and wires the label and the bar container to the same start logic. The
        // three bar fields are overwritten on every call, so the click handlers, the completion
        // callbacks and the progress handler all drive the bar built most recently.
        if (context == null) {
            return;
        }
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = (TextView) mView.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = (RelativeLayout) mView.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = mView.findViewById(R.id.view_layout_audio_play_progress);
        tv_layout_audio_play_progress.setText("播放");
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both controls stay disabled while a player is being started and are enabled
                // again only once the target file is playing, which keeps a second tap from
                // starting another start sequence.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    // The reference pitch plays first only when the standard note is set, is not
                    // NONE, and the bar belongs to a title. Answer bars, built with isTitle false,
                    // go straight to the file.
                    if (!TextUtils.isEmpty(questionModel.getStandardNote()) && !questionModel.getStandardNote().equals("NONE") && isTitle) {//标准音不为空
                        // The old player is stopped and released and pending progress ticks are
                        // dropped before a new player is created, so one player at a time is
                        // driven by this popup.
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        // MediaPlayer.create returns an already prepared player for the raw
                        // resource, so start can follow directly; players built with setDataSource
                        // need prepare first.
                        m_player = MediaPlayer.create(context,
                                R.raw.standnote);
                        m_player.start();
                        // When the reference pitch ends, the same stop, release and recreate
                        // sequence runs for the file at path, and then the progress loop starts.
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
                                        // On completion the ticks stop and the fill is stretched
                                        // to MATCH_PARENT, so the bar reads full even when the
                                        // last 50 ms tick landed short of the end.
                                        public void onCompletion(MediaPlayer mp) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                            view_layout_audio_play_progress.setLayoutParams(params);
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
                        // prepare is synchronous here and runs on the UI thread; callers pass
                        // local paths produced by downloads or by ParseSmqToMidi.
                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);
                        m_player.prepare();
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                handler.removeMessages(REFRESH_PROGRESS);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                view_layout_audio_play_progress.setLayoutParams(params);
                            }
                        });
                        tv_layout_audio_play_progress.setEnabled(true);
                        rl_layout_audio_play_progress.setEnabled(true);
                        // The first tick is posted right after start, and the handler then
                        // re-posts itself every 50 ms.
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
        // The container repeats the label's handler step for step, so a tap anywhere on the bar
        // behaves the same way; any change must be made in both handlers.
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    if (!TextUtils.isEmpty(questionModel.getStandardNote()) && !questionModel.getStandardNote().equals("NONE") && isTitle) {//标准音不为空
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = MediaPlayer.create(context,
                                R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
                                        public void onCompletion(MediaPlayer mp) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                            view_layout_audio_play_progress.setLayoutParams(params);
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
                            public void onCompletion(MediaPlayer mp) {
                                handler.removeMessages(REFRESH_PROGRESS);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                view_layout_audio_play_progress.setLayoutParams(params);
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

        // The bar is appended below whatever the parent already holds; callers clear the parent
        // first when the bar should replace existing content.
        myParentView.addView(mView);
    }

    /**
     * 初始化五线谱
     *
     * @param istitle
     * @param myParentView
     * @param path
     */
    private void setupStaffView(boolean istitle, LinearLayout myParentView, String path) {
        // The file is read and the staff drawn inside runOnUiThread, which runs at once when the
        // caller is already on the UI thread and posts otherwise, so background callers are
        // covered.
        if (context == null) {
            return;
        }
        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileInputStream fips = null;
                try {
                    fips = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml hyctMusicXml = MusicXmlService.getMusicXml(fips);

                // For title staffs of listening short answers in the four pitch fields (not
                // Phythmic or Melody), every measure of the first part that has attributes gets
                // division "0" before parsing. Other parts are not touched, and an istitle of
                // false skips this step.
                if (istitle && questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") &&
                        (questionModel.getExamField().equals("Single") ||
                                questionModel.getExamField().equals("IntervalPitch") ||
                                questionModel.getExamField().equals("ThreeChordPitch") ||
                                questionModel.getExamField().equals("SevenChordPitch"))) {
                    if (hyctMusicXml.getParts() != null && hyctMusicXml.getParts().size() > 0 && hyctMusicXml.getParts().get(0).getMeasures() != null && hyctMusicXml.getParts().get(0).getMeasures().size() > 0) {
                        for (int i = 0; i < hyctMusicXml.getParts().get(0).getMeasures().size(); i++) {
                            if (hyctMusicXml.getParts().get(0).getMeasures().get(i).getAttributes() != null) {
                                hyctMusicXml.getParts().get(0).getMeasures().get(i).getAttributes().setDivision("0");
                            }
                        }
                    }
                }

                SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(hyctMusicXml);
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;

                // The parent is cleared only when there are symbols to draw, so an empty parse
                // leaves its old content in place.
                if (question != null && question.getSymbols() != null && question.getSymbols().size() > 0) {
                    myParentView.removeAllViews();
                    SheetViewNew svn = new SheetViewNew(context, midioption, question);
                    int svnMinHeight = svn.GetMinHeight();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, svnMinHeight);
                    svn.setLayoutParams(lp);
                    myParentView.addView(svn);
                }
            }
        });
    }

    /**
     * 解析xml文件转换成Midifile用MidiView播放显示
     *
     * @param path
     * @param isTitle
     */
    private void setupStaffParseMidiView(String path, boolean isTitle) {
        // XML parsing and MIDI writing run on a plain background thread, and each result is posted
        // back to the UI thread before any view is touched.
        new Thread() {
            public void run() {
                FileInputStream fips = null;
                try {
                    fips = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                SheetMusicQuestion question = Parse_multi.ParseXmlToMusicSymbols(MusicXmlService.getMusicXml(fips));
                // A listening question with a title audio URL downloads that audio and plays it in
                // the bar. A MIDI file is written only when there is no such URL.
                if (questionModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(questionModel.getTitleAudioUrl())) {//存在音频文件则下载下来播放
                    //下载音频文件
                    FileManager.getInstance().downloadFileByFileUrl(questionModel.getTitleAudioUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(String path) {
                            if (context == null) {
                                return;
                            }
                            ((BaseActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupAudioView(ll_pop_read_over_question_and_answer_detail_question_content, path, isTitle);//xml播放换成播放音频
                                }
                            });
                        }

                        @Override
                        public void onFail(String retMsg) {

                        }
                    });
                } else {
                    // indexOf finds the first dot in the whole path, so the name runs from the
                    // last slash to that dot. For example, /data/q1.xml gives lastIndexOf 5 and
                    // indexOf 8, hence "/q1", and java.io.File places q1_audio.mid under PATH_试题.
                    File midFile = ParseSmqToMidi(question, path.substring(path.lastIndexOf("/"), path.indexOf(".")));
                    if (context == null) {
                        return;
                    }
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ParseSmqToMidi returns null when writing fails; in that case no play
                            // bar is added.
                            if (midFile != null) {
                                setupAudioView(ll_pop_read_over_question_and_answer_detail_question_content, midFile.getAbsolutePath(), isTitle);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Stops the player and the progress ticks through stopPlayer whenever this listener is
     * invoked.
     */
    @Override
    public void onDismiss() {
        stopPlayer();
    }

    /**
     * Message code for the progress ticks. It is the only code posted to the handler, so every
     * message the handler receives is treated as a tick.
     */
    private int REFRESH_PROGRESS = 0;

    /**
     * 解析SheetMusicQuestion转换为midi文件
     *
     * @param smq
     * @param fileName
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        // Turns the symbols into per-track event lists, writes them to fileName plus "_audio.mid"
        // under PATH_试题 with 1 and PRON as the remaining WriteEvents arguments, and returns the
        // file. FileOutputStream overwrites an existing file of that name, and an IOException
        // returns null.
        ArrayList<ArrayList<MidiEvent>> alleve = null;
        try {
            alleve = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            File file = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            // The file is created only when it is missing; when it already exists, the output
            // stream below truncates it.
            if (!file.exists()) {
                file.createNewFile();
            }
            ParseToMidiFile.WriteEvents(new FileOutputStream(file), alleve, 1, PRON);
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it exists before
     * any setup method posts to it. A Handler built with no looper argument binds to the looper of
     * the thread that constructs the popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                float progress;
                // The math is in ints and truncates before the result becomes a float. At position
                // 3000 and duration 12000, 3000 * 100 / 12000 gives 25; when the duration reports
                // 0, the divisor 9999 is used, so position 5000 gives 50.
                if (m_player.getDuration() == 0) {
                    progress = m_player.getCurrentPosition() * 100 / 9999;
                } else {
                    progress = m_player.getCurrentPosition() * 100 / m_player.getDuration();
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                // The fill width is that share of the container's measured width; for example, 25
                // percent of 400 pixels gives a width of 100.
                params.width = (int) (rl_layout_audio_play_progress.getMeasuredWidth() * progress / 100.0f);
                view_layout_audio_play_progress.setLayoutParams(params);
                // The loop re-posts itself every 50 ms. It ends when completion or stopPlayer
                // removes the ticks, or when an exception, such as m_player being null after
                // stopPlayer, skips this line.
                handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
            } catch (Exception e) {
            }
        }
    };


    /**
     * Views of the most recent play bar: the label, the clickable container whose measured width
     * counts as 100 percent, and the fill view whose width follows progress.
     */
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;

    /**
     * 停止播放
     */
    public void stopPlayer() {
        // Ticks are removed before the player is released so no tick reads a released player.
        // Calling this twice is harmless because the second call finds m_player null.
        try {
            if (handler.hasMessages(REFRESH_PROGRESS)) {
                handler.removeMessages(REFRESH_PROGRESS);
            }
            if (m_player != null) {
                if (m_player.isPlaying()) {
                    m_player.stop();
                }
                m_player.release();
                // Clearing the field makes later ticks fail fast and end the loop, and lets the
                // next start skip the release step.
                m_player = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 正确答案
     */
    private void setupAnswerView() {
        // The answer area is cleared first, so rebuilding never stacks duplicates. An empty
        // subject type leaves the area empty.
        ll_pop_read_over_question_and_answer_detail_question_answer.removeAllViews();
        if (TextUtils.isEmpty(questionModel.getSubjectType())) {
            return;
        }
        // Question types containing SINGLE or MULTI are treated as choice questions, and contains
        // also matches longer type names that include either word.
        if (questionModel.getQuestionType().contains("SINGLE") || questionModel.getQuestionType().contains("MULTI")) {
            //添加选择题文件
            String TrueAnswer = "正确答案：";
            if (questionModel.getChoices() != null) {
                // Correct choices are turned into letters by position: if choices 0 and 2 are
                // marked true, (char) (65 + 0) and (char) (65 + 2) give "正确答案：AC".
                for (int i = 0; i < questionModel.getChoices().size(); i++) {
                    if (questionModel.getChoices().get(i).isWhetherTrue()) {
                        TrueAnswer += (char) (65 + i);//第i个字母 65是A的编码
                    }
                }
            }

            TextView answer = new TextView(context);
            answer.setText(TrueAnswer);
            // getDimensionPixelSize already returns pixels, so the size is applied in
            // COMPLEX_UNIT_PX to avoid a second scaling.
            answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_15));
            answer.setTextColor(Color.parseColor("#330228"));
            ll_pop_read_over_question_and_answer_detail_question_answer.addView(answer);

            //添加选择题
            if (questionModel.getChoices() != null) {
                for (int i = 0; i < questionModel.getChoices().size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_question_pop_select, null);
                    ImageView iv_item_question_pop_select = (ImageView) view.findViewById(R.id.iv_item_question_pop_select);//答案正误的图片
                    TextView tv_item_question_pop_select_index = (TextView) view.findViewById(R.id.tv_item_question_pop_select_index);//答案下标
                    final TextView tv_item_question_pop_select = (TextView) view.findViewById(R.id.tv_item_question_pop_select);//答案内容
                    final LinearLayout ll_item_question_pop_select = (LinearLayout) view.findViewById(R.id.ll_item_question_pop_select);//答案内容
                    // The index uses the same position-to-letter rule, so the third choice is
                    // labelled "C、".
                    tv_item_question_pop_select_index.setText((char) (65 + i) + "、");
                    if (!TextUtils.isEmpty(questionModel.getChoices().get(i).getContent().trim())) {
                        tv_item_question_pop_select.setText(questionModel.getChoices().get(i).getContent().trim());
                    }
                    // The check is a substring match: if answerContent were "A,C", choices whose
                    // value is A or C get the selected icon. With an empty answerContent, neither
                    // icon is set and the layout's default stays.
                    if (!TextUtils.isEmpty(answerContent)) {
                        //选中
                        if (answerContent.contains(questionModel.getChoices().get(i).getValue())) {
                            iv_item_question_pop_select.setImageResource(R.mipmap.read_over_question_answer_selected);
                        } else {
                            iv_item_question_pop_select.setImageResource(R.mipmap.read_over_question_answer_unselected);
                        }
                    }

                    ll_pop_read_over_question_and_answer_detail_question_answer.addView(view);

                    //判断是否有文件
                    if (!TextUtils.isEmpty(questionModel.getChoices().get(i).getFileUrl())) {
                        //下载文件并显示
                        FileManager.getInstance().downloadFileByFileUrl(questionModel.getChoices().get(i).getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFinish(final String path) {
                                if (context == null) {
                                    return;
                                }
                                ((BaseActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The extension decides: the listed image suffixes go to
                                        // setupPicView, and anything else is drawn as a staff
                                        // inside the choice row. endsWith is case-sensitive, so a
                                        // .JPG file falls through to the staff branch.
                                        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                            setupPicView(true, ll_item_question_pop_select, path);
                                        } else {
                                            setupStaffView(false, ll_item_question_pop_select, path);
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onFail(String retMsg) {

                            }
                        });
                    }
                }
            }
        } else {
            // A file answer takes precedence; when a file URL is set, no text answer or
            // correct-answer line is shown.
            if (!TextUtils.isEmpty(answerFileUrl)) {
                if (!TextUtils.isEmpty(answerFileUrl)) {
                    //添加音频文件
                    ImageView mIv = new ImageView(context);
                    mIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_pop_read_over_question_and_answer_detail_question_answer.addView(mIv);
                    mIv.setLayoutParams(params);

                    if (context == null) {
                        return;
                    }
                    GlideApp.with(context)
                            .load(R.mipmap.img_audio_location)
                            .into(mIv);

                    mIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort(context, "资源加载中，请稍候");
                        }
                    });


                    //下载文件播放文件解析文件
                    FileManager.getInstance().downloadFileByFileUrl(answerFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        // The downloaded answer file replaces the placeholder, and its extension
                        // picks among image, audio bar and staff.
                        @Override
                        public void onFinish(final String path) {//mp3等音频文件&&xml文件
                            if (context == null) {
                                return;
                            }
                            ((BaseActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //移除所有视图再显示文件数据
                                    ll_pop_read_over_question_and_answer_detail_question_answer.removeAllViews();
                                    if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                        setupPicView(true, ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                    } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                                        // Answer bars are built with isTitle false, so the
                                        // reference pitch never plays before the student's
                                        // recording.
                                        setupAudioView(ll_pop_read_over_question_and_answer_detail_question_answer, path, false);
                                    } else {
                                        setupStaffView(false, ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(String retMsg) {

                        }
                    });
                }
            } else {
                // Both the correct-answer line and the student's line are shown only when the
                // student submitted text; an empty answer leaves the area blank.
                if (!TextUtils.isEmpty(answerContent) && !TextUtils.isEmpty(answerContent)) {
                    //正确答案
                    if (questionModel.getAnswer() != null && !TextUtils.isEmpty(questionModel.getAnswer().getContent())) {
                        String trueAnswer = questionModel.getAnswer().getContent();
                        TextView answer = new TextView(context);
                        if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") && questionModel.getExamField().equals("IntervalNature")) {
                            // The answer is split on commas, and for each enum entry whose key
                            // equals a whole token, every occurrence of that key in the full
                            // string is replaced with its label. The replacement works on the
                            // whole string, not token by token.
                            String[] r = trueAnswer.split(",");

                            for (CommonIntervalEnum commonintervalenum : CommonIntervalEnum.values()) {
                                for (int i = 0; i < r.length; i++) {
                                    if (r[i].equals(commonintervalenum.getKey())) {
                                        trueAnswer = trueAnswer.replace(commonintervalenum.getKey(), commonintervalenum.getStr());
                                    }
                                }
                            }
                        } else if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") && (questionModel.getExamField().equals("ThreeChordNature") || questionModel.getExamField().equals("SevenChordNature"))) {
                            String[] r = trueAnswer.split(",");
                            for (CommonChordNatureEnum commonchordenum : CommonChordNatureEnum.values()) {
                                for (int i = 0; i < r.length; i++) {
                                    if (r[i].equals(commonchordenum.getKey())) {
                                        trueAnswer = trueAnswer.replace(commonchordenum.getKey(), commonchordenum.getStr());
                                    }
                                }
                            }
                        } else if (questionModel.getSubjectType().equals("MUSIC_THEORY") && questionModel.getQuestionType().equals("SHORT_ANSWER") && questionModel.getExamField().equals("MelodyWriting")) {    //【填写旋律】改成自然大调，小调名称
                            // Four enum families are applied in turn, each matching keys as
                            // substrings and seeing the output of the earlier ones, so their order
                            // matters; the literal None then becomes 无.
                            for (SpecialQuestion_diaoshiEnum specialquestion_diaoshiEnum : SpecialQuestion_diaoshiEnum.values()) {
                                if (trueAnswer.contains(specialquestion_diaoshiEnum.getKey())) {
                                    trueAnswer = trueAnswer.replace(specialquestion_diaoshiEnum.getKey(), specialquestion_diaoshiEnum.getStr());
                                }
                            }
                            for (SpecialQuestion_xifangdiaoshiEnum specialquestion_xifangdiaoshiEnum : SpecialQuestion_xifangdiaoshiEnum.values()) {
                                if (trueAnswer.contains(specialquestion_xifangdiaoshiEnum.getKey())) {
                                    trueAnswer = trueAnswer.replace(specialquestion_xifangdiaoshiEnum.getKey(), specialquestion_xifangdiaoshiEnum.getStr());
                                }
                            }
                            for (SpecialQuestion_zhongguodiaoshiEnum specialquestion_zhongguodiaoshiEnum : SpecialQuestion_zhongguodiaoshiEnum.values()) {
                                if (trueAnswer.contains(specialquestion_zhongguodiaoshiEnum.getKey())) {
                                    trueAnswer = trueAnswer.replace(specialquestion_zhongguodiaoshiEnum.getKey(), specialquestion_zhongguodiaoshiEnum.getStr());
                                }
                            }

                            for (SpecialQuestion_zhuyinEnum specialquestion_zhuyinEnum : SpecialQuestion_zhuyinEnum.values()) {
                                if (trueAnswer.contains(specialquestion_zhuyinEnum.getKey())) {
                                    trueAnswer = trueAnswer.replace(specialquestion_zhuyinEnum.getKey(), specialquestion_zhuyinEnum.getStr());
                                }
                            }
                            //把None替换成“无”
                            trueAnswer = trueAnswer.replace("None", "无");

                        }

                        // The correct answer is shown with its prefix, after the same key-to-label
                        // mapping as the student's text below.
                        answer.setText("正确答案：" + trueAnswer);
                        answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_15));
                        answer.setTextColor(Color.parseColor("#330228"));
                        ll_pop_read_over_question_and_answer_detail_question_answer.addView(answer);
                    }
                    String doneAnswer = answerContent;
                    // doneAnswer starts as the raw submission and goes through the same three
                    // mappings as the correct answer, so both lines use matching labels.
                    if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") && questionModel.getExamField().equals("IntervalNature")) {
                        String[] r = answerContent.split(",");
                        for (CommonIntervalEnum commonintervalenum : CommonIntervalEnum.values()) {
                            for (int i = 0; i < r.length; i++) {
                                if (r[i].equals(commonintervalenum.getKey())) {
                                    doneAnswer = doneAnswer.replace(commonintervalenum.getKey(), commonintervalenum.getStr());
                                }
                            }
                        }
                    } else if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") && (questionModel.getExamField().equals("ThreeChordNature") || questionModel.getExamField().equals("SevenChordNature"))) {
                        String[] r = answerContent.split(",");
                        for (CommonChordNatureEnum commonchordenum : CommonChordNatureEnum.values()) {
                            for (int i = 0; i < r.length; i++) {
                                if (r[i].equals(commonchordenum.getKey())) {
                                    doneAnswer = doneAnswer.replace(commonchordenum.getKey(), commonchordenum.getStr());
                                }
                            }
                        }
                    } else if (questionModel.getSubjectType().equals("MUSIC_THEORY") && questionModel.getQuestionType().equals("SHORT_ANSWER") && questionModel.getExamField().equals("MelodyWriting")) {    //【填写旋律】改成自然大调，小调名称
                        for (SpecialQuestion_diaoshiEnum specialquestion_diaoshiEnum : SpecialQuestion_diaoshiEnum.values()) {
                            if (doneAnswer.contains(specialquestion_diaoshiEnum.getKey())) {
                                doneAnswer = doneAnswer.replace(specialquestion_diaoshiEnum.getKey(), specialquestion_diaoshiEnum.getStr());
                            }
                        }

                        for (SpecialQuestion_xifangdiaoshiEnum specialquestion_xifangdiaoshiEnum : SpecialQuestion_xifangdiaoshiEnum.values()) {
                            if (doneAnswer.contains(specialquestion_xifangdiaoshiEnum.getKey())) {
                                doneAnswer = doneAnswer.replace(specialquestion_xifangdiaoshiEnum.getKey(), specialquestion_xifangdiaoshiEnum.getStr());
                            }
                        }

                        for (SpecialQuestion_zhongguodiaoshiEnum specialquestion_zhongguodiaoshiEnum : SpecialQuestion_zhongguodiaoshiEnum.values()) {
                            if (doneAnswer.contains(specialquestion_zhongguodiaoshiEnum.getKey())) {
                                doneAnswer = doneAnswer.replace(specialquestion_zhongguodiaoshiEnum.getKey(), specialquestion_zhongguodiaoshiEnum.getStr());
                            }
                        }

                        for (SpecialQuestion_zhuyinEnum specialquestion_zhuyinEnum : SpecialQuestion_zhuyinEnum.values()) {
                            if (doneAnswer.contains(specialquestion_zhuyinEnum.getKey())) {
                                doneAnswer = doneAnswer.replace(specialquestion_zhuyinEnum.getKey(), specialquestion_zhuyinEnum.getStr());
                            }
                        }
                        //把None替换成“无”
                        doneAnswer = doneAnswer.replace("None", "无");
                    }

                    //我的答案
                    TextView tv_read_over_detail_answer = new TextView(context);
                    tv_read_over_detail_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_15));
                    tv_read_over_detail_answer.setTextColor(Color.parseColor("#330228"));
                    tv_read_over_detail_answer.setText("作        答：" + doneAnswer);
                    // A top padding of 20 dp separates the student's line from the correct-answer
                    // line above it.
                    tv_read_over_detail_answer.setPadding(0, UIUtils.dip2px(context, 20), 0, 0);
                    ll_pop_read_over_question_and_answer_detail_question_answer.addView(tv_read_over_detail_answer);
                }
            }
        }
    }

    /**
     * 下载文件并显示
     *
     * @param myParentView
     * @param url
     */
    private void downloadFileAndShow(final LinearLayout myParentView, String url) {
        // Downloads into PATH_试题 and, on the UI thread, replaces the parent's children with a view
        // chosen by file extension.
        FileManager.getInstance().downloadFileByFileUrl(url, FileManager.PATH_试题, new FileDownloanListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(final String path) {
                if (context == null) {
                    return;
                }
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myParentView.removeAllViews();
                        // Subject types containing BEHIND leave the container empty, so even the
                        // placeholder icon is removed.
                        if (questionModel.getSubjectType().contains("BEHIND")) {//后挂题

                        } else {
                            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                // CENTER_INSIDE scaling is used only when there is title text;
                                // without it the ImageView keeps its default scale type.
                                if (questionModel.getTitle().trim().length() > 0) {
                                    setupPicView(true, myParentView, path);
                                } else {
                                    setupPicView(false, myParentView, path);
                                }
                            } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) { //音频文件
                                setupAudioView(myParentView, path, true);
                            } else {
                                // Any file that is neither an image nor one of the listed audio
                                // types is parsed as MusicXML and drawn as a title staff, which
                                // allows the division reset for the listening pitch fields.
                                setupStaffView(true, myParentView, path);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String retMsg) {

            }
        });
    }
}
