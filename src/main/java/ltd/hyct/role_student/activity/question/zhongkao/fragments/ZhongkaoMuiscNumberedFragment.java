/*
 * Shows a downloaded sheet-music template as an editable numbered-notation score inside a question
 * page, plays it back, and uploads the edited score as the answer file. onViewCreated runs
 * findView, getParam and initView in order; initView downloads the template, and
 * showStaffInAnswerArea parses it into smq and musicnumbered_data and adds the score view. Play
 * rebuilds a MIDI file from the measures only when the data is marked modified, then plays it
 * through bassmidi or a MediaPlayer. A Timer task posts messages every 10 ms to handler, which
 * moves the score's progress and stops playback at the end. The tempo seekbar writes into both
 * musicnumbered_data and smq, and uploadFile serializes smq to XML before uploading it.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.un4seen.bass.my.BassMidi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.file.FileDownloanListener;
import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.request.QuestionAnswer;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Data;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Measure;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Note;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_Parse;
import ltd.hyct.sheetliblibrary.number.data.MusicNumbered_State;
import ltd.hyct.sheetliblibrary.number.view.View_MusicNumbered;
import ltd.hyct.sheetliblibrary.other.Accid;
import ltd.hyct.sheetliblibrary.other.MidiEvent;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;
import ltd.hyct.sheetliblibrary.sheet.application.Toast_Util;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ParseToMidiFile;
import ltd.hyct.sheetliblibrary.sheet.xml.MusicXmlService;
import ltd.hyct.sheetliblibrary.sheet.xml.HYCTMusicXml;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.Parse_multi;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

public class ZhongkaoMuiscNumberedFragment extends ZhongkaoBaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View view;
    /**
     * Every id here gets this fragment as its click listener in findView, and onClick dispatches
     * on the id; the edit button is not in this array and is registered separately.
     */
    int[] views = new int[]{R.id.activity_musicnum_open, R.id.activity_musicnum_paly, R.id.activity_musicnum_stop,
            R.id.activity_musicnum_reset, R.id.activity_musicnum_speed, R.id.activity_musicnum_gridline,
            R.id.activity_musicnum_chordsymbol, R.id.activity_musicnum_restsymbol, R.id.activity_musicnum_sharp,
            R.id.activity_musicnum_flat, R.id.activity_musicnum_delete, R.id.activity_musicnum_clear, R.id.activity_musicnum_measures};

    View_MusicNumbered view_musicnumbered;
    LinearLayout layout_sharp, layout_flat, layout_grid, layout_edite;
    TextView tv_play, tv_speed;
    ImageView im_grid, im_play, im_edite;
    /**
     * Set only through DisableViewByPlaying; while true, the reset and edit buttons refuse to act
     * and show a toast instead.
     */
    boolean isPlaying = false;
    /**
     * Only the gridline button changes this, and it toggles between none and gridline.
     */
    MusicNumbered_State edite_state = MusicNumbered_State.none;
    /**
     * One Timer and one task instance serve every playback; onDestroy cancels the timer, which
     * ends the task's periodic runs.
     */
    private Timer mTimer = new Timer();
    PlayTimetask timetask = new PlayTimetask();
    private TextView tv_fragment_zhongkao_staff_title;
    private LinearLayout ll_fragment_zhongkao_staff_title_content;
    private LinearLayout ll_fragment_zhongkao_staff_answer;
    ResultMiddleQuestionPageModel questionModel;
    QuestionAnswer questionAnswer = new QuestionAnswer();


    BassMidi bassmidi;
    /**
     * Created up front, but ParseSymbolToWave and PlayStop release it and set it to null, after
     * which Play builds a new one from wavefile.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * 0 means playback goes through bassmidi and 1 means through mediaPlayer; handler and
     * PlayTimetask read it to decide which player to query for position and duration.
     */
    int play_type;
    File answerFile;
    /**
     * Replaced whenever the template is parsed (on display and on reset). Its symbol list is
     * rebuilt from the measures before each MIDI export, its tempo follows the seekbar, and
     * saveAswFile serializes it.
     */
    SheetMusicQuestion smq = new SheetMusicQuestion();
    MusicNumbered_Data musicnumbered_data;//获得乐谱信息
    /**
     * Kept as parsed from the template so that reset can parse it again and discard edits.
     */
    HYCTMusicXml statcxml;
    /**
     * Set by ParseSymbolToWave; Play does nothing until this file exists.
     */
    File wavefile;//播放文件


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent. The MIDI player is the single instance held by
        // MyApplication, so stopping it here stops any other playback using it.
        view = inflater.inflate(R.layout.fragment_zhongkao_music_numbered, null);
        bassmidi = MyApplication.bassMidi;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // findView must run before initView, because the download callback uses the seekbar and
        // layouts found there; getParam sets questionModel, which initView reads.
        findView(view);
        getParam();
        initView();
    }


    private void findView(final View view) {
        ll_fragment_zhongkao_staff_title_content = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_title_content);
        tv_fragment_zhongkao_staff_title = (TextView) view.findViewById(R.id.tv_fragment_zhongkao_staff_title);
        ll_fragment_zhongkao_staff_answer = (LinearLayout) view.findViewById(R.id.ll_fragment_zhongkao_staff_answer);
        layout_sharp = (LinearLayout) view.findViewById(R.id.activity_musicnum_sharp);
        layout_flat = (LinearLayout) view.findViewById(R.id.activity_musicnum_flat);
        layout_grid = (LinearLayout) view.findViewById(R.id.activity_musicnum_gridline);
        layout_edite = (LinearLayout) view.findViewById(R.id.activity_musicnum_edit);
        tv_play = (TextView) view.findViewById(R.id.activity_musicnum_paly_text);
        im_play = (ImageView) view.findViewById(R.id.activity_musicnum_paly_image);
        im_edite = (ImageView) view.findViewById(R.id.activity_musicnum_edit_image);
        im_grid = (ImageView) view.findViewById(R.id.activity_musicnum_gridline_image);
        tv_speed = (TextView) view.findViewById(R.id.activity_musicnum_speed_text);
        // The seekbar is offset by 40: progress 0 is 40 bpm, and a tempo of 90 is progress 50. The
        // same offset is applied in showStaffInAnswerArea, reset and onProgressChanged, and the
        // label is written here because setting progress 0 on a fresh bar does not change its
        // value.
        seekbar_speed = (SeekBar) view.findViewById(R.id.activity_musicnum_speed_seekbar);
        seekbar_speed.setOnSeekBarChangeListener(this);
        seekbar_speed.setProgress(0);
        tv_speed.setText(40 + "bpm");
        //设置监听事件
        for (int i = 0; i < views.length; i++) {
            view.findViewById(views[i]).setOnClickListener(this);
        }
        // The edit icon starts in its checked state to match the setEditable(true) call made once
        // the score is shown.
        layout_edite.setOnClickListener(this);
        im_edite.setImageResource(R.mipmap.numbered_edit_checked);
    }

    /**
     * Builds the arguments bundle that getParam reads back from getArguments under the same
     * "questionModel" key.
     */
    public static Bundle initParam(ResultMiddleQuestionPageModel questionModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionModel", questionModel);
        return bundle;
    }


    private void getParam() {
        Bundle bundle = getArguments();
        // If the key is absent, questionModel is null and initView leaves the page empty.
        questionModel = bundle.getParcelable("questionModel");
    }


    private void initView() {

        if (questionModel != null) {

            setTitleView(tv_fragment_zhongkao_staff_title, ll_fragment_zhongkao_staff_title_content, questionModel);

            final String templateFileUrl = questionModel.getTemplateFileUrl();

            if (!TextUtils.isEmpty(templateFileUrl)) {
                // Only onFinish has an effect, so when a download fails or has no URL the answer
                // area stays empty and CheckHaveMusicXml stays false. The callback switches to the
                // UI thread because showStaffInAnswerArea adds views; the getContext check skips
                // the work if the fragment has been detached meanwhile.
                FileManager.getInstance().downloadFileByFileUrl(templateFileUrl, FileManager.PATH_作答文件, new FileDownloanListener() {
                    @Override
                    public void onFinish(final String path) {
                        if (getContext() == null) {
                            return;
                        }
                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStaffInAnswerArea(path);
                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail(String msg) {
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }


        }


    }

    /**
     * Turns the downloaded file into the view in four steps: file to HYCTMusicXml, to smq, to
     * musicnumbered_data, and then into a new View_MusicNumbered appended to the answer layout.
     */
    private void showStaffInAnswerArea(String path) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        view_musicnumbered = new View_MusicNumbered(getActivity());//总乐谱模块
        statcxml = MusicXmlService.getMusicXml(fileInputStream);//总体xml

        smq = Parse_multi.ParseXmlToMusicSymbols(statcxml);//解析成数据对象

        musicnumbered_data = MusicNumbered_Parse.ParseMeasrues(smq);

        view_musicnumbered.setMusicnumbered_data(musicnumbered_data);
        // The data is attached to the view first, so CheckHaveMusicXml is already true when this
        // setProgress call fires onProgressChanged. For a tempo of 120 the progress changes from 0
        // to 80, which also marks the data modified and makes the first Play export a MIDI file.
        // The listener fires only if the progress value actually changes.
        seekbar_speed.setProgress(smq.getTimesignature().getTempo() - 40);//改变速度值

        ll_fragment_zhongkao_staff_answer.addView(view_musicnumbered);
        view_musicnumbered.setEditable(true);//设置可编辑


    }

    @Override
    public void onClick(View view) {


        // The open button has no action in this fragment.
        if (view.getId() == R.id.activity_musicnum_open) {//打开文件

        } else if (view.getId() == R.id.activity_musicnum_paly) {//播放
            if (CheckHaveMusicXml()) {
                // A MIDI file is exported only when something changed since the last export, so
                // repeated play and pause presses reuse the existing wavefile.
                if (musicnumbered_data.isModified()) {
                    ParseSymbolToWave(smq);
                }
                Play();
            }
        } else if (view.getId() == R.id.activity_musicnum_stop) {//停止
            if (CheckHaveMusicXml()) {
                PlayStop();
            }
        } else if (view.getId() == R.id.activity_musicnum_reset) {//重置
            if (isPlaying) {
                Toast_Util.showToast(getActivity(), "请先停止播放再重置！");
                return;
            }
            if (CheckHaveMusicXml()) {
                // Parses the kept statcxml again, so every edit, deleted measure and tempo change
                // is discarded. The seekbar is moved back to the template tempo.
                smq = Parse_multi.ParseXmlToMusicSymbols(statcxml);
                musicnumbered_data = MusicNumbered_Parse.ParseMeasrues(smq);
                view_musicnumbered.setMusicnumbered_data(musicnumbered_data);
                seekbar_speed.setProgress(smq.getTimesignature().getTempo() - 40);//改变速度值
                view_musicnumbered.invalidate();
            }
        } else if (view.getId() == R.id.activity_musicnum_gridline) {//网格线
            if (CheckHaveMusicXml()) {
                // showgridline is a static field of the view class, so the setting applies to the
                // class rather than to this instance alone.
                if (edite_state == MusicNumbered_State.gridline) {
                    edite_state = MusicNumbered_State.none;
                    im_grid.setImageResource(R.mipmap.numbered_grid);
                    View_MusicNumbered.showgridline = false;
                } else {
                    edite_state = MusicNumbered_State.gridline;
                    im_grid.setImageResource(R.mipmap.numbered_grid_checked);
                    View_MusicNumbered.showgridline = true;
                }
                view_musicnumbered.invalidate();
            }

        } else if (view.getId() == R.id.activity_musicnum_edit) {//编辑状态

            if (isPlaying) {
                Toast_Util.showToast(getActivity(), "请先停止播放再编辑！");
                return;
            }

            if (!CheckHaveMusicXml()) {
                Toast_Util.showToast(getActivity(), "打开文件才可编辑！");
            } else {
                // The sharp and flat buttons are visible only while the score is editable.
                if (view_musicnumbered.isEditable()) {
                    view_musicnumbered.setEditable(false);
                    im_edite.setImageResource(R.mipmap.numbered_edit);
                    layout_sharp.setVisibility(View.GONE);
                    layout_flat.setVisibility(View.GONE);
                } else {
                    view_musicnumbered.setEditable(true);
                    im_edite.setImageResource(R.mipmap.numbered_edit_checked);
                    layout_sharp.setVisibility(View.VISIBLE);
                    layout_flat.setVisibility(View.VISIBLE);
                }
            }
        } else if (view.getId() == R.id.activity_musicnum_sharp) {//升号
            // Select_note is a static selection held by the view class; an accidental is applied
            // only when a note is currently selected.
            if (View_MusicNumbered.Select_note != null && View_MusicNumbered.Select_note.isSelected()) {
                View_MusicNumbered.Select_note.setAccid(Accid.sharp);
                view_musicnumbered.invalidate();
            }
        } else if (view.getId() == R.id.activity_musicnum_flat) {//降号
            if (View_MusicNumbered.Select_note != null && View_MusicNumbered.Select_note.isSelected()) {
                View_MusicNumbered.Select_note.setAccid(Accid.flat);
                view_musicnumbered.invalidate();
            }
        } else if (view.getId() == R.id.activity_musicnum_delete) {//删除小节
            if (View_MusicNumbered.Select_measure != null && View_MusicNumbered.Select_measure.isSelect()) {
                // Measure numbers are 1-based, so selected measure 3 is removed at list index 2.
                // The selection is then cleared so that a second press cannot remove another
                // measure, and CreatStaff rebuilds the layout from the remaining measures.
                musicnumbered_data.getMusicnumbered_measures().remove(View_MusicNumbered.Select_measure.getMeasuernum() - 1);
                View_MusicNumbered.Select_measure = null;
                MusicNumbered_Parse.CreatStaff(musicnumbered_data, smq);
                view_musicnumbered.invalidate();
            }
        }
    }


    private boolean CheckHaveMusicXml() {
        // True only after showStaffInAnswerArea has run and the view holds parsed data.
        if (view_musicnumbered == null || view_musicnumbered.getMusicnumbered_data() == null) {
            return false;
        } else {
            return true;
        }
    }

    private void ParseSymbolToWave(SheetMusicQuestion smq) {

        try {

            // Clearing first keeps notes from an earlier export from being appended twice; the
            // list is then refilled in measure order, and within each measure in note order.
            smq.getSymbols().clear();//解析之前要先清空
            for (MusicNumbered_Measure musicNumbered_Measure : musicnumbered_data.getMusicnumbered_measures()) {
                for (MusicNumbered_Note note : musicNumbered_Measure.getMusicnumbered_notes()) {
                    smq.getSymbols().add(note.getMusicsymbol());
                }
            }

            //释放之前播放的
            try {
                // The old MediaPlayer was prepared on the previous file, so it is released here
                // and Play prepares a new one on the rewritten file.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (bassmidi.hasfont()) {
                    bassmidi.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }


            //先将当前符号对象解析成Events对象
            ArrayList<ArrayList<MidiEvent>> es = null;
            es = ParseToMidiFile.ParseSymbolToMidiEvent(smq);

            //再将Events对象导出成MIDI文件
            wavefile = new File(Environment.getExternalStorageDirectory(), "savenumbered.mid");
            if (!wavefile.exists()) {
                wavefile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(wavefile);
            // The events are written to savenumbered.mid in external storage, overwriting the
            // previous export, using the divisions of smq.
            ParseToMidiFile.WriteEvents(fileOutputStream, es, 1, smq.getDivisions());

            // The flag is cleared only after a successful write; on IOException it stays set, so
            // the next Play tries the export again.
            musicnumbered_data.setModified(false);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Toggles between play and pause. With bassmidi.hasfont() true, bassmidi.ispalying() chooses
     * the branch; otherwise the button's "暂停" text serves as the MediaPlayer's state. Pausing does
     * not call DisableViewByPlaying(false), so isPlaying stays true while paused and reset and
     * edit stay blocked.
     */
    private void Play() {

        try {
            if (wavefile != null && wavefile.exists()) {
                if (bassmidi.hasfont()) {
                    play_type = 0;
                    if (bassmidi.ispalying()) {
                        bassmidi.Pause();
                        view_musicnumbered.stop();//停止播放动画
                        tv_play.setText("播放");
                        im_play.setImageResource(R.mipmap.numbered_play);
                    } else {
                        DisableViewByPlaying(true);
                        bassmidi.Play(wavefile);
                        view_musicnumbered.start();
                        tv_play.setText("暂停");
                        im_play.setImageResource(R.mipmap.numbered_pause);

                        // Starts PlayTimetask at once and repeats it every 10 ms; it posts
                        // progress messages only while the button reads "暂停".
                        mTimer.schedule(timetask, 0, 10);

                    }
                } else {
                    play_type = 1;
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(wavefile.getAbsolutePath());
                        mediaPlayer.prepare();
                    }
                    if (tv_play.getText().toString().equalsIgnoreCase("暂停")) {
                        mediaPlayer.pause();
                        view_musicnumbered.stop();
                        tv_play.setText("播放");
                        im_play.setImageResource(R.mipmap.numbered_play);
                    } else {
                        DisableViewByPlaying(true);
                        tv_play.setText("暂停");
                        im_play.setImageResource(R.mipmap.numbered_pause);
                        view_musicnumbered.start();//开始播放动画
                        mediaPlayer.start();
                        mTimer.schedule(timetask, 0, 10);
                    }
                }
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

    /**
     * Each active player is stopped, and message 1102 resets the button and ends the score
     * animation on the handler's thread. mediaPlayer is released and set to null, so the next Play
     * prepares it again. Called from onPause and from handler when playback reaches its duration.
     */
    private void PlayStop() {
        try {
            if (bassmidi.ispalying()) {//判断是否正在播放
                handler.sendEmptyMessage(1102);
                bassmidi.stop();
                DisableViewByPlaying(false);
            }

            if (mediaPlayer != null) {//判断是否正在播放
                handler.sendEmptyMessage(1102);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                DisableViewByPlaying(false);
            }
        } catch (IllegalStateException e) {
            handler.sendEmptyMessage(1102);
            e.printStackTrace();
        }
    }

    public void DisableViewByPlaying(boolean palying) {
        System.out.println("DisableViewByPlaying palying:" + palying);
        isPlaying = palying;
        // The seekbar is locked during playback, so the tempo cannot be changed while a file is
        // playing.
        if (palying) {
            seekbar_speed.setEnabled(false);
        } else {
            seekbar_speed.setEnabled(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (CheckHaveMusicXml()) {
            // Progress 50 becomes 90 bpm in both the notation data and smq. The data is marked
            // modified so that the next Play exports the MIDI file again at the new tempo. The
            // label updates even when no score is loaded.
            musicnumbered_data.setBpm(progress + 40);
            smq.getTimesignature().setTempo((progress + 40));
            musicnumbered_data.setModified(true);
        }
        tv_speed.setText(progress + 40 + "bpm");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    SeekBar seekbar_speed;

    /**
     * Tick messages come from the Timer thread and are handled here on the thread whose looper the
     * handler was bound to. 1100 is a progress tick, 1101 is the end reported by PlayTimetask, and
     * 1102 is a stop requested by PlayStop; the last two reset the controls in the same way.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1100:
                    int current = 0;
                    int max = 0;
                    try {
                        if (play_type == 0) {
                            current = (int) bassmidi.getPositon();//当前进度值
                            max = (int) bassmidi.getDuration();//歌曲总时间值
                        } else {
                            current = mediaPlayer.getCurrentPosition();//当前进度值
                            max = mediaPlayer.getDuration();//歌曲总时间值
                        }
                        // A duration of 0 is skipped so the view never gets a zero maximum; when
                        // the position equals the duration, playback is stopped through PlayStop.
                        if (max > 0) {
                            view_musicnumbered.progress(max, current);
                            if (current == max) {
                                PlayStop();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1101:
                    tv_play.setText("播放");
                    im_play.setImageResource(R.mipmap.numbered_play);
                    if (view_musicnumbered != null) {
                        view_musicnumbered.end();//结束播放动画
                    }
                    DisableViewByPlaying(false);
                    break;

                case 1102:
                    tv_play.setText("播放");
                    im_play.setImageResource(R.mipmap.numbered_play);
                    if (view_musicnumbered != null) {
                        view_musicnumbered.end();//结束播放动画
                    }
                    DisableViewByPlaying(false);
                    break;


            }
        }
    };


    /**
     * Runs on the Timer's thread, so it only reads player state and leaves all UI work to handler.
     * It sends 1100 while the position and duration differ and 1101 once they are equal.
     */
    class PlayTimetask extends TimerTask {

        @Override
        public void run() {
            try {
                if (mediaPlayer != null && play_type == 1 && tv_play.getText().toString().equalsIgnoreCase("暂停")) {
                    if (mediaPlayer.getDuration() != mediaPlayer.getCurrentPosition()) {
                        handler.sendEmptyMessage(1100);
                    } else {
                        handler.sendEmptyMessage(1101);
                    }
                } else if (bassmidi != null && play_type == 0 && tv_play.getText().toString().equalsIgnoreCase("暂停")) {
                    if (bassmidi.getDuration() != bassmidi.getPositon()) {
                        handler.sendEmptyMessage(1100);
                    } else {
                        handler.sendEmptyMessage(1101);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Converts the current smq back to MusicXML and writes it under the given directory, passing
     * the question id to the writer; the returned File is what uploadFile sends.
     */
    public File saveAswFile(String path) {
        HYCTMusicXml cmxml = Parse_multi.ParseSheetToXml(smq, null);
        return MusicXmlService.WtritToXml(cmxml, path, questionModel.getId());
    }

    @Override
    public QuestionAnswer getAnswer() {
        // The content is left empty; the answer is carried by the file URL that uploadFile stores
        // in questionAnswer once the upload finishes.
        questionAnswer.setQuestionId(questionModel.getId());
        questionAnswer.setContent("");
        return questionAnswer;
    }

    @Override
    public void uploadFile(final FileUploadListener listener) {
        // The XML is written on a background thread, and the upload is then started from the UI
        // thread. On success the URL is stored in questionAnswer before the caller's listener is
        // told, so a later getAnswer includes it.
        new Thread() {
            @Override
            public void run() {
                answerFile = saveAswFile(FileManager.PATH_作答文件);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileManager.getInstance().uploadFile(answerFile, "answer", new FileUploadListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish(String fileUrl) {
                                questionAnswer.setFileUrl(fileUrl);
                                listener.onFinish(fileUrl);
                            }

                            @Override
                            public void onFail(String msg) {
                                listener.onFail(msg);
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }
                });
            }
        }.start();


    }


    @Override
    public void onPause() {
        // Leaving the page stops any playback and resets the play controls.
        PlayStop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer ends PlayTimetask; no more progress messages are posted after the
        // fragment is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }


}
