/*
 * Metronome thread that plays a repeating strong/weak click pattern through a SoundPool at a fixed
 * interval until its run flag is cleared. The constructor derives the beat rate from the tempo and
 * denominator, then loads one sound per beat slot based on the numerator. run plays the loop and
 * then notifies the optional listener.
 */
package ltd.hyct.role_student.activity.question.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.other.TimeSignature;

/**
 * 节拍器
 *
 */
public class SoundPool_Metronome extends Thread {
    SoundPool soundpool;

    //声音来源
    int midstrong = R.raw.midstrong;
    int feeble = R.raw.feeble;

    //组装节点声音数据ID
    HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    /**
     * Play checks this before each beat, and the sleep and click follow that check, so clearing it
     * may still let one more click sound.
     */
    private boolean isrun = true;  //是否运行播放

    private int speed;  //速度，单位：次/分钟

    Context context;
    TimeSignature time;

    public boolean isIsrun() {
        return isrun;
    }

    public void setIsrun(boolean isrun) {
        this.isrun = isrun;
    }

    public SoundPool_Metronome(Context context, TimeSignature time) {
        this.context = context;
        this.time = time;
        // A denominator of 4 uses the tempo as is; any other denominator doubles it. For example,
        // tempo 60 in 6/8 gives 120 beats per minute, which is 500 ms per beat.
        int t = time.getTempo();
        if(time.getDenominator() == 4){
            setSpeed(t);
        }else{
            setSpeed(t * 2  );
        }
        load(time);
    }

    /**
     * Releases any earlier pool first. Each map key is a beat index within one cycle: 0 is the
     * strong click and the rest are weak. A numerator of 3 or 6 gives three slots and any other
     * gives two, so 4/4 alternates strong and weak.
     */
    private void load(TimeSignature time){
        if(soundpool != null){
            soundpool.release();
            soundpool = null;
        }
        map.clear();
        if(time.getNumerator() == 3){
            soundpool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            map.put(0, soundpool.load(context, midstrong, 1));
            map.put(1, soundpool.load(context, feeble, 1));
            map.put(2, soundpool.load(context, feeble, 1));

        }else if(time.getNumerator() == 6){
            soundpool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
            map.put(0, soundpool.load(context, midstrong, 1));
            map.put(1, soundpool.load(context, feeble, 1));
            map.put(2, soundpool.load(context, feeble, 1));
        }else{
            soundpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            map.put(0, soundpool.load(context, midstrong, 1));
            map.put(1, soundpool.load(context, feeble, 1));
        }
    }

    public void Play() {
        try {
            double sp = speed;
            // For example, speed 120 gives 60000 / 120.0 = 500 ms between clicks.
            long s = (long) (60 * 1000 / sp); //速度转单拍时间ms
            while (isrun) {
                for (int i = 0; i < map.size(); i++) {
                    if (!isrun) {
                        break;
                    }
                    //播放整拍的声音
                    Thread.sleep(s);
                    soundpool.play(map.get(i),
                            1, // 左声道音量
                            1, // 右声道音量
                            0, // 优先级，0为最低
                            0, // 循环次数，-1 为无限循环
                            1); // 回放速度，0.5～2.0之间。1为正常速度
                }

            }
        } catch (InterruptedException e) {
            // An interrupt ends the loop here, and run still calls the listener afterwards.
            e.printStackTrace();
        }
    }

    private SoundPoolListner soundPoolListener;
    @Override
    public void run() {
        Play();
        // The listener runs on this worker thread, not on the UI thread.
        if(soundPoolListener != null){
            soundPoolListener.completed();
        }
    }

    //速度转时间所用的参数必须大于0
    private void setSpeed(int speed) {
        // The fallback of 60 gives 1000 ms per beat and keeps Play from dividing by zero.
        if (speed > 0) {
            this.speed = speed;
        } else {
            this.speed = 60;
        }
    }

    public SoundPoolListner getSoundPoolListener() {
        return soundPoolListener;
    }

    public void setSoundPoolListener(SoundPoolListner soundPoolListener) {
        this.soundPoolListener = soundPoolListener;
    }
}
