/*
 * Shows one exam question together with its answer key and a student's submitted answer inside a
 * popup sized to nine tenths of the screen. The constructor inflates the layout, then setTitleView
 * downloads the question file and routes it by extension to an image, an audio play bar or a
 * MusicXML staff, while setupAnswerView fills the answer area with choice options, a downloaded
 * answer file or converted answer text. Download callbacks are handed to the UI thread through
 * runOnUiThread, so the context must be a BaseActivity. The MediaPlayer, the progress views and
 * the Handler that animates them are single fields shared by every audio bar built here, and
 * stopPlayer tears them down.
 */
package ltd.hyct.readoveruilibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import ltd.hyct.common.enums.CommonChordNatureEnum;
import ltd.hyct.common.enums.CommonIntervalEnum;
import ltd.hyct.common.enums.SpecialQuestion_diaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_xifangdiaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_zhongguodiaoshiEnum;
import ltd.hyct.common.enums.SpecialQuestion_zhuyinEnum;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.ResultCheckProblemTaskListModel;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * Implements OnDismissListener so that onDismiss can stop playback through stopPlayer; the
 * asynchronous callbacks read the context, both models and the answer strings from the fields
 * below long after the constructor has returned.
 */
public class GaokaoQuestionPop extends PopupWindow implements PopupWindow.OnDismissListener {
    private Context context;
    TextView tv_pop_read_over_and_answer_detail_title;
    LinearLayout ll_pop_read_over_question_and_answer_detail_question_content;
    LinearLayout ll_pop_read_over_question_and_answer_detail_question_answer;
    ImageView iv_pop_read_over_and_answer_detail_close;
    /**
     * The listening container and the two labels below it are made visible only for listening
     * short answers in the six pitch, rhythm and melody fields, and are hidden on every other
     * staff path.
     */
    LinearLayout ll_pop_read_over_question_and_answer_detail_question_content_listen;
    TextView tv_pop_read_over_question_and_answer_detail_standard;
    TextView tv_pop_read_over_question_and_answer_detail_my;


    /**
     * The one player for the whole popup; each play tap stops and releases the previous instance
     * before a new one takes this field, and stopPlayer sets it back to null.
     */
    public MediaPlayer m_player = null;
    /**
     * These three views belong to the audio bar inflated most recently, because setupAudioView
     * reassigns them on every call; the click listeners, completion listeners and the handler all
     * read these fields rather than locals.
     */
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;
    /**
     * Rebuilt with the same settings before each staff render and kept only as the last options
     * used.
     */
    MidiOptions midioption;
    ltd.hyct.common.model.result.ResultCollegeQuestionPageModel questionModel;
    private String answerFileUrl;
    /**
     * Copied from the answer model; setupAnswerView later overwrites answerContent with display
     * names for some question fields.
     */
    private String answerContent;
    ResultCheckProblemTaskListModel myAnswerModel;

