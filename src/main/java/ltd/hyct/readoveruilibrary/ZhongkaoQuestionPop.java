/*
 * Shows a question and its answer in a popup built from a ResultMiddleQuestionPageModel, an answer
 * file URL and answer text. The constructor inflates the layout and, when a model is given, calls
 * setTitleView and setupAnswerView. Each of these downloads files through FileManager and, back on
 * the UI thread, picks a picture, audio, staff, numbered-notation or MIDI-backed audio view from
 * the file extension and the question's fields. Staff files are parsed on worker threads and their
 * views are added on the UI thread. One MediaPlayer, one progress Handler and the audio widget
 * fields are shared by every audio view, and dismissing the popup stops playback.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Data;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Parse;
import ltd.hyct.sheetliblibrary.number.view.View_MusicNumbered;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

public class ZhongkaoQuestionPop extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * The single player shared by every audio view; each play click stops and releases the
     * previous instance before creating a new one, and stopPlayer sets it back to null.
     */
    public MediaPlayer m_player = null;

    /**
     * Message code for the progress refresh; it is posted, checked and removed under this value
     * wherever playback starts or stops.
     */
    private int REFRESH_PROGRESS = 0;
    /**
     * Redraws the progress bar and re-posts itself every 50 ms, so it keeps running until some
     * code removes REFRESH_PROGRESS messages (on completion, on a new play, or in stopPlayer).
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Integer math runs first and only then becomes a float, so the percent is whole:
            // position 3000 ms and duration 12000 ms give 3000*100/12000 = 25.
            float percent = m_player.getCurrentPosition()*100 / m_player.getDuration();
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            // Scales the inner bar against the container's measured width; with a 800 px container
            // and 25 percent the bar becomes 200 px wide.
            layoutParams.width = (int)(rl_layout_audio_play_progress.getMeasuredWidth() * percent / 100);
            view_layout_audio_play_progress.setLayoutParams(layoutParams);
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS,50);
        }
    };
    /**
     * Used for inflation and Glide, and cast to BaseActivity to reach runOnUiThread, so it must be
     * a BaseActivity when downloads or parsing finish.
     */
    private Context context;
    ResultMiddleQuestionPageModel questionModel;
    /**
     * Remote answer file; when non-empty it takes priority over answerContent for non-choice
     * questions.
     */
    private  String answerFileUrl;
    /**
     * Free-text answer; for choice questions it is also searched for each option's value to decide
     * the selected icon.
     */
    private String answerContent;
    TextView tv_pop_read_over_and_answer_detail_title;
    LinearLayout ll_pop_read_over_question_and_answer_detail_question_content;
    LinearLayout ll_pop_read_over_question_and_answer_detail_question_answer;
    ImageView iv_pop_read_over_and_answer_detail_close;
    // 整个音频播放窗口
    RelativeLayout rl_layout_audio_play_progress;
    // 状态文本
    TextView tv_layout_audio_play_progress;
    // 播放进度
    View view_layout_audio_play_progress;

    /**
     * questionModel may be null, in which case only the empty layout and close button are set up.
     */
    public ZhongkaoQuestionPop(Context context, ResultMiddleQuestionPageModel questionModel, String answerFileUrl, String answerContent) {
        this.context = context;
        this.questionModel = questionModel;
        this.answerFileUrl = answerFileUrl;
        this.answerContent = answerContent;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_read_over_question_and_answer_detail, null);
        tv_pop_read_over_and_answer_detail_title = view.findViewById(R.id.tv_pop_read_over_and_answer_detail_title);
        ll_pop_read_over_question_and_answer_detail_question_content = view.findViewById(R.id.ll_pop_read_over_question_and_answer_detail_question_content);
        ll_pop_read_over_question_and_answer_detail_question_answer = view.findViewById(R.id.ll_pop_read_over_question_and_answer_detail_question_answer);
        iv_pop_read_over_and_answer_detail_close = view.findViewById(R.id.iv_pop_read_over_and_answer_detail_close);

        iv_pop_read_over_and_answer_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both steps read questionModel fields, so they are skipped entirely without a model.
        if (questionModel != null) {
            setTitleView();
            setupAnswerView();
        }

        setContentView(view);

        // Integer math multiplies before dividing, so a value of 1080 gives 972 and a value of
        // 1920 gives 1728.
        setWidth(UIUtils.getScreenInfo(true, context) * 9 / 10);
        setHeight(UIUtils.getScreenInfo(false, context) * 9 / 10);

        // A focusable PopupWindow receives key events such as back, which lets it be dismissed
        // that way.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Routes every dismissal, including the close button, to onDismiss so audio stops and the
        // refresh loop ends.
        setOnDismissListener(this);
    }

    /**
     * Fills the title text at once, then downloads the question's attached file and, when the
     * download finishes, replaces the content area with a view chosen by question type, file
     * extension and ability.
     */
    public void setTitleView() {
        // A blank or whitespace-only title hides the title view; otherwise two line breaks are
        // appended to separate it from the content below.
        if (questionModel.getTitle().trim().length() <= 0) {
            tv_pop_read_over_and_answer_detail_title.setText("");
            tv_pop_read_over_and_answer_detail_title.setVisibility(View.GONE);
        } else {
            tv_pop_read_over_and_answer_detail_title.setText(questionModel.getTitle() + "\n\n");
            tv_pop_read_over_and_answer_detail_title.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(questionModel.getFileUrl() )) {
            FileManager.getInstance().downloadFileByFileUrl(questionModel.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onFinish(String path) {
                    // Download callbacks may arrive off the UI thread, so every view change below
                    // is posted through the activity.
                    if (context == null)return;
                    ((BaseActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_pop_read_over_question_and_answer_detail_question_content.removeAllViews();
                            // Question types containing BEHIND get no content view at all, and the
                            // container stays empty after removeAllViews.
                            if (!questionModel.getQuestionType().contains("BEHIND")) {
                                if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                    // A title holding a newline followed by four spaces marks
                                    // where the image belongs, so the picture is embedded inside
                                    // the title text instead of being added as its own view.
                                    if (questionModel.getTitle().contains("\n    ") && questionModel.getTitle().trim().length() > 0) {
                                        if (context == null)return;
                                        GlideApp.with(context).asDrawable().load(path).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                String question = questionModel.getTitle();
                                                String target = "\n    ";
                                                // The placeholder is four characters long, which is
                                                // why the span ends at index plus 4. Only the first
                                                // marker gets the image; any other markers stay as
                                                // line breaks.
                                                String replace = "&&&&";
                                                question = question.replaceFirst(target, replace);
                                                SpannableString spannableString = new SpannableString(question);
                                                // The width is capped at the container width while
                                                // the height stays intrinsic; a 900x300 image in a
                                                // 600 px container gets bounds 600x300.
                                                resource.setBounds(0, 0, (ll_pop_read_over_question_and_answer_detail_question_content.getMeasuredWidth() < resource.getIntrinsicWidth()) ? ll_pop_read_over_question_and_answer_detail_question_content.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                                ImageSpan imgSpan = new ImageSpan(resource);
                                                // The span covers the four placeholder characters
                                                // from the first match, and the resulting text
                                                // replaces the earlier title including its appended
                                                // line breaks.
                                                spannableString.setSpan(imgSpan, question.indexOf(replace), question.indexOf(replace) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                tv_pop_read_over_and_answer_detail_title.setText(spannableString);
                                            }
                                        });
                                    } else if (questionModel.getTitle().trim().length() > 0) {
                                        setupPicView(true, ll_pop_read_over_question_and_answer_detail_question_content, path);
                                    } else {
                                        setupPicView(false, ll_pop_read_over_question_and_answer_detail_question_content, path);
                                    }
                                } else if (path.endsWith(".mp3") || path.endsWith(".wma")|| path.endsWith(".rm")|| path.endsWith(".wav") ||  path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape")|| path.endsWith(".flac")) {
                                    // Passing true lets the play click sound the standard note
                                    // first when the model has one.
                                    setupAudioView(ll_pop_read_over_question_and_answer_detail_question_content, path,true);
                                }else {
                                    // Files that are neither images nor audio are treated as score
                                    // XML; these two ear-training abilities turn the score into a
                                    // MIDI file and play it, while any other ability draws the
                                    // score.
                                    if (questionModel.getCompositeAbilitys().equals("LISTEN_DECIDE_EAR_TRAINING")||questionModel.getCompositeAbilitys().equals("LISTEN_WRITE_EAR_TRAINING")){//听辨
                                        setupStaffParseMidiView(path,true);
                                    }else{
                                        setupStaffView(ll_pop_read_over_question_and_answer_detail_question_content, path);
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
                public void onProgress(int progress) {

                }

                @Override

                public void onFail(String errMsg) {

                }
            });
        }
    }

    /**
     * When isCenterInside is true the image is centered without enlarging it. Otherwise the default
     * scale type is used.
     */
    private void setupPicView(boolean isCenterInside, LinearLayout llParent, String path) {
        // Each call adds a new image view, so repeated downloads into the same parent stack
        // images.
        ImageView tempIv = new ImageView(context);
        if (isCenterInside) {
            tempIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParent.addView(tempIv);
        tempIv.setLayoutParams(layoutParams);
        // Checked after the view is added, so a null context leaves an empty image view in the
        // parent.
        if (context == null)return;
        GlideApp.with(context)
                .load(path)
                .into(tempIv);
    }

    /**
     * Builds one play-button-with-progress widget for path and appends it to llParent. isQuestion
     * controls whether the standard note plays before the file.
     */
    private void setupAudioView(LinearLayout llParent, String path,boolean isQuestion) {
        if (context == null)return;
        View audioView = LayoutInflater.from(context).inflate(R.layout.layout_audio_play_progress, null);
        // These shared fields are reassigned on every call, so the handler and completion
        // listeners always act on the most recently built audio widget.
        tv_layout_audio_play_progress = (TextView) audioView.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = (RelativeLayout) audioView.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = audioView.findViewById(R.id.view_layout_audio_play_progress);
        tv_layout_audio_play_progress.setText("播放");
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widget is disabled while a player is being set up and enabled again once the
                // target file is playing, which blocks repeated clicks during preparation.
                rl_layout_audio_play_progress.setEnabled(false);
                tv_layout_audio_play_progress.setText("播放");
                try {
                    // The standard note is played only for question audio and only when the
                    // model's standard note is present and not NONE.
                    if (!TextUtils.isEmpty(questionModel.getStandardNote()) && !questionModel.getStandardNote().equals("NONE") && isQuestion) {
                        if (m_player != null) {
                            m_player.stop();
                            m_player.release();
                        }
                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                            handler.removeMessages(REFRESH_PROGRESS);
                        }
                        // Plays the bundled standnote sound first; the widget stays disabled until
                        // its completion starts the actual file.
                        m_player = MediaPlayer.create(context, R.raw.standnote);
                        m_player.start();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Exceptions while preparing the second player are swallowed here,
                                // so a failure at this point leaves the widget disabled and no
                                // progress loop running.
                                try {
                                    if (m_player != null) {
                                        m_player.stop();
                                        m_player.release();
                                    }
                                    if (handler.hasMessages(REFRESH_PROGRESS)) {
                                        handler.removeMessages(REFRESH_PROGRESS);
                                    }
                                    // A fresh player is created because the previous one has just
                                    // been released and cannot be reused.
                                    m_player = new MediaPlayer();
                                    m_player.setDataSource(path);
                                    // prepare runs synchronously on the calling thread, so the
                                    // progress loop starts only after the source is ready.
                                    m_player.prepare();
                                    m_player.start();
                                    m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                            // MATCH_PARENT: the bar fills
                                            // completely when playback ends.
                                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                            view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                        }
                                    });
                                    rl_layout_audio_play_progress.setEnabled(true);
                                    // Starts the self-repeating progress loop for the file now
                                    // playing.
                                    handler.sendEmptyMessage(REFRESH_PROGRESS);
                                }catch (Exception e){
                                }
                            }
                        });
                    } else {
                        // Without a standard note the file plays immediately, using the same stop,
                        // release and recreate sequence as the second stage above.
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
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                // MATCH_PARENT makes the bar fill the container at the end instead
                                // of relying on the last 50 ms update.
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                            }
                        });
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
        llParent.addView(audioView);
    }

    /**
     * Parses a score XML file on a worker thread and, on the UI thread, replaces the parent's
     * children with a staff view when the parse yields at least one symbol.
     */
    private void setupStaffView(LinearLayout llParent, String path) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream xmlFileStream = null;
                try {
                    xmlFileStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml xml = MusicXmlService.getMusicXml(xmlFileStream);

                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(xml);
                // The options are stored in the shared midioption field on the worker thread and
                // read by the UI runnable below.
                midioption = new MidiOptions();

                midioption.twoStaffs = false;
                // One staff without the piano, with note letters mode 3, blue and green shading
                // and vertical scrolling.
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;
                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or an empty symbol list leaves the parent's existing
                        // children untouched.
                        if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {//五线谱
                            llParent.removeAllViews();
                            SheetViewNew svn = new SheetViewNew(context, midioption, smq);
                            int minheight = svn.GetMinHeight();
                            // The view is given its own minimum height so the whole score fits
                            // without the parent having to measure it.
                            svn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, minheight));
                            llParent.addView(svn);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Parses the score XML on a worker thread, then replaces the container's children with a
     * read-only numbered-notation view; unlike setupStaffView it does not check the parsed result
     * before building the view.
     */
    private void showNumberedStaff(LinearLayout ll_pop_read_over_question_and_answer_detail_question_content, String questionStaffPath) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream xmlFileStream = null;
                try {
                    xmlFileStream = new FileInputStream(new File(questionStaffPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml xml = MusicXmlService.getMusicXml(xmlFileStream);

                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(xml);
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_pop_read_over_question_and_answer_detail_question_content.removeAllViews();
                        MusicNumbered_Data musicdata = MusicNumbered_Parse.ParseMeasrues(smq);
                        View_MusicNumbered musicnumbered = new View_MusicNumbered(context);
                        musicnumbered.setMusicnumbered_data(musicdata);
                        musicnumbered.setEditable(false);
                        ll_pop_read_over_question_and_answer_detail_question_content.addView(musicnumbered);
                    }
                });

            }
        }.start();
    }

    /**
     * Parses a score XML file on a worker thread, writes it out as a MIDI file, and then adds an
     * audio widget for that file to the question content area.
     */
    private void setupStaffParseMidiView(String questionStaffPath,boolean isQuestion) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream xmlFileStream = null;
                try {
                    xmlFileStream = new FileInputStream(new File(questionStaffPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml xml = MusicXmlService.getMusicXml(xmlFileStream);

                final SheetMusicQuestion smq = Parse_multi.ParseXmlToMusicSymbols(xml);
                // The name runs from the last slash, which it includes, up to the first dot
                // anywhere in the path, so "/data/q12.xml" gives "/q12".
                final String fileName = questionStaffPath.substring(questionStaffPath.lastIndexOf("/"), questionStaffPath.indexOf("."));
                final File midFile = ParseSmqToMidi(smq,fileName);

                ((BaseActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed conversion returns null, in which case no audio widget is
                        // added.
                        if (midFile != null) {
                            // The question content container is always used here, whatever
                            // container the caller works with.
                            setupAudioView(ll_pop_read_over_question_and_answer_detail_question_content, midFile.getAbsolutePath(),isQuestion);
                        }
                    }
                });

            }
        }.start();
    }

    @Override
    public void onDismiss() {
        stopPlayer();
    }

    /**
     * Turns the parsed symbols into MIDI event tracks and writes them to fileName plus
     * "_audio.mid" under the question-file directory, returning that file, or null when creating
     * or writing it throws.
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        try {
            ArrayList<ArrayList<MidiEvent>> result = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            File midFile = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            // An existing file is reused; opening a FileOutputStream without append then truncates
            // it, so the previous content is overwritten.
            if (!midFile.exists()) {
                midFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(midFile);
            // Writes the event lists with 1 and PRON as the remaining arguments.
            ParseToMidiFile.WriteEvents(out, result, 1, PRON);
            return midFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fixed value passed as the last argument of ParseToMidiFile.WriteEvents.
     */
    int PRON = 960;
    /**
     * Set by setupStaffView before each staff view is built.
     */
    MidiOptions midioption;

    /**
     * Ends the progress loop first so the handler never reads a released player, then stops,
     * releases and clears the shared player.
     */
    private void stopPlayer() {
        try {
            if (handler.hasMessages(REFRESH_PROGRESS)) {
                handler.removeMessages(REFRESH_PROGRESS);
            }

            if (m_player != null) {

                // stop is called only while playing; the release afterwards happens either way.
                if (m_player.isPlaying()) {
                    m_player.stop();
                }

                m_player.release();
                // Clearing the field lets later null checks in the play listeners skip a second
                // release.
                m_player = null;
            }


        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills the answer area: choice questions get a correct-answer line and one row per option,
     * while other questions show a downloaded answer file or the text answer.
     */
    private void setupAnswerView(){
        ll_pop_read_over_question_and_answer_detail_question_answer.removeAllViews();
        // A type containing SINGLE or MULTI is treated as a choice question.
        if (questionModel.getQuestionType().contains("SINGLE") || questionModel.getQuestionType().contains("MULTI")) {
            String answerShow = "正确答案：";
            // The correct-answer line is shown only when an answer was given.
            if (!TextUtils.isEmpty(answerContent)){
                if (questionModel.getOptions() != null) {
                    for (int i = 0; i < questionModel.getOptions().size(); i++) {
                        if (questionModel.getOptions().get(i).getWhetherTrue().equals("true")) {
                            // Option indexes map to letters from A, so with options 0 and 2 marked
                            // "true" the label ends in "AC".
                            answerShow += (char) (65 + i);
                        }
                    }
                }
                TextView titleTV = new TextView(context);
                titleTV.setText(answerShow);
                titleTV.setTextSize(15);
                titleTV.setTextColor(Color.parseColor("#330228"));
                ll_pop_read_over_question_and_answer_detail_question_answer.addView(titleTV);
            }

            if (questionModel.getOptions() != null) {
                for (int i = 0; i < questionModel.getOptions().size(); i++) {
                    View rootLL = LayoutInflater.from(context).inflate(R.layout.item_question_pop_select, null);
                    ImageView optionIV = rootLL.findViewById(R.id.iv_item_question_pop_select);
                    TextView indexTV = rootLL.findViewById(R.id.tv_item_question_pop_select_index);
                    TextView titleTV = rootLL.findViewById(R.id.tv_item_question_pop_select);
                    LinearLayout ll_item_question_pop_select = rootLL.findViewById(R.id.ll_item_question_pop_select);

                    // Index 0 becomes "A、" and index 3 becomes "D、".
                    indexTV.setText((char) (65 + i) + "、");
                    if (!TextUtils.isEmpty(questionModel.getOptions().get(i).getContent().trim())) {
                        titleTV.setText(questionModel.getOptions().get(i).getContent().trim());
                    }
                    if (!TextUtils.isEmpty(answerContent)) {
                        // This is a substring test on the answer text, so an answer of "AB" marks
                        // every option whose value is "A" or "B"; when answerContent is empty, no
                        // icon is set.
                        if (answerContent.contains(questionModel.getOptions().get(i).getValue())) {
                            optionIV.setImageResource(R.mipmap.read_over_question_answer_selected);
                        } else {
                            optionIV.setImageResource(R.mipmap.read_over_question_answer_unselected);
                        }
                    }
                    ll_pop_read_over_question_and_answer_detail_question_answer.addView(rootLL);

                    // An option's attached file is loaded into that option's row: images centered
                    // inside, anything else drawn as a staff.
                    if (!TextUtils.isEmpty(questionModel.getOptions().get(i).getFileUrl())) {
                        FileManager.getInstance().downloadFileByFileUrl(questionModel.getOptions().get(i).getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                            @Override
                            public void onFinish(String path) {
                                if (context == null)return;
                                ((BaseActivity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                            setupPicView(true,ll_item_question_pop_select ,path);
                                        } else  {
                                            setupStaffView(ll_item_question_pop_select ,path);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFail(String errMsg) {

                            }
                        });
                    }
                }
            }
        }else{//非选择题
            // A remote answer file is preferred; the text answer is used only when no file URL is
            // set.
            if (!TextUtils.isEmpty(answerFileUrl )) {
                FileManager.getInstance().downloadFileByFileUrl(answerFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onFinish(String path) {
                        if (context == null)return;
                        ((BaseActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                    setupPicView(true, ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                } else if (path.endsWith(".mp3") || path.endsWith(".wma")|| path.endsWith(".rm")|| path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape")|| path.endsWith(".flac")) {
                                    // Passing false skips the standard note, so answer audio
                                    // always plays on its own.
                                    setupAudioView(ll_pop_read_over_question_and_answer_detail_question_answer, path, false);
                                }
                                else {
                                    // Non-image, non-audio answer files are scores; DRUM and any
                                    // unmatched present type use the staff view, and NUMBERED uses
                                    // numbered notation.
                                    if(questionModel.getPresentType().equals("DRUM")){
                                        setupStaffView(ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                    }else if(questionModel.getPresentType().equals("NUMBERED")){
                                        // The answer area is fixed at 500 dp tall before the
                                        // numbered view is added to it.
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(context, 500));
                                        ll_pop_read_over_question_and_answer_detail_question_answer.setLayoutParams(layoutParams);
                                        showNumberedStaff(ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                    }else {
                                        setupStaffView(ll_pop_read_over_question_and_answer_detail_question_answer, path);
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override

                    public void onFail(String errMsg) {

                    }
                });
            }else if (!TextUtils.isEmpty(answerContent)) {//文字回答
                if (!TextUtils.isEmpty(answerContent)){
                    String answerShow = "正确答案：";
                    // The standard-answer line is added only when the model has a standard answer;
                    // the given answer line below is added either way.
                    if(!TextUtils.isEmpty(questionModel.getStandardAnswer())){
                        answerShow = answerShow + questionModel.getStandardAnswer();
                        TextView titleTV = new TextView(context);
                        titleTV.setText(answerShow);
                        titleTV.setTextSize(15);
                        titleTV.setTextColor(Color.parseColor("#330228"));
                        ll_pop_read_over_question_and_answer_detail_question_answer.addView(titleTV);
                    }
                    TextView titleTV = new TextView(context);
                    titleTV.setTextSize(15);
                    titleTV.setTextColor(Color.parseColor("#330228"));
                    // The given answer is prefixed with its label and placed after the standard
                    // answer.
                    titleTV.setText("作答：" + answerContent);
                    ll_pop_read_over_question_and_answer_detail_question_answer.addView(titleTV);
                }
            }
        }
    }
}
