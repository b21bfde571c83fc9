/*
 * Base fragment for one exam question page: it shows the question's title and media and leaves
 * answer building and file upload to subclasses. setTitleView is the entry point. It fills the
 * title, adds a placeholder audio icon and downloads the question file, then on the UI thread
 * replaces the placeholder with a view chosen by the file type: an image, an audio player with a
 * limited number of plays, a staff drawn from MusicXML, or audio synthesized from that MusicXML as
 * MIDI. Audio playback shares m_player with a Handler that redraws the progress bar every 50 ms.
 * onStop and dismissFragmentStop stop the player and that loop.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.multisheet.data.MultiSheetData;
import ltd.hyct.sheetliblibrary.multisheet.data.SheetUtrl;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.other.MidiOptions;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.view.SheetViewNew;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.ParseToMidiFile_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * Subclasses must implement getAnswer and uploadFile; everything else here is shared display and
 * playback plumbing.
 */
public abstract class ZhongkaoBaseFragment extends Fragment {

    /**
     * Public and starting true; nothing in this class changes it, so any change comes from
     * subclasses or callers.
     */
    public boolean ready = true;

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns the parsed score, which stays null until setupStaffView or setupStaffParseMidiView
     * has finished parsing on its worker thread.
     */
    public SheetMusicQuestion getSMQ() {
        return this.smq;
    }


    private LinearLayout myParentView;
    private ResultMiddleQuestionPageModel myMiddleModel;
    private TextView tvTitle;


