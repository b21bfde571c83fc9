/*
 * Builds the shared title area for exam question fragments. It sets the title text, downloads the
 * question's score XML, audio or image, and puts a sheet view, picture or audio panel in the given
 * parent layout in place of a placeholder icon. setTitleView is the entry point: it picks a
 * download path by subject type, and each download callback switches to the UI thread before it
 * touches views. Score files are parsed on background threads into smq, which the count-in button
 * and getSMQ read. Audio playback shares m_player, the playCount counter and a Handler that
 * redraws a progress bar every 50 ms until stopPlayer, onStop or dismissFragmentStop clears it.
 */
package ltd.hyct.role_student.activity.exam.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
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
import android.util.Log;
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
import java.util.Map;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultExamQuestionModel;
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
 * Subclasses must call setTitleView before any download finishes, because every view builder and
 * callback reads myModel and myParentView, which only setTitleView assigns.
 */
public abstract class ExamBaseFragment extends BaseFragment {

    //原父容器
    private LinearLayout myParentView;

    //原标题view
    private TextView tvTitle;

    /**
     * Question being shown. Every download callback and view builder dereferences it without a
     * null check.
     */
    private ResultExamQuestionModel myModel;

    //音频准备
    public boolean ready = true;

    //音频次数
    private int playCount = 3;

    /**
     * The one player shared by both play listeners, their completion callbacks, the progress
     * handler and stopPlayer. Each new play stops and releases the old one first. stopPlayer sets
     * it back to null, which also ends the progress loop.
     */
    public MediaPlayer m_player = null;

    /**
     * Passed unchanged as the last argument of ParseToMidiFile.WriteEvents when ParseSmqToMidi
     * writes a MIDI file.
     */
    int PRON = 960;


