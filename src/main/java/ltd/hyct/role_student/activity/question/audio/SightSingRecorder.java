/*
 * Runs one sight-singing take as a state machine on the main thread. It goes from idle to counting
 * (the metronome count-in) to recording, then back to idle holding recordFile once
 * AudioRecordManager's file event arrives. A delayed countInEnd ends the count-in, and the
 * metronome's completed callback starts the recording, while pitch frames sent through handler are
 * drawn as segments on the pitch line. Only uploadFile sets fileUrl, and adjustRecordResult can
 * void the current or finished take. The owning page must call stop when leaving and release when
 * its view is destroyed.
 */
package ltd.hyct.role_student.activity.question.audio;

import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.file.FileUploadListener;
import ltd.hyct.common.model.event.AudioRecordFileEvent;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.other.MidiNote;
import ltd.hyct.sheetliblibrary.other.TimeSignature;
import ltd.hyct.sheetliblibrary.sheet.keyboard.ChordSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.MusicSymbol;
import ltd.hyct.sheetliblibrary.sheet.symbol.RestSymbol;
import ltd.hyct.sheetliblibrary.sheet.xml.parse.SheetMusicQuestion;

/**
 * 视唱录音：高考、考试与中考各视唱题页共用的录音部分（题页只给一个容器和自己的谱面）。
 * 点“开始录音”先按谱面的拍号与速度打一小节预备拍（SoundPool_Metronome），再由 AudioRecordManager
 * 录 16 kHz 单声道 WAV；录音时 PitchTrackAPI 算出的音高画在 AudioXianView 上（灰线是谱面的时长）。
 * 录好的 WAV 作为作答文件上传；语音检查判为不规范时由题页调 adjustRecordResult 作废。
 */
public class SightSingRecorder implements View.OnClickListener, SoundPoolListner {

    /** 题页的谱面（各题页父类的 getSMQ()），解析完之前为 null */
    public interface Score {
        SheetMusicQuestion getSMQ();
    }

    private final Fragment page;
    private final Score score;
    private final TextView tvRecord;
    private final TextView tvPlay;
    private final TextView tvState;
    private final AudioXianView pitchLine;
    private final AudioRecordManager recordManager = AudioRecordManager.NewInstance();
    private final AudioLineData lineData = new AudioLineData();
    /**
     * Main-looper handler with two jobs: AudioRecordManager sends it messages whose obj is a
     * double[] pitch frame, and the count-in end and the start of recording are posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            drawPitch((double[]) msg.obj);
        }
    };
    /**
     * Stopping the metronome is what leads to its completed callback, and so to the start of
     * recording.
     */
    private final Runnable countInEnd = new Runnable() {
        @Override
        public void run() {
            if (metronome != null) {
                metronome.setIsrun(false);
            }
        }
    };

    private SoundPool_Metronome metronome;
    /**
     * counting and recording are never both true; recording stays true after stopRecord until the
     * file event arrives.
     */
    private boolean counting;
    private boolean recording;
    private boolean playing;
    private File recordFile;
    private String fileUrl = "";
    private long startTime;
    private float pxPerMs;
    private int segmentWidth;
    /**
     * Default pitch range in MIDI note numbers, kept when the score has no notes.
     */
    private int lowNote = 48;
    private int highNote = 84;

    public SightSingRecorder(Fragment page, ViewGroup container, Score score) {
        this.page = page;
        this.score = score;
        // attachToRoot is true, so the returned view is the container, and the lookups below
        // search its children.
        View view = LayoutInflater.from(page.getContext()).inflate(R.layout.layout_sight_sing_recorder, container, true);
        tvRecord = view.findViewById(R.id.tv_sight_sing_recorder_record);
        tvPlay = view.findViewById(R.id.tv_sight_sing_recorder_play);
        tvState = view.findViewById(R.id.tv_sight_sing_recorder_state);
        pitchLine = view.findViewById(R.id.av_sight_sing_recorder_pitch);
        tvRecord.setOnClickListener(this);
        tvPlay.setOnClickListener(this);
        // 音高线上一秒宽 dp_100
        pxPerMs = page.getResources().getDimension(R.dimen.dp_100) / 1000f;
        // 每次读到的一段（AudioRecordManager 的缓冲）在线上的宽度
        int bytes = AudioRecord.getMinBufferSize(AudioRecordManager.SAMPLE_RATE_HERTZ, AudioRecordManager.CHANNEL_CONFIG, AudioRecordManager.AUDIO_FORMAT);
        // Dividing by 32 treats 32 bytes as one millisecond of audio, as at 16 kHz mono with
        // two-byte samples; for example, a 1280-byte buffer is 40 ms, which is 4 px if dp_100 is
        // 100 px; Math.max keeps a segment at least 1 px wide.
        segmentWidth = Math.max(1, (int) (bytes / 32f * pxPerMs));
        EventBus.getDefault().register(this);
    }