    /**
     * Call this only after the fragment is attached, because it uses getContext and getActivity.
     * getTitle must be non-null since it is trimmed, so a title of "   " hides the title view.
     */
    public void setTitleView(TextView tvTitle, LinearLayout parentView, ResultMiddleQuestionPageModel myMiddleModel) {
        this.myMiddleModel = myMiddleModel;
        this.myParentView = parentView;
        this.tvTitle = tvTitle;
        if (myMiddleModel.getTitle().trim().length() > 0) {
            this.tvTitle.setText(myMiddleModel.getTitle() + "");
            this.tvTitle.setVisibility(View.VISIBLE);
        } else {
            this.tvTitle.setText("");
            this.tvTitle.setVisibility(View.GONE);
        }


        // A non-empty file extension adds a placeholder icon that shows a toast when tapped; the
        // removeAllViews call in the download callback later clears it.
        if (!TextUtils.isEmpty(myMiddleModel.getFileExt())) {
            final ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            this.myParentView.addView(iv);
            iv.setLayoutParams(ll);
            // When the fragment is detached, the icon stays in the layout with no image and no
            // click handler.
            if (getActivity() == null) {
                return;
            }
            GlideApp
                    .with(getActivity())
                    .load(R.mipmap.img_audio_location)
                    .into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(getContext(), "资源加载中，请稍候");
                }
            });
        }


        if (!TextUtils.isEmpty(myMiddleModel.getFileUrl())) {
            // The download callback is not assumed to run on the UI thread, so view work is posted
            // with runOnUiThread. The host context must be a BaseActivity for that cast to
            // succeed.
            FileManager.getInstance().downloadFileByFileUrl(myMiddleModel.getFileUrl(), FileManager.PATH_试题, new FileDownloanListener() {
                @Override
                public void onFinish(final String path) {
                    if (getContext() == null) {
                        return;
                    }
                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the placeholder icon and any earlier media views before the
                            // branch below adds exactly one kind of view.
                            myParentView.removeAllViews();

                            // Any question type containing "BEHIND" ends here, so the parent is
                            // left empty and no media is shown.
                            if (myMiddleModel.getQuestionType().contains("BEHIND")) {
                                return;
                            }
                            // The view is chosen by a case-sensitive suffix test. A ".JPG" path
                            // matches neither the image list nor the audio list, so it falls
                            // through to the MusicXML branch.
                            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".gif")) {
                                // A title containing the "\n    " marker gets the image inline in
                                // the title text instead of a separate view. Only the first marker
                                // is replaced by the image span, and later markers stay as line breaks.
                                if (myMiddleModel.getTitle().contains("\n    ") && myMiddleModel.getTitle().trim().length() > 0) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    GlideApp.with(getActivity())
                                            .asDrawable()
                                            .load(path)
                                            .into(new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                                                    String end = "&&&&";
                                                    // Only the first marker becomes the span anchor. For
                                                    // example, "Look\n    here" becomes "Look&&&&here",
                                                    // and those four characters are then drawn as the
                                                    // image.
                                                    String str = myMiddleModel.getTitle().replaceFirst("\n    ", end);
                                                    SpannableString spanString = new SpannableString(str);

                                                    // Width is clamped to the parent's measured width
                                                    // while the height stays intrinsic. For example, a
                                                    // 1200x300 drawable in an 800-pixel parent gets
                                                    // bounds 800x300.
                                                    resource.setBounds(0, 0, myParentView.getMeasuredWidth() < resource.getIntrinsicWidth() ? myParentView.getMeasuredWidth(): resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                                    ImageSpan imageSpan = new ImageSpan(resource);
                                                    spanString.setSpan(imageSpan, str.indexOf(end), str.indexOf(end) + end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    tvTitle.setText(spanString);
                                                }
                                            });
                                } else if (myMiddleModel.getTitle().trim().length() > 0) {
                                    setupPicView(true, path);

                                } else {
                                    setupPicView(false, path);

                                }


                            } else if (path.endsWith(".mp3") || path.endsWith(".wma")
                                    || path.endsWith(".rm") ||
                                    path.endsWith(".wav") ||
                                    path.endsWith(".midi") || path.endsWith(".mid") ||
                                    path.endsWith(".ape") ||
                                    path.endsWith(".flac")) {


                                setupAudioView(path);

                            } else {

                                // Any file that is neither an image nor audio is read as MusicXML.
                                // The two ear-training abilities turn it into playable MIDI, and
                                // everything else draws the score; getCompositeAbilitys must be
                                // non-null.
                                if (myMiddleModel.getCompositeAbilitys().equals("LISTEN_DECIDE_EAR_TRAINING") ||
                                        myMiddleModel.getCompositeAbilitys().equals("LISTEN_WRITE_EAR_TRAINING")
                                ) {


                                    setupStaffParseMidiView(path);

                                } else {
                                    setupStaffView(path);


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

                // Start, progress and failure are ignored, so a failed download leaves the
                // placeholder icon in place and adds nothing else.
                @Override
                public void onFail(String msg) {

                }


            });
        }


    }


    /**
     * Adds one wrap-content ImageView to the parent and loads the downloaded file into it with
     * Glide.
     */
    private void setupPicView(boolean isCenterInside, String path) {
        // The scale type is set only when isCenterInside is true; otherwise the ImageView default
        // applies.
        final ImageView iv = new ImageView(getContext());
        // The scale type is set only when requested; otherwise the ImageView default is kept.
        if (isCenterInside) {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        myParentView.addView(iv);
        iv.setLayoutParams(ll);
        if (getActivity() == null) {
            return;
        }
        GlideApp.
                with(getActivity())
                .load(path)
                .into(iv);
    }

    /**
     * Set again on every setupAudioView call, so the progress Handler and the completion listeners
     * always drive the most recently inflated bar.
     */
    TextView tv_layout_audio_play_progress;
    RelativeLayout rl_layout_audio_play_progress;
    View view_layout_audio_play_progress;

    /**
     * Play budget for the whole fragment, shared by every audio view it creates. A click consumes
     * one play before playback starts, so a play that fails to start still counts.
     */
    private int playCount = 3;

    private void setupAudioView(final String path) {
        if (getContext() == null) {
            return;
        }

        // Inflated without a root; it receives layout params from the parent when it is added at
        // the end of this method.
        View vv = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_play_progress, null);
        tv_layout_audio_play_progress = vv.findViewById(R.id.tv_layout_audio_play_progress);
        rl_layout_audio_play_progress = vv.findViewById(R.id.rl_layout_audio_play_progress);
        view_layout_audio_play_progress = vv.findViewById(R.id.view_layout_audio_play_progress);


        // The button label shows the plays left, starting at 3.
        tv_layout_audio_play_progress.setText("播放(" + playCount + ")");


        rl_layout_audio_play_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while playback is being set up. It is re-enabled once the question
                // audio starts, which in the standard-note branch happens only after the standard
                // note finishes.
                rl_layout_audio_play_progress.setEnabled(false);
                if (playCount > 0) {
                    playCount--;
                    tv_layout_audio_play_progress.setText("播放(" + playCount + ")");


                    try {
                        // When the model carries a standard note other than "NONE", the bundled
                        // standnote clip plays first and the question audio is chained from its
                        // completion listener.
                        if (!TextUtils.isEmpty(myMiddleModel.getStandardNote()) && !myMiddleModel.getStandardNote().equals("NONE")) {
                            // The previous player is stopped and released, and pending refresh
                            // messages are dropped, so the Handler never reads a released player.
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
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        // Here m_player is still the standnote player that just
                                        // finished; it is released and replaced by a player for
                                        // the question file.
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

                                        // When the question audio ends, the refresh loop stops and
                                        // the bar is set to full width so it reads as complete.
                                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                handler.removeMessages(REFRESH_PROGRESS);
                                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                                params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                view_layout_audio_play_progress.setLayoutParams(params1);
                                            }
                                        });
                                        rl_layout_audio_play_progress.setEnabled(true);

                                        // Starts the refresh loop. handleMessage reschedules
                                        // itself until a completion listener or a stop path
                                        // removes the message.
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


                            // With no standard note, the question file is prepared synchronously
                            // on the UI thread and played at once.
                            m_player = new MediaPlayer();
                            m_player.setDataSource(path);
                            m_player.prepare();
                            m_player.start();

                            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    handler.removeMessages(REFRESH_PROGRESS);
                                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
                                    params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    view_layout_audio_play_progress.setLayoutParams(params1);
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


                } else {
                    // The layout was disabled above and is not re-enabled on this path, so this
                    // toast appears on the first click after the plays run out.
                    ToastUtils.showShort(getContext(), "已经没有播放次数啦");
                }
            }
        });
        myParentView.addView(vv);
    }

    /**
     * Written on the setupStaffView worker thread and read by the UI runnable that builds the
     * SheetViewNew.
     */
    MidiOptions midioption;

    /**
     * Parses the MusicXML file off the UI thread, then posts the drawing step to the UI thread.
     */
    private void setupStaffView(final String path) {
        new Thread() {
            @Override
            public void run() {


                FileInputStream manager = null;
                try {
                    manager = new FileInputStream(new File(path));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                final HYCTMusicXml sheetMusicQuestion =
                        MusicXmlService.getMusicXml(manager);
                // smq is assigned from the worker thread; getSMQ and the UI runnable read this
                // shared field.
                smq = Parse_multi.ParseXmlToMusicSymbols(sheetMusicQuestion);


                midioption = new MidiOptions();
                midioption.twoStaffs = false;
                midioption.showNoteLetters = 3;
                midioption.showPiano = false;
                midioption.shade1Color = Color.BLUE;
                midioption.shade2Color = Color.GREEN;
                midioption.scrollVert = true;

                // A null context means the fragment was detached during parsing, so no view is
                // built.
                final BaseActivity activity = (BaseActivity) getContext();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed or empty parse leaves the parent empty, because it was already
                        // cleared in the download callback.
                        if (smq == null || smq.getSymbols() == null || smq.getSymbols().size() <= 0) {
                            return;
                        }
                        myParentView.removeAllViews();

                        SheetViewNew svn = new SheetViewNew(getContext(), midioption, smq);
                        // The view is given its minimum height as a fixed height, while its width
                        // wraps content.
                        int highh = svn.GetMinHeight();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, highh);
                        svn.setLayoutParams(params);

                        myParentView.addView(svn);
                    }
                });


            }
        }.start();
    }

    /**
     * Parses the MusicXML file like setupStaffView, but turns the score into a MIDI file and plays
     * it through setupAudioView instead of drawing it.
     */
    private void setupStaffParseMidiView(final String path) {
        new Thread() {
            @Override
            public void run() {


                FileInputStream manager = null;
                try {
                    manager = new FileInputStream(new File(path));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                final HYCTMusicXml sheetMusicQuestion =
                        MusicXmlService.getMusicXml(manager);
                smq = Parse_multi.ParseXmlToMusicSymbols(sheetMusicQuestion);


                // The name runs from the last "/" up to the first "." of the path. For example,
                // ".../q/score.xml" gives "/score", which File places under the question folder as
                // "score_audio.mid".
                File mid = ParseSmqToMidi(smq, path.substring(path.lastIndexOf("/"), path.indexOf(".")));

                final File finalMid = mid;
                final BaseActivity activity = (BaseActivity) getContext();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null file means ParseSmqToMidi failed, so the parent stays empty with
                        // no player.
                        if(finalMid != null){
                            setupAudioView(finalMid.getAbsolutePath());
                        }

                    }
                });


            }
        }.start();
    }


    SheetMusicQuestion smq = null;

    int PRON = 960;

    /**
     * Writes the score's MIDI events to fileName + "_audio.mid" under the question folder, with the
     * quarter-note resolution PRON (960). Returns null on an I/O failure.
     */
    public File ParseSmqToMidi(SheetMusicQuestion smq, String fileName) {
        try {
            ArrayList<ArrayList<MidiEvent>> allEvents = ParseToMidiFile.ParseSymbolToMidiEvent(smq);

            // createNewFile runs only when the file is missing; an existing file of the same name
            // is truncated by the FileOutputStream and overwritten.
            File mm = new File(FileManager.PATH_试题, fileName + "_audio.mid");
            if (!mm.exists()) {
                mm.createNewFile();
            }

            FileOutputStream file = new FileOutputStream(mm);


            ParseToMidiFile.WriteEvents(file, allEvents, 1, PRON);


            return mm;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Subclasses build the answer from their own input; this class never calls it.
     */
    public abstract QuestionAnswer getAnswer();

    /**
     * Subclasses upload any file their answer needs and report progress through the listener.
     */
    public abstract void uploadFile(FileUploadListener listener);


    /**
     * The single player shared by the audio views, the progress Handler and stopPlayer. Every new
     * playback releases the previous instance first.
     */
    public MediaPlayer m_player = null;

    private int REFRESH_PROGRESS = 0;


    /**
     * Reads m_player in every message, so every path that releases or nulls the player removes
     * REFRESH_PROGRESS first or right after.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The percentage uses integer arithmetic before becoming a float, so it truncates. For
            // example, 4567 ms of 9000 gives 456700/9000 = 50, and a 600-pixel bar becomes 300
            // pixels wide.
            float pro = (m_player.getCurrentPosition() * 100 / m_player.getDuration());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_layout_audio_play_progress.getLayoutParams();
            params.width = (int) (rl_layout_audio_play_progress.getMeasuredWidth() * pro / 100);
            view_layout_audio_play_progress.setLayoutParams(params);

            // Reschedules itself every 50 ms. The loop ends only when a completion listener, a new
            // click, onStop or dismissFragmentStop removes the message.
            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 50);
        }
    };


    public ZhongkaoBaseFragment() {

    }


    /**
     * Lets a caller stop playback and the refresh loop without waiting for onStop; subclasses that
     * override it must call super.
     */
    @CallSuper
    public void dismissFragmentStop() {
        if (m_player != null) {
            stopPlayer();
        }
        if (handler.hasMessages(REFRESH_PROGRESS)) {
            handler.removeMessages(REFRESH_PROGRESS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        if (m_player != null) {
            stopPlayer();
        }
        if (handler.hasMessages(REFRESH_PROGRESS)) {
            handler.removeMessages(REFRESH_PROGRESS);
        }
        super.onStop();
    }

    /**
     * Stops the player only if it is playing, then releases it and nulls the field so later checks
     * see no player. An IllegalStateException from the player is only logged.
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


    /**
     * Unlike ParseSmqToMidi, events are built from msd after SheetUtrl.CreatTrackStaff has run on
     * it. The file is written as name + "_audio_multi.mid", with 720 passed where ParseSmqToMidi
     * passes PRON, and null is returned on an I/O failure.
     */
    public File ParseSmqToMidiMulti(SheetMusicQuestion qu, String name,MultiSheetData msd) {
        try {

            SheetUtrl.CreatTrackStaff(msd);
            ArrayList<ArrayList<MidiEvent>> allEvents = ParseToMidiFile_multi.ParseMutisheetToMidiEvent(msd);

            File mm = new File(FileManager.PATH_试题, name + "_audio_multi.mid");
            if (!mm.exists()) {
                mm.createNewFile();
            }

            FileOutputStream file = new FileOutputStream(mm);


            ParseToMidiFile_multi.WriteEvents(file, allEvents, 1, 720);



            return mm;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