    /**
     * Only reports ready; nothing in this class writes it after its initial true.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Binds the question to the title view and parent layout and resets playCount from the model's
     * play number. LISTENING_SOUND with an XML url leads to a score parse plus audio; without XML,
     * its audio url goes through downloadFileAndShow. SIGHT_SINGING renders only through its XML
     * url. Any other type uses the first non-empty url in XML, audio, image order.
     */
    public void setTitleView(TextView title, LinearLayout layout, ResultExamQuestionModel model) {
        myModel = model;
        myParentView = layout;
        tvTitle = title;
        //初始化播放次数
        playCount = myModel.getPlaynum();

        // The title is trimmed before the length check, so a title of spaces or line breaks counts
        // as empty and hides the view. getTitle must not return null.
        if (myModel.getTitle().trim().length() <= 0) {
            tvTitle.setText("");
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText("" + myModel.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        }

        // When any of the three urls is present, a placeholder icon goes into the parent until a
        // download result replaces it. With no url at all the parent is left untouched and nothing
        // is downloaded.
        if (TextUtils.isEmpty(model.getTitleXmlUrl()) && TextUtils.isEmpty(model.getTitleAudioUrl()) && TextUtils.isEmpty(model.getTitleImageUrl())) {

        } else {
            // These returns leave the whole method, so a detached fragment also skips the download
            // routing below.
            if (getContext() == null) return;
            ImageView gaoKaoPlay = new ImageView(getContext());

            gaoKaoPlay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myParentView.addView(gaoKaoPlay);
            gaoKaoPlay.setLayoutParams(lp);
            if (getActivity() == null) return;
            // Glide is bound to the activity here, so the icon load is tied to that activity's
            // lifecycle.
            GlideApp.with(getActivity())
                    .load(R.mipmap.img_audio_location)
                    .into(gaoKaoPlay);

            // The placeholder only shows a loading toast. It goes away when a finished download
            // calls removeAllViews on the parent.
            gaoKaoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showShort(getContext(), "资源加载中，请稍候");
                }
            });
        }


        // getSubjectType is compared with equals directly, so it must be non-null for every
        // question that reaches this point.
        if (myModel.getSubjectType().equals("LISTENING_SOUND")) {
            if (!TextUtils.isEmpty(myModel.getTitleXmlUrl())) {
                // The XML is saved under the question folder, and the saved local path comes back
                // in onFinish.
                FileManager.getInstance().downloadFileByFileUrl(myModel.getTitleXmlUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(String path) {
                        // getContext is null after detach. The cast requires the host activity to
                        // extend BaseActivity.
                        if (getContext() == null) return;
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the parent removes the placeholder before the score is
                                // parsed. Here only the audio panel is added back, not a drawn
                                // score.
                                myParentView.removeAllViews();
                                setupStaffParseMidiView(path);
                            }
                        });
                    }

                    // A failed download leaves the placeholder icon in place.
                    @Override
                    public void onFail(String errorInfo) {

                    }
                });
            } else if (!TextUtils.isEmpty(myModel.getTitleAudioUrl())) {
                // Without an XML url, the audio file is routed by its extension, which normally
                // yields the plain audio panel.
                downloadFileAndShow(myModel.getTitleAudioUrl());
            }
        } else if (myModel.getSubjectType().equals("SIGHT_SINGING")) {
            // Sight-singing questions render only from the score XML. Without an XML url, the
            // placeholder stays.
            if (!TextUtils.isEmpty(myModel.getTitleXmlUrl())) {
                FileManager.getInstance().downloadFileByFileUrl(myModel.getTitleXmlUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(String path) {
                        if (getContext() == null) return;
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myParentView.removeAllViews();
                                // setupStaffAndAudioView still parses the score into smq, but it
                                // shows the title image instead whenever the model has one.
                                setupStaffAndAudioView(path);
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorInfo) {

                    }
                });
            }
        } else {
            // Only the first non-empty url is downloaded. downloadFileAndShow then chooses the
            // view from the saved file's extension.
            if (!TextUtils.isEmpty(myModel.getTitleXmlUrl())) {
                downloadFileAndShow(myModel.getTitleXmlUrl());
            } else if (!TextUtils.isEmpty(myModel.getTitleAudioUrl())) {
                downloadFileAndShow(myModel.getTitleAudioUrl());
            } else if (!TextUtils.isEmpty(myModel.getTitleImageUrl())) {
                downloadFileAndShow(myModel.getTitleImageUrl());
            }
        }

    }

    /**
     * Appends an image to the end of the parent. Glide loads it with the application context, so
     * the load follows the application rather than this fragment's lifecycle.
     */
    private void setupPicView(boolean isCenterInside, String url) {
        if (getContext() == null) return;
        ImageView imageView = new ImageView(getContext());
        // true gives CENTER_INSIDE, and false keeps the ImageView default scale type.
        if (isCenterInside) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myParentView.addView(imageView);
        imageView.setLayoutParams(lp);
        // The ImageView is already in the parent at this point, so returning here leaves it
        // without an image.
        if (getActivity() == null) return;
        GlideApp.with(getActivity().getApplicationContext())
                .load(url)
                .into(imageView);
    }

    /**
     * Views of the most recently inflated audio panel. stopPlayer and the progress handler read
     * whatever the last setupAudioView call stored here.
     */
    TextView tv_layout_audio_play_progress, tv_layout_audio_play_progress_rhythm, tv_layout_audio_play_progress_standard;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;
    /**
     * Display options for SheetViewNew. Each score parse thread rebuilds them before posting to
     * the UI thread.
     */
    MidiOptions midioption;

    /**
     * Inflates the audio panel for a local file and wires three counters: standard tone, count-in
     * beats and playback of the file. The tone and count-in counters start at the model's play
     * number and are kept in each view's tag, so they are independent of playCount and reset
     * whenever a new panel is built.
     */
    private void setupAudioView(String path) {
        if (getContext() == null) return;

        // With a null root, the layout's own root parameters are not applied. The panel gets the
        // parent's default parameters when it is added at the end.
        View rtv = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = rtv.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = rtv.findViewById(R.id.rl_layout_audio_play_progress);
        tv_layout_audio_play_progress_rhythm = rtv.findViewById(R.id.tv_layout_audio_play_progress_rhythm);
        tv_layout_audio_play_progress_standard = rtv.findViewById(R.id.tv_layout_audio_play_progress_standard);
        view_layout_audio_play_progress = rtv.findViewById(R.id.view_layout_audio_play_progress);

        //动态控制显示状态
        if (TextUtils.isEmpty(myModel.getSubjectType())) {

        } else {
            //是否为听力录音题型
            if (myModel.getSubjectType().equals("LISTENING_SOUND")) {
                //显示对应类别的音频功能区
                if (!TextUtils.isEmpty(myModel.getExamField())) {
                    // Only LISTENING_SOUND questions with a non-empty exam field change
                    // visibility. Phythmic shows only the count-in, Melody shows both, and any
                    // other value shows only the standard tone. Every other case keeps the
                    // layout's own visibility.
                    switch (myModel.getExamField()) {
                        case "Phythmic":
                            tv_layout_audio_play_progress_standard.setVisibility(View.GONE);
                            tv_layout_audio_play_progress_rhythm.setVisibility(View.VISIBLE);
                            break;
                        case "Melody":
                            tv_layout_audio_play_progress_standard.setVisibility(View.VISIBLE);
                            tv_layout_audio_play_progress_rhythm.setVisibility(View.VISIBLE);
                            break;
                        default:
                            tv_layout_audio_play_progress_standard.setVisibility(View.VISIBLE);
                            tv_layout_audio_play_progress_rhythm.setVisibility(View.GONE);
                            break;
                    }
                }
            }

        }


        //标准音播放次数控制
        tv_layout_audio_play_progress_standard.setTag(R.id.tv_layout_audio_play_progress_standard, myModel.getPlaynum());
        tv_layout_audio_play_progress_standard.setText("标准音(" + myModel.getPlaynum() + ")");
        tv_layout_audio_play_progress_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is read back from the tag on each click. Starting from 3, the first
                // click stores 2 and shows 标准音(2); at 0, only the toast appears.
                int playStandardTime = (int) tv_layout_audio_play_progress_standard.getTag(R.id.tv_layout_audio_play_progress_standard);
                if (playStandardTime <= 0) {
                    ToastUtils.showShort(getContext(), "试听标准音的机会已经用尽了~");
                } else {
                    tv_layout_audio_play_progress_standard.setTag(R.id.tv_layout_audio_play_progress_standard, --playStandardTime);
                    tv_layout_audio_play_progress_standard.setText("标准音(" + playStandardTime + ")");
                    //播放标准音
                    if (MyApplication.bassMidi != null) {
                        // The tone comes from the BassMidi instance held statically on
                        // MyApplication. The count has already been spent before this null check.
                        MyApplication.bassMidi.playSingleNote(BassMidi.StandNoteNum);
                    } else {
                        if (getContext() != null) {
                            ToastUtils.showShort(getContext(), "程序异常启动，此功能不可用，请退出程序后重试");
                        }
                    }
                }
            }
        });


        //预备拍次数控制
        tv_layout_audio_play_progress_rhythm.setTag(R.id.tv_layout_audio_play_progress_rhythm, myModel.getPlaynum());
        tv_layout_audio_play_progress_rhythm.setText("预备拍(" + myModel.getPlaynum() + ")");
        tv_layout_audio_play_progress_rhythm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same tag-based counter as the standard tone, but with its own tag key, so the
                // two counts never share a value.
                int playRhythmTime = (int) tv_layout_audio_play_progress_rhythm.getTag(R.id.tv_layout_audio_play_progress_rhythm);
                if (playRhythmTime <= 0) {
                    ToastUtils.showShort(getContext(), "试听预备拍的机会已经用尽了~");
                } else {
                    tv_layout_audio_play_progress_rhythm.setTag(R.id.tv_layout_audio_play_progress_rhythm, --playRhythmTime);
                    tv_layout_audio_play_progress_rhythm.setText("预备拍(" + playRhythmTime + ")");
                    //播放预备拍
                    new Thread(new Runnable() {
                        @Override
                        public void run() {//防止程序抛出异常导致闪退
                            // The beats are paced with Thread.sleep, which is why this runs off
                            // the UI thread. Any exception, such as a score with no time
                            // signature, ends the thread quietly.
                            try {
                                if (getContext() == null) return;
                                // smq is set only after a score parse, so a question with no score
                                // spends the count and plays nothing.
                                if (smq == null) return;
                                // The previous pool is released first, which stops an earlier
                                // count-in's sounds and frees its samples before new ones load.
                                if (gaokaoBaseSoundPool != null) {
                                    gaokaoBaseSoundPool.release();
                                    gaokaoBaseSoundPool = null;
                                }
                                Map<Integer, Integer> map = new HashMap<>();
                                // Beats by numerator: 2 gives midstrong, feeble; 3 gives midstrong
                                // then two feeble; 6 repeats midstrong, feeble, feeble twice; any
                                // other value gives midstrong, feeble, midstrong, feeble. Map keys
                                // are beat indexes, and values are the sound ids returned by load.
                                if (smq.getTimesignature().getNumerator() == 2) {
                                    gaokaoBaseSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
                                    map.put(0, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));//load返回int类型soundId
                                    map.put(1, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                } else if (smq.getTimesignature().getNumerator() == 3) {
                                    gaokaoBaseSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
                                    map.put(0, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));//load返回int类型soundId
                                    map.put(1, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                    map.put(2, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                } else if (smq.getTimesignature().getNumerator() == 6) {
                                    gaokaoBaseSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
                                    map.put(0, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));//load返回int类型soundId
                                    map.put(1, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                    map.put(2, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                    map.put(3, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));//load返回int类型soundId
                                    map.put(4, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                    map.put(5, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                } else {//4/4
                                    gaokaoBaseSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
                                    map.put(0, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));//load返回int类型soundId
                                    map.put(1, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                    map.put(2, gaokaoBaseSoundPool.load(getContext(), R.raw.midstrong, 1));//load返回int类型soundId
                                    map.put(3, gaokaoBaseSoundPool.load(getContext(), R.raw.feeble, 1));//load返回int类型soundId
                                }
                                // A denominator of 4 uses the tempo as is, and any other
                                // denominator doubles it. A non-positive result becomes 60. For
                                // example, tempo 90 in 6/8 becomes 180, so each beat waits
                                // 60000/180 = 333 ms.
                                int tempo = smq.getTimesignature().getTempo();
                                if (smq.getTimesignature().getDenominator() == 4) {
                                    if (tempo <= 0) {
                                        tempo = 60;
                                    }
                                } else {
                                    tempo = tempo * 2;
                                    if (tempo <= 0) {
                                        tempo = 60;
                                    }
                                }
                                // The cast truncates the interval: tempo 70 gives 857.14, which
                                // becomes 857 ms.
                                long millions = (long) (60000 / (double) tempo);
                                // The sleep comes before each play, so the first beat sounds one
                                // interval after the click, not at once. The loop runs once per
                                // map entry.
                                for (int i = 0; i < map.size(); i++) {
                                    Thread.sleep(millions);
                                    // Each sound plays at full volume on both channels, with no
                                    // loop and rate 1.
                                    gaokaoBaseSoundPool.play(map.get(i), 1, 1, 0, 0, 1);
                                }
                            } catch (Exception e) {
                                return;
                            }
                        }
                    }).start();
                }
            }
        });

        // Playback uses the shared playCount rather than a view tag, so the remaining count
        // survives a rebuilt panel and onPlayFailed can give a play back.
        tv_layout_audio_play_progress.setText("播放(" + playCount + ")");
        // The bar and its label have matching listeners, so a click on either spends one play from
        // the same counter.
        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are disabled before playback is set up so a second tap cannot
                // start another play. They come back once the file starts, or through stopPlayer
                // on failure.
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                if (playCount > 0) {
                    // The play is counted before anything is attempted. Each catch below hands it
                    // back through onPlayFailed.
                    playCount--;
                    tv_layout_audio_play_progress.setText("播放(" + playCount + ")");

                    try {
                        // A standard note that is neither empty nor NONE plays the bundled
                        // standnote sound first. The question file then starts from that player's
                        // completion callback.
                        if (!TextUtils.isEmpty(myModel.getStandardNote()) && !myModel.getStandardNote().equals("NONE")) {
                            if (m_player != null) {
                                m_player.stop();
                                m_player.release();
                            }

                            // Pending refresh messages are cleared before the player is replaced,
                            // so the handler does not query a player that has just been released.
                            if (handler.hasMessages(REFRESH_PROGRESS)) {
                                handler.removeMessages(REFRESH_PROGRESS);
                            }
                            // MediaPlayer.create returns an already prepared player, which is why
                            // start follows without prepare.
                            m_player = MediaPlayer.create(getActivity(), R.raw.standnote);

                            m_player.start();
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    // Replaces the finished tone player with a new one for the
                                    // question file. prepare is synchronous here. A failure goes
                                    // to stopPlayer, which re-enables the controls but does not
                                    // give back the play.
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
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                // At the end of the file the refresh loop stops and
                                                // the bar is forced to full width, so it reads
                                                // complete instead of showing the last 50 ms sample.
                                                handler.removeMessages(REFRESH_PROGRESS);
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                                            }
                                        });
                                        // The controls are re-enabled only after the file has
                                        // started. One immediate message then starts the progress
                                        // loop.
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
                            // Without a standard note the file plays at once. setDataSource,
                            // prepare and start can throw the exceptions caught below.
                            m_player = new MediaPlayer();
                            m_player.setDataSource(path);
                            m_player.prepare();
                            m_player.start();
                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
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
                        // Every caught failure goes through onPlayFailed, which restores the spent
                        // play and resets the player and controls.
                        onPlayFailed(e);
                    } catch (SecurityException e) {
                        onPlayFailed(e);
                    } catch (IllegalStateException e) {
                        onPlayFailed(e);
                    } catch (IOException e) {
                        onPlayFailed(e);
                    }

                } else {
                    ToastUtils.showShort(getContext(), "已经没有播放次数啦");
                }
            }
        });

        // Same steps as the bar's listener. A change to one must be copied to the other so that
        // clicks on the bar and on the label behave alike.
        tv_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_layout_audio_play_progress.setEnabled(false);
                rl_layout_audio_play_progress.setEnabled(false);
                if (playCount > 0) {
                    playCount--;
                    tv_layout_audio_play_progress.setText("播放(" + playCount + ")");

                    try {
                        // Same standard-note rule as the bar listener: empty or NONE skips the
                        // tone.
                        if (!TextUtils.isEmpty(myModel.getStandardNote()) && !myModel.getStandardNote().equals("NONE")) {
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
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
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
                                            public void onCompletion(MediaPlayer mediaPlayer) {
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
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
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
                    ToastUtils.showShort(getContext(), "已经没有播放次数啦");
                }
            }
        });
        // The panel joins the parent only after every listener is wired.
        myParentView.addView(rtv);
    }

    //返回当前页面的乐谱SMQ
    SheetMusicQuestion smq = null;
    /**
     * Returns the score most recently parsed by any of the three score builders, or null when none
     * has finished. The assignment happens on their background threads.
     */
    public SheetMusicQuestion getSMQ() {
        return smq;
    }

    /**
     * Parses the downloaded MusicXML on a new thread and stores the result in smq. Then, on the UI
     * thread, it replaces the parent's children with a SheetViewNew. A score with no symbols
     * leaves the parent as it was.
     */
    private void setupStaffView(String path) {
        new Thread() {
            public void run() {
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // MusicXmlService reads the stream, and Parse_multi turns the resulting model into
                // the symbol list that SheetViewNew draws.
                HYCTMusicXml mxl = MusicXmlService.getMusicXml(fs);
                smq = Parse_multi.ParseXmlToMusicSymbols(mxl);
                //构造option
                midioption = new MidiOptions();
                // One staff, no piano, vertical scrolling, and shading colors blue and green.
                // showNoteLetters 3 is passed to the sheet library unchanged.
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;
                // The UI hop is skipped once the fragment is detached, but smq keeps the parsed
                // score.
                if (getContext() == null) return;
                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, so an empty parse never clears the
                        // current content.
                        if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {
                            myParentView.removeAllViews();
                            SheetViewNew svn = new SheetViewNew(getContext(), midioption, smq);
                            // The height is set from GetMinHeight so the parent reserves room for
                            // the whole score, while the width wraps content.
                            int totalheight = svn.GetMinHeight();
                            svn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, totalheight));
                            myParentView.addView(svn);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Same parse and options as setupStaffView, used for sight-singing. When the model has a title
     * image, that image is shown in place of the score, and smq still feeds the count-in and
     * getSMQ. It adds no audio panel.
     */
    private void setupStaffAndAudioView(String path) {
        new Thread() {
            public void run() {
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml mxl = MusicXmlService.getMusicXml(fs);
                smq = Parse_multi.ParseXmlToMusicSymbols(mxl);
                //构造option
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
                        if (smq != null && smq.getSymbols() != null && smq.getSymbols().size() > 0) {
                            myParentView.removeAllViews();
                            // The title image is loaded from its url, not from a downloaded file,
                            // using CENTER_INSIDE.
                            if (!TextUtils.isEmpty(myModel.getTitleImageUrl())) {
                                setupPicView(true, myModel.getTitleImageUrl());
                            } else {
                                if (getContext() == null) return;
                                SheetViewNew svn = new SheetViewNew(getContext(), midioption, smq);
                                int totalheight = svn.GetMinHeight();
                                svn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, totalheight));
                                myParentView.addView(svn);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Parses the score with ParseXmlToMusicSymbolsAvoidTimeSign and then finds audio for it. A
     * LISTENING_SOUND question with an audio url downloads that file. Otherwise the score is
     * written as MIDI and that file feeds the audio panel. Only the audio panel is added; the
     * score is not drawn.
     */
    private void setupStaffParseMidiView(String path) {
        new Thread() {
            public void run() {
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                HYCTMusicXml mxl = MusicXmlService.getMusicXml(fs);
                smq = Parse_multi.ParseXmlToMusicSymbolsAvoidTimeSign(mxl);

                // This method is called only from the LISTENING_SOUND branch of setTitleView, so
                // the else branch runs when the audio url is empty.
                if (myModel.getSubjectType().equals("LISTENING_SOUND") && !TextUtils.isEmpty(myModel.getTitleAudioUrl())) {
                    FileManager.getInstance().downloadFileByFileUrl(myModel.getTitleAudioUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(String path) {
                            if (getContext() == null) return;
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The audio panel is appended to the parent that setTitleView
                                    // cleared before the parse.
                                    setupAudioView(path);
                                }
                            });
                        }

                        @Override
                        public void onFail(String errorInfo) {

                        }
                    });
                }else {
                    // The MIDI name is the XML path from its last slash up to its first dot, slash
                    // included. For /dir/q12.xml this gives /q12, which ParseSmqToMidi turns into
                    // q12_audio.mid inside the question folder.
                    File midFile = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));
                    if (getContext() == null) return;
                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null file means writing failed, so no audio panel appears.
                            if(midFile!=null)
                            {
                                setupAudioView(midFile.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Converts the score's symbols into MIDI event tracks and writes them to filenamePre +
     * _audio.mid in the question folder, replacing any earlier contents. Returns that file, or
     * null when creating or writing it throws.
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String filenamePre) {
        try {
            ArrayList<ArrayList<MidiEvent>> tracks = ParseToMidiFile.ParseSymbolToMidiEvent(smq);
            // java.io.File joins a leading slash in the child under the parent folder instead of
            // treating it as an absolute path.
            File midFile = new File(FileManager.PATH_试题, filenamePre + "_audio.mid");
            if (!midFile.exists()) {
                midFile.createNewFile();
            }
            // The 1 and PRON are passed to WriteEvents unchanged; FileOutputStream truncates an
            // existing file before writing.
            ParseToMidiFile.WriteEvents(new FileOutputStream(midFile), tracks, 1, PRON);
            return midFile;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The what code of the only message this handler uses. Every stop path removes messages with
     * this code.
     */
    private int REFRESH_PROGRESS = 0;

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. Each message moves the bar and posts the next one 50 ms later,
     * until m_player is null or the messages are removed.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (m_player != null) {
                // Integer math gives a whole percentage: 45000 ms into a 90000 ms file gives
                // 45000*100/90000 = 50. A zero duration divides by 9999 instead.
                float progress = m_player.getDuration() == 0 ? (m_player.getCurrentPosition() * 100 / 9999) : (m_player.getCurrentPosition() * 100 / m_player.getDuration());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                // The bar width is that share of the panel's measured width: 50 percent of 800 px
                // gives 400 px.
                layoutParams.width = (int) (rl_layout_audio_play_progress.getMeasuredWidth() * progress / 100);
                view_layout_audio_play_progress.setLayoutParams(layoutParams);
                handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);// 50毫秒后再发消息，刷新进度
            }
        }

        ;
    };

    /**
     * Leaving the screen stops playback and the progress loop. stopPlayer also re-enables the
     * controls for when the fragment comes back.
     */
    @Override
    public void onStop() {
        // 停止进度刷新和播放
        if (handler.hasMessages(REFRESH_PROGRESS)) {
            handler.removeMessages(REFRESH_PROGRESS);
        }
        if (m_player != null) {
            stopPlayer();
        }
        super.onStop();
    }

    @CallSuper
    public void dismissFragmentStop() {
        if (handler.hasMessages(REFRESH_PROGRESS)) {
            handler.removeMessages(REFRESH_PROGRESS);
        }
        if (m_player != null) {
            stopPlayer();
        }
    }

    /**
     * Safe to repeat. It clears pending refresh messages first, releases and nulls m_player, and
     * re-enables whichever audio controls exist. An IllegalStateException from isPlaying or stop
     * is logged, and the remaining steps are skipped.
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
            // The panel views are null until setupAudioView has run, which is why they are
            // checked.
            if (rl_layout_audio_play_progress != null) {
                rl_layout_audio_play_progress.setEnabled(true);
            }
            if (tv_layout_audio_play_progress != null) {
                tv_layout_audio_play_progress.setEnabled(true);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Count-in sound pool. Each count-in click releases it and builds a new one.
     */
    SoundPool gaokaoBaseSoundPool;

    /**
     * Undoes the decrement made before a play that never started: with 2 left, the click shows 1,
     * and the failure shows 2 again.
     */
    private void onPlayFailed(Exception e) {
        e.printStackTrace();
        playCount++;
        tv_layout_audio_play_progress.setText("播放(" + playCount + ")");
        stopPlayer();
    }

    /**
     * Implemented by each question fragment to return its QuestionAnswer.
     */
    public abstract QuestionAnswer getAnswer();

    /**
     * Implemented by each question fragment; results are reported through the given listener.
     */
    public abstract void uploadFile(FileUploadListener fileUploadListener);

    /**
     * Downloads a url into the question folder. On the UI thread it then clears the parent and
     * chooses a view from the saved path's extension: image types become a picture or an inline
     * title image, audio types get the audio panel, and anything else is parsed as a score.
     */
    private void downloadFileAndShow(String url) {
        FileManager.getInstance().downloadFileByFileUrl(url, FileManager.PATH_试题, new FileDownloanListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(String path) {
                if (getContext() == null) return;
                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myParentView.removeAllViews();
                        // Subject types containing BEHIND get no view, so for them the parent is
                        // only cleared.
                        if (!myModel.getSubjectType().contains("BEHIND")) {
                            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {//图片
                                // A title containing a line break followed by four spaces shows
                                // the picture inside the text. The first such break becomes the
                                // marker &&&&, and an ImageSpan over those four characters draws
                                // the image there.
                                if (myModel.getTitle().contains("\n    ") && myModel.getTitle().trim().length() > 0) {
                                    if (getActivity() == null) return;
                                    GlideApp.with(getActivity().getApplicationContext())
                                            .asDrawable()
                                            .load(path)
                                            .into(new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                    String title = myModel.getTitle().replaceFirst("\n    ", "&&&&");
                                                    SpannableString spannableString = new SpannableString(title);
                                                    // The width is capped at the parent's measured width
                                                    // while the intrinsic height is kept: a 1200 px
                                                    // image in a 1000 px parent gets bounds 1000 by its
                                                    // own height.
                                                    resource.setBounds(0, 0, myParentView.getMeasuredWidth() < resource.getIntrinsicWidth() ? myParentView.getMeasuredWidth() : resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                                    spannableString.setSpan(new ImageSpan(resource), title.indexOf("&&&&"), title.indexOf("&&&&") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    tvTitle.setText(spannableString);
                                                }
                                            });
                                } else {
                                    // Otherwise the picture goes below the title, CENTER_INSIDE
                                    // when the title is non-blank and the ImageView default when
                                    // it is blank.
                                    if (myModel.getTitle().trim().length() > 0) {
                                        setupPicView(true, path);
                                    } else {
                                        setupPicView(false, path);
                                    }
                                }
                            } else if (path.endsWith(".mp3") || path.endsWith(".wma") || path.endsWith(".rm") || path.endsWith(".wav") || path.endsWith(".midi") || path.endsWith(".mid") || path.endsWith(".ape") || path.endsWith(".flac")) {//音频
                                // Audio files feed the panel straight from the downloaded path,
                                // with no MIDI conversion.
                                setupAudioView(path);
                            } else {//乐谱
                                // Any unlisted extension is treated as MusicXML, and its parse
                                // also sets smq.
                                setupStaffView(path);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorInfo) {
                // A failed download is only logged, so the parent keeps its placeholder icon.
                Log.e("BaseFragment", "onFail: " + errorInfo);
            }
        });
    }

}