    /** 预备拍或录音还没结束（录音文件写完之前）时为 true：这时不能提交 */
    public boolean isBusy() {
        return counting || recording;
    }

    /** 上传后的作答文件地址，没有录音时为 "" */
    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public void onClick(View v) {
        // The record button cycles: when idle it starts a count-in, during a count-in it cancels,
        // and during recording it stops and stays disabled until the file event enables it again.
        if (v == tvRecord) {
            if (counting) {
                cancelCountIn();
            } else if (recording) {
                recordManager.stopRecord();
                tvRecord.setEnabled(false);
            } else {
                startCountIn();
            }
        } else if (v == tvPlay && recordFile != null) {
            if (playing) {
                stopPlaying();
            } else {
                playing = true;
                tvPlay.setText("停止试听");
                recordManager.playRecord(recordFile, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlaying();
                    }
                });
            }
        }
    }

    private void startCountIn() {
        SheetMusicQuestion smq = score.getSMQ();
        // Without a parsed score or time signature there is no tempo for the count-in, so only a
        // toast is shown.
        if (smq == null || smq.getTimesignature() == null) {
            ToastUtils.showShort(page.getContext(), "谱面加载中，请稍候");
            return;
        }
        // Playback is stopped first so that the recording does not pick up the preview.
        stopPlaying();
        TimeSignature time = smq.getTimesignature();
        setupLine(smq);
        counting = true;
        tvRecord.setText("取消");
        tvState.setText("预备拍");
        metronome = new SoundPool_Metronome(page.getContext(), time);
        metronome.setSoundPoolListener(this);
        metronome.start();
        // 节拍器每拍之前先等一拍：在第 numerator 拍与下一拍之间停下，正好打满一小节
        int speed = time.getDenominator() == 4 ? time.getTempo() : time.getTempo() * 2;
        // The speed doubles when the denominator is not 4, so a shorter note value is counted as
        // the beat; a tempo of 0 falls back to 60. Example: 4/4 at 120 gives a 500 ms beat and a
        // stop after 2000 - 250 = 1750 ms, while 6/8 at 60 gives speed 120, a 500 ms beat and 2750
        // ms.
        long beat = 60000 / (speed > 0 ? speed : 60);
        handler.postDelayed(countInEnd, beat * time.getNumerator() - beat / 2);
    }

    private void cancelCountIn() {
        // Removing countInEnd and clearing counting makes the later completed callback return
        // early, so no recording starts.
        handler.removeCallbacks(countInEnd);
        counting = false;
        if (metronome != null) {
            metronome.setIsrun(false);
        }
        tvRecord.setText("开始录音");
        tvState.setText("");
    }

    /** 预备拍打完（节拍器线程）：开始录音 */
    @Override
    public void completed() {
        // completed arrives on the metronome thread, so the work is posted to the main handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is ignored after a cancelled count-in or when the page is detached.
                if (!counting || page.getContext() == null) {
                    return;
                }
                counting = false;
                recording = true;
                // The previous file and its uploaded address are dropped before the new take
                // starts.
                recordFile = null;
                fileUrl = "";
                AudioRecordManager.init();
                AudioRecordManager.setHandler(handler);
                // startTime is the zero point of the x axis in drawPitch.
                startTime = SystemClock.uptimeMillis();
                recordManager.startRecord();
                tvRecord.setText("停止录音");
                tvState.setText("录音中");
            }
        });
    }

    /** AudioRecordManager 写完 WAV 后发出；只认自己录的文件，失败（null）由题页调 adjustRecordResult */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFile(AudioRecordFileEvent event) {
        // Only files listed by this recorder's own manager are accepted, so other recorders on the
        // bus do not react; a null file is left to adjustRecordResult.
        if (event.getFile() == null || !recordManager.getWavFileList().contains(event.getFile())) {
            return;
        }
        recording = false;
        recordFile = event.getFile();
        // Detaching the handler ends the pitch frames for this take.
        AudioRecordManager.setHandler(null);
        tvRecord.setEnabled(true);
        tvRecord.setText("重新录音");
        tvPlay.setVisibility(View.VISIBLE);
        tvState.setText("录音完成");
    }

    /**
     * 题页的录音被判为出错时作废：fileName 为空（录音失败）作废正在录的这一次，否则作废同名的录音文件。
     */
    public void adjustRecordResult(boolean isError, String fileName) {
        if (!isError) {
            return;
        }
        // An empty fileName voids the take only while recording; otherwise it must name the
        // current file, so "a.wav" voids only a recordFile called a.wav.
        boolean mine = fileName == null || fileName.isEmpty() ? recording
                : recordFile != null && recordFile.getName().equals(fileName);
        if (!mine) {
            return;
        }
        stopPlaying();
        if (recordFile != null) {
            recordFile.delete();
        }
        recordFile = null;
        fileUrl = "";
        recording = false;
        AudioRecordManager.setHandler(null);
        // Clearing the segments wipes the drawn pitch of the voided take.
        lineData.kSizeInfo.clear();
        pitchLine.setData(lineData);
        tvRecord.setEnabled(true);
        tvRecord.setText("开始录音");
        tvPlay.setVisibility(View.GONE);
        tvState.setText("请重新录音");
    }

    /** 上传录音（没有录音时直接以空地址完成） */
    public void uploadFile(final FileUploadListener listener) {
        // With no recording, the listener finishes at once with "".
        if (recordFile == null) {
            listener.onFinish("");
            return;
        }
        FileManager.getInstance().uploadFile(recordFile, "answer", new FileUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish(String url) {
                // Stored before the page's listener runs, so getFileUrl already returns the
                // address inside that listener's onFinish.
                fileUrl = url;
                listener.onFinish(url);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /** 翻页或离开时：停预备拍、停录音（已录的留作作答）、停试听 */
    public void stop() {
        if (counting) {
            cancelCountIn();
        }
        if (recording) {
            // recording stays true here until the file event, so isBusy keeps blocking submission
            // until the WAV has been written.
            recordManager.stopRecord();
        }
        stopPlaying();
    }

    /** 题页销毁时调用 */
    public void release() {
        stop();
        // Drops pending pitch messages and any pending countInEnd before unsubscribing.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void stopPlaying() {
        if (playing) {
            playing = false;
            recordManager.stopPlayRecord();
            tvPlay.setText("试听录音");
        }
    }

    /** 灰线按谱面各音的时值排出全曲长度，音高线的上下范围取谱面最低、最高音各放宽两个半音 */
    private void setupLine(SheetMusicQuestion smq) {
        // A tempo of 0 falls back to 60 bpm and divisions of 0 to 1, which avoids a division by
        // zero below.
        int bpm = smq.getTimesignature().getTempo() > 0 ? smq.getTimesignature().getTempo() : 60;
        int divisions = smq.getDivisions() > 0 ? smq.getDivisions() : 1;
        int totalMs = 0;
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        if (smq.getSymbols() != null) {
            for (MusicSymbol symbol : smq.getSymbols()) {
                int delta = 0;
                if (symbol instanceof ChordSymbol) {
                    delta = ((ChordSymbol) symbol).getDeltatime();
                    for (MidiNote note : ((ChordSymbol) symbol).getNotes()) {
                        low = Math.min(low, note.getNumber());
                        high = Math.max(high, note.getNumber());
                    }
                } else if (symbol instanceof RestSymbol) {
                    delta = ((RestSymbol) symbol).getDeltatime();
                }
                // Only chords and rests add time; ticks are rescaled by 960 / divisions, so
                // divisions 2 and a delta of 1 give 480 ticks before conversion.
                totalMs += AudioLineHelper.TicksToMillis(delta * 960.0 / divisions, bpm);
            }
        }
        // low stays above high only when no chord had notes, and then the previous range is kept;
        // notes from 60 to 72 give a range of 58 to 74.
        if (low <= high) {
            lowNote = low - 2;
            highNote = high + 2;
        }
        lineData.kSizeInfo.clear();
        // The grey line's length is the piece's duration in pixels, at least one segment wide.
        lineData.lineLength = Math.max(segmentWidth, (int) (totalMs * pxPerMs));
        lineData.lineY = (int) page.getResources().getDimension(R.dimen.dp_100) - (int) page.getResources().getDimension(R.dimen.dp_5);
        pitchLine.setData(lineData);
    }

    /** 一段音高：x 取录音开始后的时间（不早于上一段的末尾），y 按 MIDI 音高在范围里的位置 */
    private void drawPitch(double[] pitch) {
        if (!recording) {
            return;
        }
        // Segments never overlap, because x starts no earlier than the end of the previous
        // segment.
        int last = lineData.kSizeInfo.isEmpty() ? 0 : lineData.kSizeInfo.get(lineData.kSizeInfo.size() - 1)[1];
        int x = Math.max(last, (int) ((SystemClock.uptimeMillis() - startTime) * pxPerMs));
        float height = lineData.lineY;
        // Example: with a range of 48 to 84, pitch 66 gives a share of 0.5 and y at half the
        // height; pitches outside the range are clamped to the top or bottom.
        float share = (float) ((pitch[1] - lowNote) / (highNote - lowNote));
        int y = (int) (height - Math.max(0f, Math.min(1f, share)) * height);
        lineData.kSizeInfo.add(new int[]{x, x + segmentWidth, y});
        // The line grows when the singer goes on past the length of the score.
        lineData.lineLength = Math.max(lineData.lineLength, x + segmentWidth);
        pitchLine.setData(lineData);
    }
}
