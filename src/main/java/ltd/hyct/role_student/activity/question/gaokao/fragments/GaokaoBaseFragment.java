/*
 * Abstract base for exam-question fragments that fills in the stem of a question: a title, then
 * whatever the question's downloaded file turns into (an image, an audio player with limited
 * plays, a music staff, or a player for a MIDI file built from the score). setTitleView must run
 * first, because it stores the model and the container that every setup method and click handler
 * reads later. Downloads and MusicXML parsing happen off the UI thread, and each result is posted
 * back through runOnUiThread on the host BaseActivity. During playback, m_player, the progress
 * handler and the inflated progress views work together, and stopPlayer, onStop and
 * dismissFragmentStop tear them down. Subclasses supply the answer side through uploadFile and
 * getAnswer.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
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
import com.un4seen.bass.my.BassMidi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * 高考 题目 父类，题干
 */

public abstract class GaokaoBaseFragment extends BaseFragment {
    /**
     * Starts true, and isReady returns it to callers.
     */
    public boolean ready = true;

    /**
     * Set by setTitleView. The download callback, the setup methods and the play handlers all read
     * it, so none of them may run before setTitleView.
     */
    private ResultCollegeQuestionPageModel myModel  ;
    /**
     * Container under the title. Every rendered result is appended here, and the download callback
     * clears it first, so the loading placeholder is dropped before the real content goes in.
     */
    private LinearLayout myParentView;
    private TextView tvTitle;
    /**
     * Plays left for the question audio. Both play controls share it, and it is not reset when
     * setupAudioView inflates a new player. Each tap decrements it before playback starts, and
     * onPlayFailed adds one back. For example, 3 becomes 2 after a successful start, and stays 3
     * when prepare throws.
     */
    private int playCount = 3;
    public boolean isReady() {
        return ready;
    }