    /**
     * Sets up the views and listeners and starts the title download right away; the popup is not
     * shown here, and setupAnswerView runs in the constructor after setTitleView has started its
     * download.
     */
    public GaokaoQuestionPop(final Context context, ResultCollegeQuestionPageModel questionModel, ResultCheckProblemTaskListModel myAnswerModel) {
        super();
        this.context = context;
        this.questionModel = questionModel;
        // The answer model is read before any null check, so myAnswerModel must not be null,
        // whereas a null questionModel only leaves the popup with its bare layout.
        this.answerFileUrl = myAnswerModel.getFileUrl();
        this.answerContent = myAnswerModel.getAnswer();
        this.myAnswerModel = myAnswerModel;

        // Inflated without a parent because the popup receives it later through setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_read_over_question_and_answer_detail, null);
        tv_pop_read_over_and_answer_detail_title = (TextView) view.findViewById(R.id.tv_pop_read_over_and_answer_detail_title);
        ll_pop_read_over_question_and_answer_detail_question_content = (LinearLayout) view.findViewById(R.id.ll_pop_read_over_question_and_answer_detail_question_content);
        ll_pop_read_over_question_and_answer_detail_question_answer = (LinearLayout) view.findViewById(R.id.ll_pop_read_over_question_and_answer_detail_question_answer);
        iv_pop_read_over_and_answer_detail_close = (ImageView) view.findViewById(R.id.iv_pop_read_over_and_answer_detail_close);
        ll_pop_read_over_question_and_answer_detail_question_content_listen = (LinearLayout) view.findViewById(R.id.ll_pop_read_over_question_and_answer_detail_question_content_listen);
        tv_pop_read_over_question_and_answer_detail_standard = (TextView) view.findViewById(R.id.tv_pop_read_over_question_and_answer_detail_standard);
        tv_pop_read_over_question_and_answer_detail_my = (TextView) view.findViewById(R.id.tv_pop_read_over_question_and_answer_detail_my);

        // The close icon only dismisses the popup; playback is stopped by stopPlayer, not by this
        // listener.
        iv_pop_read_over_and_answer_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaokaoQuestionPop.this.dismiss();
            }
        });
        // With no question model neither the title nor the answer area is filled.
        if (questionModel != null) {
            setTitleView();

            // For listening short answers in the six fields below, the answer view depends on the
            // score, because setTitleView draws the question's own staff into the answer area
            // instead when the score reaches 100.
            if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER")) {
                if (questionModel.getExamField().equals("Single")
                        || questionModel.getExamField().equals("IntervalPitch")
                        || questionModel.getExamField().equals("ThreeChordPitch")
                        || questionModel.getExamField().equals("SevenChordPitch")
                        || questionModel.getExamField().equals("Phythmic")
                        || questionModel.getExamField().equals("Melody")
                ) {
                    // The score string is divided by 20 and truncated, so the test passes for
                    // anything under 100: "95" gives 4.75, cast to 4, below 5, and the answer view
                    // is built; "100" gives 5 and it is skipped. An empty score also builds it.
                    // This is the exact complement of the score test inside setTitleView.
                    if (TextUtils.isEmpty(myAnswerModel.getScore())
                            || (int) (Float.parseFloat(myAnswerModel.getScore()) / 20) < 5) {
                        setupAnswerView();
                    }
                } else
                    setupAnswerView();
            } else {
                setupAnswerView();
            }

        }
        //设置弹窗的View
        this.setContentView(view);
        //设置弹窗的宽
        this.setWidth(UIUtils.getScreenInfo(true, context) * 9 / 10);
        //设置弹窗的高
        this.setHeight(UIUtils.getScreenInfo(false, context) * 9 / 10);
        //设置弹窗可获取焦点
        this.setFocusable(true);
        //设置弹窗动画效果
        this.setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * Fills the title text and, when the question has a file, downloads it into
     * FileManager.PATH_试题 and builds the matching content view on the UI thread. onStart, onFail
     * and onProgress do nothing, so a failed download leaves the content area as the layout left
     * it.
     */
    public void setTitleView() {


        // A title that is only whitespace hides the title view; otherwise a newline is appended to
        // separate it from the content below.
        if (questionModel.getTitle().trim().length() <= 0) {
            tv_pop_read_over_and_answer_detail_title.setText("");//无文本将文本置空
            tv_pop_read_over_and_answer_detail_title.setVisibility(View.GONE);
        } else {
            tv_pop_read_over_and_answer_detail_title.setText(questionModel.getTitle() + "\n");
            tv_pop_read_over_and_answer_detail_title.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(questionModel.getFileUrl())) {
            FileManager.getInstance().downloadFileByFileUrl(questionModel.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onFinish(final String path) {
                    // A null context ends the callback before the cast to BaseActivity that
                    // runOnUiThread needs.
                    if (context == null) {
                        return;
                    }
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The content area is cleared before anything is added, so the
                            // branches below start from an empty container.
                            ll_pop_read_over_question_and_answer_detail_question_content.removeAllViews();
                            // Question types containing "BEHIND" leave the content area empty
                            // after the clear.
                            if (questionModel.getQuestionType().contains("BEHIND")) {

                            } else {
                                // Routing is by file extension alone and the comparison is
                                // case-sensitive, so a name ending in ".JPG" does not match this
                                // branch or the audio branch and falls through to the staff
                                // branch.
                                if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                    // An image is drawn inline in the title when the title
                                    // contains a newline followed by four spaces; otherwise it
                                    // goes into the content area, centred inside when the title
                                    // has text and with the ImageView's default scaling when it
                                    // does not.
                                    if (questionModel.getTitle().contains("\n    ") && questionModel.getTitle().trim().length() > 0) {
                                        if (context == null) {
                                            return;
                                        }
                                        // Glide gets the application context, so this load is not
                                        // tied to the activity's lifecycle.
                                        GlideApp.with(context.getApplicationContext())
                                                .asDrawable()
                                                .load(path)
                                                .into(new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                                        // Only the first newline-plus-four-spaces is swapped
                                                        // for a four-character placeholder so the ImageSpan
                                                        // has exact characters to cover; the newline
                                                        // appended in the plain title is dropped because the
                                                        // spannable replaces the whole title text.
                                                        String content = questionModel.getTitle().replaceFirst("\n    ", "&&&&");
                                                        SpannableString ss = new SpannableString(content);
                                                        //图片宽度不超过内容区域宽度
                                                        drawable.setBounds(0, 0, ll_pop_read_over_question_and_answer_detail_question_content.getMeasuredWidth() < drawable.getIntrinsicWidth() ? ll_pop_read_over_question_and_answer_detail_question_content.getMeasuredWidth() : drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                                        //创建一个 ImageSpan 对象
                                                        ImageSpan span = new ImageSpan(drawable);
                                                        //用ImageSpan对象替换你指定的字符串
                                                        ss.setSpan(span, content.indexOf("&&&&"), content.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        // The bounds set above cap the width at the content
                                                        // container's measured width but keep the intrinsic
                                                        // height: an 800 by 300 drawable in a 600-pixel
                                                        // container becomes 600 by 300, squeezed rather than
                                                        // scaled. An unmeasured container has width 0, and
                                                        // the image then gets width 0 too.
                                                        tv_pop_read_over_and_answer_detail_title.setText(ss);
                                                    }
                                                });
                                    } else if (questionModel.getTitle().trim().length() > 0) {
                                        setupPicView(true, ll_pop_read_over_question_and_answer_detail_question_content, path);
                                    } else {
                                        setupPicView(false, ll_pop_read_over_question_and_answer_detail_question_content, path);
                                    }
                                } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                                    // Audio question files get a play bar with istitle true, so a
                                    // question whose getStandardNote is set plays R.raw.standnote
                                    // before the file.
                                    setupAudioView(ll_pop_read_over_question_and_answer_detail_question_content, path, true);
                                } else {
                                    // Any other extension is parsed as MusicXML; with an empty
                                    // subject type the listening container and its labels are only
                                    // hidden and nothing is drawn.
                                    if (!TextUtils.isEmpty(questionModel.getSubjectType())) {
                                        if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER")) {
                                            if (questionModel.getExamField().equals("Single")
                                                    || questionModel.getExamField().equals("IntervalPitch")
                                                    || questionModel.getExamField().equals("ThreeChordPitch")
                                                    || questionModel.getExamField().equals("SevenChordPitch")
                                                    || questionModel.getExamField().equals("Phythmic")
                                                    || questionModel.getExamField().equals("Melody")
                                            ) {
                                                // These six fields show a playable version of the
                                                // question, its staff in the listening container,
                                                // and both labels.
                                                ll_pop_read_over_question_and_answer_detail_question_content_listen.setVisibility(View.VISIBLE);
                                                tv_pop_read_over_question_and_answer_detail_standard.setVisibility(View.VISIBLE);
                                                tv_pop_read_over_question_and_answer_detail_my.setVisibility(View.VISIBLE);

                                                // setupStaffParseMidiView works on a background
                                                // thread and appends its audio bar to the content
                                                // container later, while the staff on the next line
                                                // is drawn right away.
                                                setupStaffParseMidiView(path, true);

                                                // istitle true lets setupStaffView set every
                                                // measure's division to "0" for the four pitch
                                                // fields before drawing.
                                                setupStaffView(true, ll_pop_read_over_question_and_answer_detail_question_content_listen, path);

                                                // At a score of 100 or more the constructor skipped
                                                // setupAnswerView, so here the same question staff
                                                // is drawn into the cleared answer area, this time
                                                // without the division change.
                                                if (!TextUtils.isEmpty(myAnswerModel.getScore())
                                                        && (int) (Float.parseFloat(myAnswerModel.getScore()) / 20) >= 5) {
                                                    ll_pop_read_over_question_and_answer_detail_question_answer.removeAllViews();
                                                    setupStaffView(false, ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                                }
                                            } else {
                                                // Other listening short-answer fields get only the
                                                // playable audio, with no staff.
                                                ll_pop_read_over_question_and_answer_detail_question_content_listen.setVisibility(View.GONE);
                                                tv_pop_read_over_question_and_answer_detail_standard.setVisibility(View.GONE);
                                                tv_pop_read_over_question_and_answer_detail_my.setVisibility(View.GONE);
                                                setupStaffParseMidiView(path, true);
                                            }
                                        } else {
                                            ll_pop_read_over_question_and_answer_detail_question_content_listen.setVisibility(View.GONE);
                                            tv_pop_read_over_question_and_answer_detail_standard.setVisibility(View.GONE);
                                            tv_pop_read_over_question_and_answer_detail_my.setVisibility(View.GONE);
                                            // Appreciation questions get only audio, sight-singing
                                            // questions go through setupStaffAndAudioView, and
                                            // every other subject draws the staff into the content
                                            // area.
                                            if (questionModel.getSubjectType().equals("MUSIC_APPRECIATION")) {
                                                setupStaffParseMidiView(path, true);
                                            } else if (questionModel.getSubjectType().equals("SIGHT_SINGING")) {
                                                setupStaffAndAudioView(ll_pop_read_over_question_and_answer_detail_question_content, path);
                                            } else {
                                                setupStaffView(true, ll_pop_read_over_question_and_answer_detail_question_content, path);
                                            }
                                        }
                                    } else {
                                        ll_pop_read_over_question_and_answer_detail_question_content_listen.setVisibility(View.GONE);
                                        tv_pop_read_over_question_and_answer_detail_standard.setVisibility(View.GONE);
                                        tv_pop_read_over_question_and_answer_detail_my.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                }
                @Override
                public void onStart() {

                }

                @Override
                public void onFail(String error) {

                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * Parses the MusicXML file at path into symbols and, when at least one symbol comes out,
     * replaces the container's children with either the question's appendix image or the drawn
     * staff. If the file cannot be opened the exception is printed and getMusicXml receives a null
     * stream.
     */
    private void setupStaffAndAudioView(final LinearLayout llParent, final String path) {
        if (context == null) {
            return;
        }
        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //xml获得music
                HYCTMusicXml musicxml = MusicXmlService.getMusicXml(fis);
                //music变为五线谱symbol
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(musicxml);
                // The options are rebuilt for every render and stored in the shared midioption
                // field: a single staff, showNoteLetters passed as 3, no piano, and fixed blue and
                // green shade colours.
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;
                // Nothing is replaced unless parsing produced at least one symbol, so an empty
                // parse leaves whatever the caller put in the container.
                if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {
                    llParent.removeAllViews();
                    // An appendix URL ending in an image extension wins over the staff and is
                    // handed to Glide as a URL rather than a local path; an empty or non-image
                    // appendix falls back to the sheet view.
                    if (!TextUtils.isEmpty(questionModel.getFileAppendixUrl())
                            && (questionModel.getFileAppendixUrl().endsWith(".jpg") || questionModel.getFileAppendixUrl().endsWith(".jpeg") || questionModel.getFileAppendixUrl().endsWith(".bmp") || questionModel.getFileAppendixUrl().endsWith(".png") || questionModel.getFileAppendixUrl().endsWith(".gif"))) {
                        setupPicView(true, llParent, questionModel.getFileAppendixUrl());//附件为图片时单独展示
                    } else {
                        //symbol变为图片
                        SheetViewNew svn = new SheetViewNew(context, midioption, smq);
                        int minheight = svn.GetMinHeight();
                        // The height is the sheet's own minimum so the whole
                        // staff fits without internal scrolling.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, minheight);
                        svn.setLayoutParams(param);
                        llParent.addView(svn);
                    }
                }
            }
        });
    }

    /**
     * Adds an empty ImageView to the container first and lets Glide fill it from path, which
     * callers pass as either a downloaded local file or a remote URL. CENTER_INSIDE is applied
     * only when requested; otherwise the ImageView keeps its default scale type.
     */
    private void setupPicView(boolean isCenterInside, LinearLayout llParent, final String path) {
        final ImageView imageViewShow = new ImageView(context);
        if (isCenterInside) {
            imageViewShow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Both dimensions wrap the content, so the image takes its loaded size within the
        // container.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParent.addView(imageViewShow);
        imageViewShow.setLayoutParams(param);
        if (context == null) {
            return;
        }
        GlideApp.with(context.getApplicationContext())
                .load(path)
                .into(imageViewShow);
    }


    /**
     * Inflates a play bar, gives the label and the bar container the same play logic, and appends
     * the bar to llParent. istitle decides whether R.raw.standnote may play first: question audio
     * passes true, while the student's answer file passes false. The inflated views replace the
     * shared progress fields, so later handler ticks move this bar.
     */
    private void setupAudioView(final LinearLayout llParent, final String path, boolean istitle) {
        if (context == null) {
            return;
        }
        // Copied into a final local so the anonymous listeners can read it.
        final boolean isTitle = istitle;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = (TextView) view.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = (RelativeLayout) view.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = view.findViewById(R.id.view_layout_audio_play_progress);
        tv_layout_audio_play_progress.setText("播放");
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are disabled while the player is being set up, and are enabled
                // again only once playback starts, or, on the R.raw.standnote path, once the file
                // itself starts. If setup throws, the exception is printed and the controls stay
                // disabled.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    // The file plays directly when getStandardNote is empty or "NONE", or when
                    // this is not a question bar; otherwise R.raw.standnote plays first and the
                    // file follows in its completion listener.
                    if (TextUtils.isEmpty(questionModel.getStandardNote()) || questionModel.getStandardNote().equals("NONE") || !isTitle) {
                        // The previous player is stopped and released, and pending progress ticks
                        // are removed, before a new player takes the field.
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        m_player = new MediaPlayer();
                        m_player.setDataSource(path);
                        // prepare() is the synchronous variant, so the file is made ready on the
                        // UI thread inside this click before start is called.
                        m_player.prepare();
                        m_player.start();
                        // On completion the progress loop is stopped and the fill view is
                        // stretched to the full bar, so a finished track shows as complete even if
                        // the last tick fell short.
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                handler.removeMessages(REFRESH_PROGRESS);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();//需要用到父view的类型
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                view_layout_audio_play_progress.setLayoutParams(params);
                            }
                        });
                        tv_layout_audio_play_progress.setEnabled(true);
                        rl_layout_audio_play_progress.setEnabled(true);
                        // Starts the progress loop, which reposts itself every 50 ms until a
                        // removal or an exception stops it.
                        handler.sendEmptyMessage(REFRESH_PROGRESS);
                    } else {
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        // MediaPlayer.create returns an already prepared player for the raw
                        // resource, so start follows directly.
                        m_player = MediaPlayer.create(context, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Once R.raw.standnote ends, the same steps as the direct path run
                                // for the file; any exception here is swallowed, which leaves both
                                // controls disabled.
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
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();//需要用到父view的类型
                                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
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
        // The bar container carries a copy of the label's logic, so a tap anywhere on the bar
        // behaves alike; the two listeners have to be kept identical when either changes.
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    if (TextUtils.isEmpty(questionModel.getStandardNote()) || questionModel.getStandardNote().equals("NONE") || !isTitle) {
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
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();//需要用到父view的类型
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                view_layout_audio_play_progress.setLayoutParams(params);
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
                        m_player = MediaPlayer.create(context, R.raw.standnote);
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
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();//需要用到父view的类型
                                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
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
        // The bar is appended rather than swapped in, so each call adds another bar to the
        // container.
        llParent.addView(view);
    }

    /**
     * Parses the MusicXML file at path and, when at least one symbol comes out, replaces the
     * container's children with a sheet view at its minimum height. istitle marks a question
     * staff, the only case in which division values may be changed before parsing.
     */
    private void setupStaffView(final boolean istitle, final LinearLayout llParent, final String path) {
        if (context == null) {
            return;
        }
        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //xml获得music
                HYCTMusicXml musicxml = MusicXmlService.getMusicXml(fis);


                // For question staffs of listening short answers in the Single, IntervalPitch,
                // ThreeChordPitch and SevenChordPitch fields, every measure of the first part that
                // carries attributes gets its division set to "0" before the symbols are built;
                // Phythmic and Melody keep theirs, and other parts are not touched.
                if (istitle) {
                    if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER")) {
                        if (questionModel.getExamField().equals("Single")
                                || questionModel.getExamField().equals("IntervalPitch")
                                || questionModel.getExamField().equals("ThreeChordPitch")
                                || questionModel.getExamField().equals("SevenChordPitch")
                        ) {
                            // Missing or empty part and measure lists skip the loop.
                            if (musicxml.getParts() != null && musicxml.getParts().size() > 0) {
                                if (musicxml.getParts().get(0).getMeasures() != null && musicxml.getParts().get(0).getMeasures().size() > 0) {
                                    for (int i = 0; i < musicxml.getParts().get(0).getMeasures().size(); i++) {
                                        if (musicxml.getParts().get(0).getMeasures().get(i).getAttributes() != null) {
                                            musicxml.getParts().get(0).getMeasures().get(i).getAttributes().setDivision("0");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                //music变为五线谱symbol
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(musicxml);
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;
                // A parse without symbols leaves the container exactly as it was.
                if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {
                    llParent.removeAllViews();
                    //symbol变为图片
                    SheetViewNew svn = new SheetViewNew(context, midioption, smq);
                    int minheight = svn.GetMinHeight();
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, minheight);
                    svn.setLayoutParams(param);
                    llParent.addView(svn);
                }
            }
        });
    }

    /**
     * Builds a playable audio bar for a question file on a new thread: it parses the MusicXML,
     * then either downloads the question's own audio file or writes a MIDI file from the parsed
     * symbols, and hands the result to setupAudioView on the UI thread.
     */
    private void setupStaffParseMidiView(final String path, boolean istitle) {
        final boolean isTitle = istitle;
        new Thread() {
            @Override
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //xml获得music
                HYCTMusicXml musicxml = MusicXmlService.getMusicXml(fis);

                //music变为五线谱symbol
                SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(musicxml);

                //有音频地址时下载音频，否则由smq生成midi文件
                if (questionModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(questionModel.getAudioFileUrl())) {
                    FileManager.getInstance().downloadFileByFileUrl(questionModel.getAudioFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(final String path) {
                            // This path is the downloaded audio file and shadows the question file
                            // path of the enclosing method.
                            if (context == null) {
                                return;
                            }
                            ((BaseActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The audio bar goes into the question content container,
                                    // after whatever is already there.
                                    setupAudioView(ll_pop_read_over_question_and_answer_detail_question_content, path, isTitle);
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                } else {
                    // The MIDI name is cut from the question path between the last slash and the
                    // first dot, keeping the slash: "/data/q/abc.xml" gives "/abc", which
                    // ParseSmqToMidi turns into the child name "/abc_audio.mid" under
                    // FileManager.PATH_试题.
                    final File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));

                    if (context == null) {
                        return;
                    }
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When writing the MIDI file failed the result is null and no audio
                            // bar is added.
                            if (midFile != null)
                                setupAudioView(ll_pop_read_over_question_and_answer_detail_question_content, midFile.getAbsolutePath(), isTitle);
                        }
                    });
                }

            }
        }.start();


    }

    /**
     * Listener callback that stops playback and the progress loop through stopPlayer.
     */
    @Override
    public void onDismiss() {
        stopPlayer();
    }


    /**
     * Passed unchanged as the last argument of ParseToMidiFile.WriteEvents for every MIDI file
     * written here.
     */
    int PRON = 960;

    /**
     * 生成midi文件，失败时返回null
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {

        // Converts the symbols into per-track MIDI events, then writes them to fileName plus
        // "_audio.mid" in FileManager.PATH_試題; FileOutputStream truncates an existing file of that
        // name, so each call replaces the previous MIDI. Only FileNotFoundException and
        // IOException are caught.
        File mMidiFile = null;
        try {
            ArrayList<ArrayList<MidiEvent>> tracks = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            mMidiFile = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            if (!mMidiFile.exists()) {
                mMidiFile.createNewFile();
            }
            {
                // The third argument is fixed at 1 and the fourth is PRON.
                ParseToMidiFile.WriteEvents(new FileOutputStream(mMidiFile), tracks, 1, PRON);
            }
            return mMidiFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The what-code of the only message this handler uses; every post, check and removal in the
     * popup goes through it.
     */
    private int REFRESH_PROGRESS = 0;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the popup and handleMessage runs there. Each message moves the progress fill and
     * reposts itself after 50 ms.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // The percentage is position times 100 over duration, truncated: at 2000 ms of an
                // 8000 ms track it is 25, and a 400-pixel bar gets a 100-pixel fill. A duration of
                // 0 uses 9999 as the divisor instead, so a position of 4999 gives 49.
                int i = 0;
                if (m_player.getDuration() == 0) {
                    float decimalismY = 9999;
                    float decimalismX = m_player.getCurrentPosition();
                    float percent = decimalismX * 100 / decimalismY;
                    i = (int) percent;
                } else {
                    float decimalismY = m_player.getDuration();
                    float decimalismX = m_player.getCurrentPosition();
                    float percent = decimalismX * 100 / decimalismY;
                    i = (int) percent;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();//需要用到父view的类型
                // The bar's measured width is used, so before its first layout pass the width is 0
                // and the fill stays empty.
                params.width = (rl_layout_audio_play_progress.getMeasuredWidth() * i) / 100;
                view_layout_audio_play_progress.setLayoutParams(params);
                // The repost sits inside the try, so any exception, such as m_player being null
                // after stopPlayer, ends the loop silently.
                handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
            } catch (Exception e) {
            }
        }

    };

    /**
     * Removes pending progress ticks first so the handler does not read a released player, then
     * stops the player if it is playing, releases it and nulls the field; a second call finds null
     * and only clears messages.
     */
    public void stopPlayer() {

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
     * Clears the answer area and rebuilds it by question type: choice questions list their options
     * with the key and the student's marks; other types show the student's uploaded file if there
     * is one, or else the standard answer and the student's text with codes turned into display
     * names. An empty question type leaves the area empty.
     */
    private void setupAnswerView() {
        ll_pop_read_over_question_and_answer_detail_question_answer.removeAllViews();
        if (TextUtils.isEmpty(questionModel.getQuestionType())) {
            return;
        }
        // Any type containing "SINGLE" or "MULTI" is treated as a choice question.
        if (questionModel.getQuestionType().contains("SINGLE") || questionModel.getQuestionType().contains("MULTI")) {
            String answer = "正确答案：";
            if (questionModel.getOptions() != null) {
                // Letters come from option indices, 65 being the code of 'A': index 0 is 'A' and
                // index 2 is 'C', so options 0 and 2 flagged "true" give the key "AC". Only the
                // exact string "true" counts.
                for (int i = 0; i < questionModel.getOptions().size(); i++) {
                    if (questionModel.getOptions().get(i).getWhetherTrue().equals("true")) {
                        answer += (char) (i + 65);
                    }
                }
            }
            TextView textView = new TextView(context);
            textView.setText(answer);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_15));
            textView.setTextColor(Color.parseColor("#330228"));
            ll_pop_read_over_question_and_answer_detail_question_answer.addView(textView);
            if (questionModel.getOptions() != null) {
                for (int i = 0; i < questionModel.getOptions().size(); i++) {
                    // Each option gets its own inflated row holding an index letter, the trimmed
                    // option text and a selection icon.
                    View itemView = LayoutInflater.from(context).inflate(R.layout.item_question_pop_select, null);
                    ImageView iv_item_question_pop_select = (ImageView) itemView.findViewById(R.id.iv_item_question_pop_select);
                    TextView tv_item_question_pop_select_index = (TextView) itemView.findViewById(R.id.tv_item_question_pop_select_index);
                    TextView tv_item_question_pop_select = (TextView) itemView.findViewById(R.id.tv_item_question_pop_select);
                    final LinearLayout ll_item_question_pop_select = (LinearLayout) itemView.findViewById(R.id.ll_item_question_pop_select);
                    tv_item_question_pop_select_index.setText((char) (i + 65) + "、");
                    if (!TextUtils.isEmpty(questionModel.getOptions().get(i).getContent().trim())) {
                        tv_item_question_pop_select.setText(questionModel.getOptions().get(i).getContent().trim());
                    }
                    // An option is marked selected when the answer string contains its value
                    // anywhere, so a value "A" matches the answer "AC"; with no answer at all the
                    // icon keeps the layout's default.
                    if (!TextUtils.isEmpty(answerContent)) {
                        if (answerContent.contains(questionModel.getOptions().get(i).getValue())) {
                            iv_item_question_pop_select.setImageResource(R.mipmap.read_over_question_answer_selected);
                        } else {
                            iv_item_question_pop_select.setImageResource(R.mipmap.read_over_question_answer_unselected);
                        }
                    }
                    ll_pop_read_over_question_and_answer_detail_question_answer.addView(itemView);

                    // An option file is shown inside the row's inner layout: setupPicView appends
                    // the image to it, while setupStaffView replaces that layout's children with
                    // the staff when parsing yields symbols.
                    if (!TextUtils.isEmpty(questionModel.getOptions().get(i).getFileUrl())) {
                        FileManager.getInstance().downloadFileByFileUrl(questionModel.getOptions().get(i).getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                            @Override
                            public void onFinish(final String path) {
                                if (context == null) {
                                    return;
                                }
                                ((BaseActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                            setupPicView(true, ll_item_question_pop_select, path);
                                        } else {
                                            setupStaffView(false, ll_item_question_pop_select, path);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFail(String error) {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }
                }
            }


        } else {
            // A student file takes priority over typed text; when both exist only the file is
            // shown.
            if (!TextUtils.isEmpty(answerFileUrl)) {
                if (!TextUtils.isEmpty(answerFileUrl)) {
                    // Until the download finishes, R.mipmap.img_audio_location is shown and a tap
                    // on it only displays a short loading toast.
                    final ImageView imageViewShow = new ImageView(context);
                    imageViewShow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll_pop_read_over_question_and_answer_detail_question_answer.addView(imageViewShow);
                    imageViewShow.setLayoutParams(param);
                    if (context == null) {
                        return;
                    }
                    GlideApp.with(context)
                            .load(R.mipmap.img_audio_location)
                            .into(imageViewShow);
                    imageViewShow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtils.showShort(context, "资源加载中，请稍候");
                        }
                    });
                    // Answer files are saved under FileManager.PATH_作答文件 rather than the question
                    // folder.
                    FileManager.getInstance().downloadFileByFileUrl(answerFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(final String path) {
                            if (context == null) {
                                return;
                            }
                            ((BaseActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The placeholder is removed before the file is shown: images
                                    // are drawn centred inside, audio gets a bar with istitle
                                    // false so R.raw.standnote never plays, and anything else is
                                    // parsed as a staff.
                                    ll_pop_read_over_question_and_answer_detail_question_answer.removeAllViews();
                                    if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                        setupPicView(true, ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                    } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {
                                        setupAudioView(ll_pop_read_over_question_and_answer_detail_question_answer, path, false);
                                    } else {
                                        setupStaffView(false, ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(answerContent)) {
                if (!TextUtils.isEmpty(answerContent)) {
                    // The key line is added only when the question has a standard answer; the
                    // student's line follows in either case.
                    if (!TextUtils.isEmpty(questionModel.getStandardAnswer())) {
                        String stadAnswer = questionModel.getStandardAnswer();
                        TextView textView = new TextView(context);

                        // Interval answers are comma-separated keys: a key is replaced only when
                        // some token equals it exactly, but the replacement then runs over the
                        // whole string, and keys are handled in enum declaration order.
                        if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") && questionModel.getExamField().equals("IntervalNature")) {
                            String[] answer = stadAnswer.split(",");
                            for (CommonIntervalEnum type : CommonIntervalEnum.values()) {
                                for (int i = 0; i < answer.length; i++) {
                                    if (answer[i].equals(type.getKey())) {
                                        stadAnswer = stadAnswer.replace(type.getKey(), type.getStr());
                                    }
                                }
                            }
                        } else if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") && (questionModel.getExamField().equals("ThreeChordNature") || questionModel.getExamField().equals("SevenChordNature"))) {
                            // Chord-nature answers use the same token check with
                            // CommonChordNatureEnum, for both the three- and seven-note chord
                            // fields.
                            String[] answer = stadAnswer.split(",");
                            for (CommonChordNatureEnum type : CommonChordNatureEnum.values()) {
                                for (int i = 0; i < answer.length; i++) {
                                    if (answer[i].equals(type.getKey())) {
                                        stadAnswer = stadAnswer.replace(type.getKey(), type.getStr());
                                    }
                                }
                            }
                        } else if (questionModel.getSubjectType().equals("MUSIC_THEORY") && questionModel.getQuestionType().equals("SHORT_ANSWER") && questionModel.getExamField().equals("MelodyWriting")) {
                            // Melody-writing answers are not split: each key of the four enums, in
                            // this order, is replaced wherever it appears as a substring, and
                            // finally every "None" becomes the single character used for none.
                            for (SpecialQuestion_diaoshiEnum type : SpecialQuestion_diaoshiEnum.values()) {
                                if (stadAnswer.contains(type.getKey())) {
                                    stadAnswer = stadAnswer.replace(type.getKey(), type.getStr());
                                }
                            }
                            for (SpecialQuestion_xifangdiaoshiEnum type : SpecialQuestion_xifangdiaoshiEnum.values()) {
                                if (stadAnswer.contains(type.getKey())) {
                                    stadAnswer = stadAnswer.replace(type.getKey(), type.getStr());
                                }
                            }
                            for (SpecialQuestion_zhongguodiaoshiEnum type : SpecialQuestion_zhongguodiaoshiEnum.values()) {
                                if (stadAnswer.contains(type.getKey())) {
                                    stadAnswer = stadAnswer.replace(type.getKey(), type.getStr());
                                }
                            }
                            for (SpecialQuestion_zhuyinEnum type : SpecialQuestion_zhuyinEnum.values()) {
                                if (stadAnswer.contains(type.getKey())) {
                                    stadAnswer = stadAnswer.replace(type.getKey(), type.getStr());
                                }
                            }
                            stadAnswer = stadAnswer.replace("None", "无");
                        }

                        // The key is built from the local copy, so the question model's standard
                        // answer stays unchanged.
                        textView.setText("正确答案：" + stadAnswer);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_15));
                        textView.setTextColor(Color.parseColor("#330228"));
                        ll_pop_read_over_question_and_answer_detail_question_answer.addView(textView);
                    }
                    // The same conversions are applied to the student's answer, but here they
                    // write back into the answerContent field, so after one call it holds display
                    // names rather than the original codes.
                    if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") && questionModel.getExamField().equals("IntervalNature")) {
                        String[] answer = answerContent.split(",");
                        for (CommonIntervalEnum type : CommonIntervalEnum.values()) {
                            for (int i = 0; i < answer.length; i++) {
                                if (answer[i].equals(type.getKey())) {
                                    answerContent = answerContent.replace(type.getKey(), type.getStr());
                                }
                            }
                        }
                    } else if (questionModel.getSubjectType().equals("LISTENING_SOUND") && questionModel.getQuestionType().equals("SHORT_ANSWER") && (questionModel.getExamField().equals("ThreeChordNature") || questionModel.getExamField().equals("SevenChordNature"))) {
                        String[] answer = answerContent.split(",");
                        for (CommonChordNatureEnum type : CommonChordNatureEnum.values()) {
                            for (int i = 0; i < answer.length; i++) {
                                if (answer[i].equals(type.getKey())) {
                                    answerContent = answerContent.replace(type.getKey(), type.getStr());
                                }
                            }
                        }
                    } else if (questionModel.getSubjectType().equals("MUSIC_THEORY") && questionModel.getQuestionType().equals("SHORT_ANSWER") && questionModel.getExamField().equals("MelodyWriting")) {
                        for (SpecialQuestion_diaoshiEnum type : SpecialQuestion_diaoshiEnum.values()) {
                            if (answerContent.contains(type.getKey())) {
                                answerContent = answerContent.replace(type.getKey(), type.getStr());
                            }
                        }
                        for (SpecialQuestion_xifangdiaoshiEnum type : SpecialQuestion_xifangdiaoshiEnum.values()) {
                            if (answerContent.contains(type.getKey())) {
                                answerContent = answerContent.replace(type.getKey(), type.getStr());
                            }
                        }
                        for (SpecialQuestion_zhongguodiaoshiEnum type : SpecialQuestion_zhongguodiaoshiEnum.values()) {
                            if (answerContent.contains(type.getKey())) {
                                answerContent = answerContent.replace(type.getKey(), type.getStr());
                            }
                        }
                        for (SpecialQuestion_zhuyinEnum type : SpecialQuestion_zhuyinEnum.values()) {
                            if (answerContent.contains(type.getKey())) {
                                answerContent = answerContent.replace(type.getKey(), type.getStr());
                            }
                        }
                        answerContent = answerContent.replace("None", "无");
                    }

                    // The student line is padded 20 dp at the top to set it apart from the key
                    // line above it.
                    TextView textView = new TextView(context);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_15));
                    textView.setTextColor(Color.parseColor("#330228"));
                    textView.setText("作        答：" + answerContent);
                    textView.setPadding(0, UIUtils.dip2px(context, 20), 0, 0);
                    ll_pop_read_over_question_and_answer_detail_question_answer.addView(textView);
                }
            }
        }
    }
}
