/*
 * Background worker that computes pitch from PCM buffers handed over through setPcm and posts each
 * result to the Handler. Pause(true) makes the loop skip work, and stoprun ends it after the
 * current pass.
 */
package ltd.hyct.sheetliblibrary.sheet.pichtrack;

import android.os.Handler;
import android.os.Message;

import ltd.hyct.pichtrack.PitchTrackAPI;

/**
 * 音高计算线程，计算音频数据的音高
 */
public class Thread_PitchCaculate extends Thread {
	public static final int MSG_WHAT_PITCH_TRACK_CACULATE = 0; // 消息： 音高跟踪计算
	private volatile boolean run = true;

	private Handler handler;

	private volatile byte[] pcm;

	public Thread_PitchCaculate(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		while (run) {
			if(pause)
				continue;
			// Reading the volatile field once means the length and the array passed below come
			// from the same buffer, even if setPcm swaps it meanwhile.
			byte[] pcm = this.pcm;
			if(pcm != null){
				double[] result = new double[3];
				// The native call fills a three-element array; a status of -1 sends no message,
				// but the slot is still cleared.
				int status = PitchTrackAPI.ComputePitchByByteF(pcm, pcm.length, result);
				if(status!=-1){
					Message msg = new Message();
					msg.what = MSG_WHAT_PITCH_TRACK_CACULATE;
					msg.obj = result;
					handler.sendMessage(msg);
				}
				this.pcm = null;
			}
		}
	}
	volatile boolean pause = false;
	public void Pause(boolean pause) {
		this.pause = pause;
	}
	public byte[] getPcm() {
		return pcm;
	}

	public void setPcm(byte[] pcm) {
		this.pcm = pcm;
	}

	public void stoprun(){
		run = false;
	}
}