    /**
     * Shows the title at once, adds an audio placeholder icon if the model names a file extension,
     * then downloads the file at fileUrl and replaces the placeholder according to the file's
     * extension and the question's subject type.
     */
    public void setTitleView(TextView tvTitle, final LinearLayout parentView, ResultCollegeQuestionPageModel model ) {
        myModel=model;
        myParentView =parentView;
       this. tvTitle = tvTitle;

        // A title that is empty after trimming hides the TextView entirely, so no blank line takes
        // up space above the content.
        if(myModel.getTitle().trim().length() <= 0 ){
            this.tvTitle.setText("");
            this.tvTitle.setVisibility(View.GONE);
        }else {
            this.tvTitle.setText(""+myModel.getTitle());
            this.tvTitle.setVisibility(View.VISIBLE);
        }


        // The placeholder only shows a "loading" toast when tapped. It is cleared when the
        // download finishes. Because onFail is empty, a failed download leaves it in place.
        if (!TextUtils.isEmpty(model.getFileExt())) {
            //缩略图 显示 音频文件
            if (getContext() == null)return;
            final ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            parentView.addView(iv);
            iv.setLayoutParams(para);
            if (getActivity() == null)return;
            GlideApp.with(getActivity()).load(R.mipmap.img_audio_location).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(getContext(),"资源加载中，请稍候");
                }
            });
        }

        // The listener's onFinish touches views, so its work is posted through runOnUiThread. This
        // assumes the fragment's context is a BaseActivity.
        if (!TextUtils.isEmpty(this.myModel.getFileUrl())) {


            FileManager.getInstance().downloadFileByFileUrl(this.myModel.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish(final String path) {


                    // A null context means the fragment is no longer attached, so the downloaded
                    // file is ignored.
                    if (getContext() == null )return;

                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {


                        @Override
                        public void run() {
                            // Runs before any branch below, so a question type containing "BEHIND"
                            // ends with nothing under the title.
                            parentView.removeAllViews();
                            if(!myModel.getQuestionType().contains("BEHIND")){
                                // Extension tests are case-sensitive, and they run in order:
                                // image, then audio, then a choice by subject type. A file whose
                                // extension matches neither list is treated as MusicXML by one of
                                // the staff methods.
                                if (path.endsWith(".jpg")
                                        || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                    //显示图片
                                    if (myModel.getTitle().contains("\n    ") && myModel.getTitle().trim().length() > 0) {

                                        // Inline image case: the title holds a newline followed by
                                        // four spaces, and that first occurrence becomes the
                                        // image's position inside the title text rather than a
                                        // separate view.
                                        if (getActivity() == null ) return;


                                        GlideApp.with(getActivity().getApplicationContext())
                                                .asDrawable()
                                                .load(path)
                                                .into(new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                                        // using drawable
                                                        String tempText = myModel.getTitle().replaceFirst("\n    ", "&&&&");
                                                        SpannableString ss = new SpannableString(tempText);
                                                        // Width is capped at the container's measured width.
                                                        // Height stays at the intrinsic height. For a
                                                        // 1200-pixel-wide image in a 900-pixel container,
                                                        // the bounds are 900 by the image's own height.
                                                        drawable.setBounds(0, 0, parentView.getMeasuredWidth() < drawable.getIntrinsicWidth() ? parentView.getMeasuredWidth() : drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                                        ss.setSpan(new ImageSpan(drawable), tempText.indexOf("&&&&"), tempText.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        tvTitle.setText(ss);
                                                    }
                                                });
                                    } else if (myModel.getTitle().trim().length() > 0) {
                                        // A title without the inline marker gets the picture as a
                                        // separate centered view below it.
                                        setupPicView(true, path);
                                    } else {
                                        // With no title text, the image keeps the ImageView's
                                        // default scale type.
                                        setupPicView(false, path);
                                    }
                                } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm")
                                        || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid")
                                        || path.endsWith(".ape") || path.endsWith(".flac")) {

                                    // The raw audio file is played directly through MediaPlayer.
                                    setupAudioView(path);
                                } else if (myModel.getSubjectType().equals("LISTENING_SOUND")
                                        || myModel.getSubjectType().equals("MUSIC_APPRECIATION")) {
                                    //显示五线谱 内容  midi
                                    setupStaffParseMidiView(path);
                                } else if (myModel.getSubjectType().equals("SIGHT_SINGING")) {
                                    //显示视唱
                                    setupStaffAndAudioView(path);
                                } else {
                                    //显示五线谱
                                    setupStaffView(path);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    }

    /**
     * Appends an image view to myParentView without clearing it first, so callers clear the
     * container when they need to. isCenter only switches the scale type to CENTER_INSIDE. The
     * image is loaded by Glide through the application context.
     */
    private void setupPicView(boolean isCenter, String url) {


        if (getContext() == null) return;

        final ImageView iv = new ImageView(getContext());
        if (isCenter) {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        myParentView.addView(iv);
        iv.setLayoutParams(para);

        if (getActivity() == null) return;
        GlideApp.with(getActivity().getApplicationContext()).load(url).into(iv);// 显示图片
    }

    /**
     * Progress poller. Each REFRESH_PROGRESS message redraws the bar and schedules the next one 50
     * ms later, so polling continues until the messages are removed or m_player becomes null.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (m_player != null) {
                int currentPosition = 0;
                // Example: position 2500 ms of 10000 gives 25, so the bar is 25% of the
                // container's measured width. When the duration reports 0, 9999 is used as the
                // divisor, so position 4999 gives 49.
                if (m_player.getDuration() == 0) {
                    currentPosition = m_player.getCurrentPosition() * 100 / 9999;
                } else {
                    currentPosition = m_player.getCurrentPosition() * 100 / m_player.getDuration();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                layoutParams.width = (int) (rl_layout_audio_play_progress.getMeasuredWidth() * (currentPosition / 100f));
                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                handler.sendEmptyMessageDelayed(REFRESH_PROGRESS,50);
            }
        }
    };

    /**
     * Null until the first play; every play path checks for null before stopping the old player.
     */
    public MediaPlayer m_player = null;
    /**
     * These views are reassigned each time setupAudioView inflates a layout, so the poller, the
     * completion listeners and stopPlayer act on the most recently added player.
     */
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    TextView tv_layout_audio_play_progress_rhythm;
    TextView tv_layout_audio_play_progress_standard;
    View view_layout_audio_play_progress;

    /**
     * Count-in sound pool. Each rhythm tap releases the previous pool and builds a new one.
     */
    SoundPool gaokaoBaseSoundPool;

    /**
     * Written by the staff-parsing threads and read inside their UI runnables when the
     * SheetViewNew is built.
     */
    MidiOptions midioption;
    /**
     * Ticks a quarter note, passed to ParseToMidiFile.WriteEvents.
     */
    int PRON = 960;
    /**
     * The single message code used for every progress tick. Removing it cancels polling.
     */
    private int REFRESH_PROGRESS = 0;

    /**
     * Inflates the player layout, wires the standard-note, count-in and play controls, and appends
     * it under the title. It is called for audio files and for the audio that
     * setupStaffParseMidiView downloads or generates.
     */
    private void setupAudioView(final String path) {

        if (getContext() == null) return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = view.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress =  view.findViewById(R.id.rl_layout_audio_play_progress);
        tv_layout_audio_play_progress_rhythm =  view.findViewById(R.id.tv_layout_audio_play_progress_rhythm);
        tv_layout_audio_play_progress_standard =  view.findViewById(R.id.tv_layout_audio_play_progress_standard);
        view_layout_audio_play_progress =  view.findViewById(R.id.view_layout_audio_play_progress);

        // Only LISTENING_SOUND questions with an exam field change the extra buttons: "Melody"
        // shows both, "Phythmic" shows only the count-in, and any other value shows only the
        // standard note. All other questions keep the visibility set in the layout.
        if(!TextUtils.isEmpty(myModel.getSubjectType()) && myModel.getSubjectType().equals("LISTENING_SOUND")){
            if(!TextUtils.isEmpty(myModel.getExamField())){
                String temp = myModel.getExamField();
                switch (temp){
                    case "Melody":
                        tv_layout_audio_play_progress_standard.setVisibility(View.VISIBLE);
                        tv_layout_audio_play_progress_rhythm.setVisibility(View.VISIBLE);
                        break;
                    case "Phythmic":
                        tv_layout_audio_play_progress_standard.setVisibility(View.GONE);
                        tv_layout_audio_play_progress_rhythm.setVisibility(View.VISIBLE);
                        break;
                        default:
                            tv_layout_audio_play_progress_standard.setVisibility(View.VISIBLE);
                            tv_layout_audio_play_progress_rhythm.setVisibility(View.GONE);
                            break;
                }
            }
        }
        // Standard-note tries are stored in the view's tag, keyed by its own id. They start at 3
        // for each inflated layout and are separate from playCount.
        tv_layout_audio_play_progress_standard.setTag(R.id.tv_layout_audio_play_progress_standard,3);
        tv_layout_audio_play_progress_standard.setText("标准音(3)");
        tv_layout_audio_play_progress_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try is spent before playback is checked, so a tap while the shared BassMidi
                // player is missing still uses one.
                int temp = (int) tv_layout_audio_play_progress_standard.getTag(R.id.tv_layout_audio_play_progress_standard);
                if(temp<=0){
                    ToastUtils.showShort(getContext(),"试听标准音的机会已经用尽了~");
                    return;
                }
                --temp;
                tv_layout_audio_play_progress_standard.setTag(R.id.tv_layout_audio_play_progress_standard,temp);
                tv_layout_audio_play_progress_standard.setText("标准音("+temp+")");
                //播放标准音
                if(MyApplication.bassMidi != null){
                    MyApplication.bassMidi.playSingleNote(BassMidi.StandNoteNum);
                }else if(getContext()!=null){
                    ToastUtils.showShort(getContext(),"程序异常启动，此功能不可用，请退出程序后重试");
                }
            }
        });
        // The count-in has its own three tries, stored and spent the same way as the standard
        // note's.
        tv_layout_audio_play_progress_rhythm.setTag(R.id.tv_layout_audio_play_progress_rhythm,3);
        tv_layout_audio_play_progress_rhythm.setText("预备拍(3)");
        tv_layout_audio_play_progress_rhythm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp = (int) tv_layout_audio_play_progress_rhythm.getTag(R.id.tv_layout_audio_play_progress_rhythm);
                if(temp<=0){
                    ToastUtils.showShort(getContext(),"试听预备拍的机会已经用尽了~");
                    return;
                }
                --temp;
                tv_layout_audio_play_progress_rhythm.setTag(R.id.tv_layout_audio_play_progress_rhythm,temp);
                tv_layout_audio_play_progress_rhythm.setText("预备拍("+temp+")");
                //播放
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                      try {
                          if(getContext() == null) return;
                          if(smq == null ) return;
                          if(gaokaoBaseSoundPool != null){
                              gaokaoBaseSoundPool.release();
                              gaokaoBaseSoundPool = null;
                          }
                          HashMap<Integer, Integer> soundpoolMap = new HashMap<Integer, Integer>();
                          // The numerator picks the click pattern, strong beat first: 2 gives
                          // strong-weak, 3 gives strong-weak-weak, 6 gives strong-weak-weak
                          // repeated twice, and any other value gives four beats,
                          // strong-weak-strong-weak. Stream type 3 is AudioManager.STREAM_MUSIC,
                          // and the pool allows as many streams as there are beats.
                          if(smq.getTimesignature().getNumerator() ==2){
                              gaokaoBaseSoundPool = new SoundPool(2, 3, 0);
                              soundpoolMap.put(0, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));
                              soundpoolMap.put(1, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                          }else if(smq.getTimesignature().getNumerator()  == 3){
                              gaokaoBaseSoundPool = new SoundPool(3, 3, 0);
                              //加载音乐文件
                              soundpoolMap.put(0, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));
                              soundpoolMap.put(1, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                              soundpoolMap.put(2, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                          }else if(smq.getTimesignature().getNumerator() ==6){
                              gaokaoBaseSoundPool = new SoundPool(6,3,0);
                              soundpoolMap.put(0, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));
                              soundpoolMap.put(1, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                              soundpoolMap.put(2, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                              soundpoolMap.put(3, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));
                              soundpoolMap.put(4, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                              soundpoolMap.put(5, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                          }else {
                              gaokaoBaseSoundPool = new SoundPool(4,3,0);
                              soundpoolMap.put(0, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));
                              soundpoolMap.put(1, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                              soundpoolMap.put(2, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));
                              soundpoolMap.put(3, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));
                          }

                          // A denominator of 4 keeps the tempo, and any other denominator doubles
                          // it. A result of zero or less falls back to 60. Example: tempo 90 in
                          // 6/8 gives 180 bpm and a 333 ms interval, and tempo 0 in 4/4 gives 60
                          // bpm and 1000 ms.
                          int bpm = smq.getTimesignature().getTempo();
                          if(smq.getTimesignature().getDenominator()==4){
                              if(bpm<=0){
                                  bpm = 60;
                              }
                          }else {
                              bpm = 2*bpm;
                              if(bpm<=0){
                                  bpm = 60;
                              }
                          }
                          double b = 60000.0/bpm;
                          long interval = (long)b;
                          // Keys run from 0 to size-1, the same order they were inserted. Sleeping
                          // before each play puts the first click one interval after the tap. Any
                          // exception, including an interrupt, ends the count-in silently.
                          for ( int i=0; i<soundpoolMap.size(); i++){
                              Thread.sleep(interval);
                              gaokaoBaseSoundPool.play(soundpoolMap.get(i), 1,  1, 0, 0, 1);
                          }

                      }catch (Exception e){

                      }
                    }
                }).start();
            }
        });
        // Shows the shared count, which may already be below 3 if an earlier layout used plays.
        tv_layout_audio_play_progress.setText("播放(" + playCount +")");
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both play controls are disabled at once so a second tap cannot start another
                // player while this one is being set up. In the standard-note branch they are only
                // re-enabled after the note finishes and the question audio starts. If an
                // exception is caught, stopPlayer re-enables them.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                // playCount is shared by both play controls and decremented before playback. A
                // start that throws before anything plays gives the play back.
                if (playCount > 0) {
                    playCount--;
                    tv_layout_audio_play_progress.setText("播放(" + playCount + ")");
                    try {

                        // When a standard note is set, and it is not "NONE", the bundled standnote
                        // sound plays first. The question audio at path is chained from its
                        // completion callback.
                        if (!TextUtils.isEmpty(myModel.getStandardNote())&& !myModel.getStandardNote().equals("NONE")) {
                            // The old player is stopped and released, and polling is cancelled,
                            // before m_player is replaced, so the poller never reads a released
                            // player.
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            // MediaPlayer.create returns a player that is already prepared, so it
                            // starts at once. Polling is not started for the note, so the bar does
                            // not move while it plays.
                            m_player = MediaPlayer.create(getActivity(), R.raw.standnote);
                            m_player.start();
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer player) {
                                    try {
                                        if (m_player != null) {
                                            m_player.stop();
                                            m_player.release();
                                        }
                                        if (handler.hasMessages(REFRESH_PROGRESS)) {
                                            handler.removeMessages(REFRESH_PROGRESS);
                                        }
                                        // The question audio is prepared synchronously from the
                                        // local path inside the note's completion callback, then
                                        // polling starts so the bar follows it.
                                        m_player = new MediaPlayer();
                                        m_player.setDataSource(path);
                                        m_player.prepare();
                                        m_player.start();
                                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            public void onCompletion(MediaPlayer player) {
                                                //无论如何重置状态
                                                handler.removeMessages(REFRESH_PROGRESS);
                                                // On completion the bar is reset to full width, and
                                                // polling stops.
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                            }
                                        });
                                        tv_layout_audio_play_progress.setEnabled(true);
                                        rl_layout_audio_play_progress.setEnabled(true);
                                        handler.sendEmptyMessage(REFRESH_PROGRESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        stopPlayer();
                                    }
                                }
                            });
                        } else {
                            // With no standard note, the question audio is prepared synchronously
                            // and started straight away.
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
                                public void onCompletion(MediaPlayer player) {
                                    //无论如何重置状态
                                    handler.removeMessages(REFRESH_PROGRESS);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                }
                            });
                            tv_layout_audio_play_progress.setEnabled(true);
                            rl_layout_audio_play_progress.setEnabled(true);
                            handler.sendEmptyMessage(REFRESH_PROGRESS);
                        }
                    } catch (IllegalArgumentException e) {
                        // Each of these start failures refunds the play and releases whatever
                        // player exists.
                        onPlayFailed(e);
                    } catch (SecurityException e) {
                        onPlayFailed(e);
                    } catch (IllegalStateException e) {
                        onPlayFailed(e);
                    } catch (IOException e) {
                        onPlayFailed(e);
                    }
                } else {
                    ToastUtils.showShort(getContext(),"已经没有播放次数啦");
                }
            }
        });
        // Same flow as the container's listener, so a tap on the label or on the bar spends the
        // same playCount.
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                if (playCount > 0) {
                    playCount--;
                    tv_layout_audio_play_progress.setText("播放(" + playCount + ")");
                    try {
                        // The standard-note check, the chained question audio and the refunds on
                        // failure match the container's listener step for step.
                        if (!TextUtils.isEmpty(myModel.getStandardNote())&& !myModel.getStandardNote().equals("NONE")) {
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            m_player = MediaPlayer.create(getActivity(), R.raw.standnote);
                            m_player.start();
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer player) {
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
                                            public void onCompletion(MediaPlayer player) {
                                                //无论如何重置状态
                                                handler.removeMessages(REFRESH_PROGRESS);
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                            }
                                        });
                                        tv_layout_audio_play_progress.setEnabled(true);
                                        rl_layout_audio_play_progress.setEnabled(true);
                                        handler.sendEmptyMessage(REFRESH_PROGRESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        stopPlayer();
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
                                public void onCompletion(MediaPlayer player) {
                                    //无论如何重置状态
                                    handler.removeMessages(REFRESH_PROGRESS);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                }
                            });
                            tv_layout_audio_play_progress.setEnabled(true);
                            rl_layout_audio_play_progress.setEnabled(true);
                            handler.sendEmptyMessage(REFRESH_PROGRESS);
                        }
                    } catch (IllegalArgumentException e) {
                        onPlayFailed(e);
                    } catch (SecurityException e) {
                        onPlayFailed(e);
                    } catch (IllegalStateException e) {
                        onPlayFailed(e);
                    } catch (IOException e) {
                        onPlayFailed(e);
                    }
                } else {
                    ToastUtils.showShort(getContext(),"已经没有播放次数啦");
                }
            }
        });
        // Added after any existing children, so a placeholder or image already in the container
        // stays above the player.
        myParentView.addView(view);//添加到 标题下方控键
    }


    /**
     * The score most recently parsed by one of the staff methods. Background threads write it, and
     * the UI runnables and the count-in thread read it. It stays null until a parse completes.
     */
    SheetMusicQuestion smq = null;

    /**
     * Lets subclasses read the parsed score, for example to compare an answer against it.
     */
    public SheetMusicQuestion getSMQ(){
        return smq;
    }

    /**
     * Parses the MusicXML at path off the UI thread, then replaces the content under the title with
     * a single-staff sheet whose height is the sheet's minimum height.
     */
    private void setupStaffView(final String path) {

        new Thread() {
            @Override
            public void run() {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Parsing runs on this thread. Only the view work below is posted to the UI
                // thread.
                HYCTMusicXml musicXml = MusicXmlService.getMusicXml(inputStream);
                smq = Parse_multi.ParseXmlToMusicSymbols(musicXml);
                midioption = new MidiOptions();
                // Single staff, no piano, vertical scrolling. These same options are used by
                // setupStaffAndAudioView.
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;


                if (getContext() == null) return;

                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The container was already cleared by the download callback, so a score
                        // with no symbols leaves nothing under the title.
                        if (smq == null || smq.getSymbols() == null || smq.getSymbols().size() <= 0) {
                            return;
                        }

                        myParentView.removeAllViews();
                        SheetViewNew svn = new SheetViewNew(getContext(), midioption, smq);

                        // The height is fixed at the sheet's minimum height, because the view's
                        // height would not otherwise be set in a wrap-content container.
                        int len = svn.GetMinHeight();
                        svn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, len));
                        myParentView.addView(svn);//添加到 标题下方
                    }
                });
            }
        }.start();

    }

    /**
     * Parses the score in the same way as setupStaffView and stores it in smq. On the UI thread it
     * then shows either an image appendix, when fileAppendixUrl ends with an image extension, or
     * the staff. Both are never shown together.
     */
    private void setupStaffAndAudioView(final String path) {
        new Thread() {
            @Override
            public void run() {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml musicXml = MusicXmlService.getMusicXml(inputStream);
                smq = Parse_multi.ParseXmlToMusicSymbols(musicXml);
                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;


                if (getContext() == null) return;

                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (smq == null || smq.getSymbols() == null || smq.getSymbols().size() <= 0) {
                            return;
                        }

                        // The parsed smq is kept either way, so the count-in can still use its
                        // time signature when the image is shown.
                        myParentView.removeAllViews();

                        //添加 答案图片
                        if (!TextUtils.isEmpty(myModel.getFileAppendixUrl()) && (myModel.getFileAppendixUrl().endsWith(".jpg")
                                || myModel.getFileAppendixUrl().endsWith(".jpeg") || myModel.getFileAppendixUrl().endsWith(".bmp") || myModel.getFileAppendixUrl().endsWith(".png") || myModel.getFileAppendixUrl().endsWith(".gif"))) {
                            //显示图片
                            setupPicView(true, myModel.getFileAppendixUrl());
                        } else {


                            if (getContext() == null) return;


                            SheetViewNew svn = new SheetViewNew(getContext(), midioption, smq);

                            int len = svn.GetMinHeight();
                            svn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, len));
                            myParentView.addView(svn);//添加到 标题下方

                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 解析 smq 题干音频
     *
     * @param path
     */
    private void setupStaffParseMidiView(final String path) {

        // Parses the score without its time signature into smq, but shows no staff. A
        // LISTENING_SOUND question with its own audio URL gets a player for that download. Any
        // other question gets a player for a MIDI file written from the score.
        new Thread() {
            @Override
            public void run() {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml musicXml = MusicXmlService.getMusicXml(inputStream);
                smq = Parse_multi.ParseXmlToMusicSymbolsAvoidTimeSign(musicXml);


                // The inner download callback's path shadows the outer MusicXML path.
                // setupAudioView receives the audio file.
                if (myModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(myModel.getAudioFileUrl())) {
                    //下载音频文件
                    FileManager.getInstance().downloadFileByFileUrl(myModel.getAudioFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(final String path) {

                            if (getContext() == null) return;
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the UI thread because setupAudioView inflates and
                                    // adds views.
                                    setupAudioView(path);
                                }
                            });
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });

                } else {
                    //解析文件
                    final File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));

                    // The file name comes from the text between the last "/" and the first "." in
                    // the path. For example, "/x/q7.xml" gives "/q7", and the MIDI file is named
                    // q7_audio.mid.
                    if (getContext() == null) return;

                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A failed conversion returns null, so no player is added.
                            if (midFile != null) {
                                setupAudioView(midFile.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Converts the score to per-track MIDI events and writes them to "<fileName>_audio.mid" under
     * PATH_试题. An existing file with that name is overwritten. Returns the file, or null when
     * creating or writing it throws an IOException.
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        try {
            ArrayList<ArrayList<MidiEvent>> events = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            File midiFile = new File(FileManager.PATH_试题, "" + fileName + "_audio.mid");
            if (!midiFile.exists()) {
                midiFile.createNewFile();
            }
            // PRON (960) is passed to the writer along with 1. The stream is not
            // closed here.
            ParseToMidiFile.WriteEvents(new FileOutputStream(midiFile), events, 1, PRON);
            return midiFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Implemented by each question type to upload its recorded or drawn answer, reporting through
     * the listener.
     */
    public abstract void uploadFile(final FileUploadListener fileUploadListener);

    /**
     * Implemented by each question type to build the answer payload for submission.
     */
    public abstract QuestionAnswer getAnswer();

    /**
     * Leaving the foreground stops polling and releases the player. The remaining play count is
     * kept.
     */
    @Override
    public void onStop() {
        if (handler.hasMessages(REFRESH_PROGRESS)) {
            handler.removeMessages(REFRESH_PROGRESS);
        }
        if(m_player != null){
            stopPlayer();
        }
        super.onStop();
    }

    /**
     * Same teardown as onStop, for callers that hide the fragment without stopping it. Overrides
     * must call through.
     */
    @CallSuper
    public void dismissFragmentStop(){
        if (handler.hasMessages(REFRESH_PROGRESS)) {
            handler.removeMessages(REFRESH_PROGRESS);
        }
        if(m_player != null){
            stopPlayer();
        }
    }

    /**
     * Polling is removed before the release, so no tick reads a released player. m_player is set
     * to null so the other paths know there is nothing to stop. Both play controls are re-enabled
     * if a layout exists. An IllegalStateException from the player is caught and only logged.
     */
    public void stopPlayer(){
        try {
            if (handler.hasMessages(REFRESH_PROGRESS)) {
                handler.removeMessages(REFRESH_PROGRESS);
            }
            if (m_player != null) {
                if(m_player.isPlaying()){
                    m_player.stop();
                }
                m_player.release();
                m_player = null;
            }
            if (rl_layout_audio_play_progress  != null)
                rl_layout_audio_play_progress.setEnabled(true);
            if (tv_layout_audio_play_progress != null)
                tv_layout_audio_play_progress.setEnabled(true);
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
    }

    /**
     * Example: with 2 plays left, a tap drops the count to 1, prepare throws, and this restores 2
     * and the label before releasing the player.
     */
    private void onPlayFailed(Exception e) {
        e.printStackTrace();
        playCount++;
        tv_layout_audio_play_progress.setText("播放(" + playCount + ")");
        stopPlayer();
    }

}
