/*
 * Records mono 16-bit 16 kHz PCM from the microphone on a worker thread while isRecord is true.
 * Each buffer goes to PitchTrackAPI, and the frequencies are posted to a Handler. The PCM builds
 * up in memory; after capture ends, the thread writes a 44-byte WAV header plus the data to a
 * UUID-named file. It then appends the file to fileList and posts AudioRecordFileEvent through
 * EventBus, with a null file on failure. The expected order is init() to create the folder,
 * optional setHandler, then startRecord and later stopRecord. The recorded files can then be
 * played back through a single MediaPlayer.
 */
package ltd.hyct.role_student.activity.question.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ltd.hyct.common.file.FileManager;
import ltd.hyct.common.model.event.AudioRecordFileEvent;
import ltd.hyct.pichtrack.PitchTrackAPI;

import org.greenrobot.eventbus.EventBus;

public class AudioRecordManager {
	private static final String TAG = "AudioRecordManager";

	/**
	 * Mono, 16-bit and 16 kHz must agree with getWavHeader, which hardcodes one channel and 16
	 * bits per sample.
	 */
	public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;//单声道
	public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;//量化位数16位
	public static final int SAMPLE_RATE_HERTZ = 16000;//（采样频率）16000Hz,16kHz
	private static  String AudioFolderFile = FileManager.PATH_作答文件;//文件夹名称

	/**
	 * This handler is static, so a value set through setHandler is shared by every instance. When
	 * it is null, the recording thread falls back to the instance's own handler.
	 */
	private static Handler myPitchTrackHandler = null;


	private AudioRecordThread mAudioRecordThead;

	private AudioRecordPlayThead mAudioRecordPlayThead;
	private static AudioRecordManager mAudioRecordManager;

	private File WavFile = null;//生成的wav文件
	/**
	 * Read by the recording loop on the worker thread, and cleared by stopRecord, stopPlayRecord
	 * and the thread's own finally block.
	 */
	private boolean isRecord = false;

	/**
	 * Holds the recordings finished by this instance, in completion order; playRecord(int) indexes
	 * into this list.
	 */
	private List<File> fileList = new ArrayList<>();//文件容器

	public MediaPlayer m_player = null;//播放引擎

	public AudioRecordManager() {
		isRecord = false;
		WavFile = null;
		fileList.clear();
	}

	/**
	 * Each call builds and stores a new instance under the class lock, replacing the previous
	 * static reference rather than reusing it.
	 */
	public static AudioRecordManager NewInstance() {
		synchronized (AudioRecordManager.class) {
			mAudioRecordManager = new AudioRecordManager();
		}
		return mAudioRecordManager;
	}

	public static void setHandler(Handler mHandler)
	{
		myPitchTrackHandler = mHandler;
	}

	/**
	 * 播放录音
	 *
	 * @param Index
	 *            录音文件序号
	 */
	public synchronized void playRecord(int Index, MediaPlayer.OnCompletionListener listener) {
		try {
			if (m_player != null) {
				m_player.stop();
				m_player.release();

			}
			// Any earlier player is stopped and released first, so only one MediaPlayer is held at
			// a time.
			m_player = new MediaPlayer();
			m_player.setOnCompletionListener(listener);
			// With no recordings, the player is released and the listener is called directly. It
			// receives null, because stopPlayRecord has already cleared m_player.
			if (fileList.size() == 0) {
				stopPlayRecord();
				listener.onCompletion(m_player);
				return;
			}

			// Index must lie within fileList, because IndexOutOfBoundsException is not among the
			// caught types and reaches the caller. prepare() blocks until the file is ready to
			// play.
			m_player.setDataSource(fileList.get(Index).getAbsolutePath());
			m_player.prepare();
			m_player.start();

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
	 * 播放录音
	 *
	 * @param file
	 *            录音文件
	 */
	public synchronized void playRecord(File file, MediaPlayer.OnCompletionListener listener) {
		try {
			if (m_player != null) {
				m_player.stop();
				m_player.release();

			}

			m_player = new MediaPlayer();
			m_player.setOnCompletionListener(listener);
			m_player.setDataSource(file.getAbsolutePath());
			m_player.prepare();
			m_player.start();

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

	public void stopPlayRecord() {
		// Clearing isRecord here also ends a recording loop that is still running.
		isRecord = false;
		try {
			if (m_player != null) {
				if (m_player.isPlaying()) {// 将音频播放停止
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
	 * 开始录制音频
	 */
	public synchronized void startRecord() {
		// A second call while recording is ignored, so only one capture runs at a time.
		if (true == isRecord) {
			Log.d(TAG, "无法开始录制，当前状态为：" + isRecord);
			return;
		}

		isRecord = true;

		//录制完毕后生成的文件
		this.WavFile = new File(AudioFolderFile + File.separator + UUID.randomUUID() + ".wav");
		Log.d(TAG,"WavFile:"+this.WavFile.getName());

		// 任务开启
		if (mAudioRecordThead != null) {
			mAudioRecordThead.interrupt();
			mAudioRecordThead = null;
		}
		mAudioRecordThead = new AudioRecordThread();
		// Tracking is set up before the thread starts because the loop calls ComputePitchByByteF
		// on every buffer. FreeMemeryF in run releases it after capture.
		PitchTrackAPI.InitTrackingByByteF(50.0f,700.0f,SAMPLE_RATE_HERTZ);//初始化音轨插件的配置
		mAudioRecordThead.start();

	}

	/**
	 * 停止录制
	 */
	public synchronized void stopRecord() {
		// This only flips the flag. The worker leaves its loop after its current read returns,
		// then writes the WAV and posts the event, so the file appears after this method has
		// returned.
		isRecord = false;
		if (mAudioRecordThead != null) {
			mAudioRecordThead.interrupt();
			mAudioRecordThead = null;
		}

	}

	/**
	 * 录制线程，写入文件等
	 */
	private class AudioRecordThread extends Thread {
		int BufferSize = 1024 * 10;
		AudioRecord mAudioRecord;

		AudioRecordThread() {
			// The platform minimum buffer size for this format replaces the 10 KB default, and run
			// reads that many bytes per call.
			BufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_HERTZ, CHANNEL_CONFIG, AUDIO_FORMAT);
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_HERTZ, CHANNEL_CONFIG, AUDIO_FORMAT,
					BufferSize);
		}

		@Override
		public void run() {
			try {
				if (!WavFile.exists()) {
					// mkdir creates only the last folder level, so init() must already have built
					// the rest of the path.
					WavFile.getParentFile().mkdir();
					WavFile.createNewFile();
				}
				OutputStream mAudioOS = null;

				ByteArrayOutputStream mByteArrayOutputStream = null;

				try {
					mByteArrayOutputStream = new ByteArrayOutputStream();
					mAudioRecord.startRecording();
					byte bys[] = new byte[BufferSize];
					int len = 0;
					double[] freqs = new double[3];

					// All captured PCM stays in memory until the loop ends. At 32000 bytes per
					// second, one minute holds about 1.9 MB.
					while (isRecord) {
						len = mAudioRecord.read(bys, 0, BufferSize);
						if (len > 0) {
							mByteArrayOutputStream.write(bys, 0, len);
							// freqs is the same array in every message and is overwritten by the
							// next computation. A message is sent only when the call does not
							// return -1.
							int ret = PitchTrackAPI.ComputePitchByByteF(bys, bys.length, freqs);
							if(ret != -1)
							{
								Message msg = new Message();
								msg.what = 0;
								msg.obj = freqs;

								Handler dHandler = (myPitchTrackHandler != null) ? myPitchTrackHandler : handler;
								dHandler.sendMessage(msg);
							}

						}
					}
					byte[] recoderByte = mByteArrayOutputStream.toByteArray();
					Log.i(TAG, "audio byte len=" + recoderByte.length);
					// Header and PCM are written in one pass after capture, since the header needs
					// the final data length.
					mAudioOS = new FileOutputStream(WavFile);
					// 输入WAV头部数据
					mAudioOS.write(getWavHeader(recoderByte.length));
					// 写入PCM音频数据
					mAudioOS.write(recoderByte);
					// 停止录音
					mAudioRecord.stop();
					// 释放资源
					mAudioRecord.release();

					// 释放音频分析数据缓存空间
					PitchTrackAPI.FreeMemeryF();


					fileList.add(WavFile);
					// Listeners get the new file here, or a null file from the catch block when
					// capture or writing fails.
					EventBus.getDefault().post(new AudioRecordFileEvent(WavFile));
				} catch (Exception e) {
					e.printStackTrace();
					EventBus.getDefault().post(new AudioRecordFileEvent(null));
					return;

				} finally {
					// The flag is reset even after a failure, so startRecord can be called again.
					isRecord = false;
					Log.d(TAG, "录制结束");
					if (mAudioOS != null) {
						try {
							mAudioOS.close();
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
					if (mByteArrayOutputStream != null) {
						try {
							mByteArrayOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private class AudioRecordPlayThead extends Thread {
		int BufferSize = 1024 * 10;
		File autoFile = null;
		AudioTrack mAudioTrack;

		/**
		 * AudioTrack.Builder needs API 23, hence the annotation. This track plays 16 kHz 16-bit
		 * stereo with the platform minimum buffer.
		 */
		@RequiresApi(api = Build.VERSION_CODES.M)
		AudioRecordPlayThead(File file) {
			this.setPriority(MAX_PRIORITY);
			this.autoFile = file;
			BufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_HERTZ, AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);

			mAudioTrack = new AudioTrack.Builder()
					.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
							.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
							.build()).setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
							.setSampleRate(SAMPLE_RATE_HERTZ).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
							.build()).setBufferSizeInBytes(BufferSize).build();

		}

		@Override
		public void run() {
			Log.d(TAG, "播放开始");
			try {
				FileInputStream mFileInputStream = new FileInputStream(autoFile);
				mAudioTrack.play();
				byte[] bys = new byte[BufferSize];
				int len = 0;
				// Reads the file in BufferSize chunks and writes them to the track for as long as
				// isRecord stays true.
				while (true == isRecord) {
					len = mFileInputStream.read(bys);
					if (len != -3 && len != -2 && len != 0 && len != -1) {
						mAudioTrack.write(bys, 0, BufferSize);
					}

				}
				mAudioTrack.stop();
				mAudioTrack.release();
				mFileInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isRecord = false;
			Log.d(TAG, "播放停止");
		}
	}

	/**
	 * 创建录音文件夹
	 */
	public static void init() {
		File file = new File(AudioFolderFile);
		if (!file.exists()) {
			boolean mkdirs = file.mkdirs();
			Log.d(TAG, "文件路径:" + AudioFolderFile + "创建结果:" + mkdirs);
		} else {
			Log.d(TAG, "文件路径:" + AudioFolderFile + "创建结果: 已存在");
		}

	}

	public List<File> getWavFileList() {
		return fileList;
	}

	/**
	 * 总数据大小和音频的长度:
	 * 文件大小＝音频持续的时间*采样频率*采样位数*声道数/8,声道数如果是立体声的话就是2，否则为1（单声道）；除以8是因为要从位换成字节。单位是：byte
	 * 采样位数可以是8位或16位，则“音频的长度(不包括本头，单位是：秒)”= RawWaveData除以（采样频率*采样位数/8*声道数）。
	 *
	 * @param totalAudioLen
	 *            PCM流的长度
	 */
	public byte[] getWavHeader(long totalAudioLen) {
		// The RIFF size counts everything after its first 8 bytes: 4 for WAVE, 24 for the fmt
		// chunk and 8 for the data chunk header, hence +36. For example, 320000 bytes of audio (10
		// s) gives 320036.
		long totalDataLen = totalAudioLen + 36;
		long longSampleRate = SAMPLE_RATE_HERTZ;
		int channels = 1;
		// 16 bits × 16000 Hz × 1 channel / 8 gives 32000 bytes per second.
		long byteRate = 16 * SAMPLE_RATE_HERTZ * channels / 8;
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		// Multi-byte fields are little-endian with the low byte first; each field keeps only the
		// low four bytes of the length.
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// FMT Chunk
		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';// 过渡字节
		// 数据大小
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// 编码方式 1为PCM编码格式
		header[20] = 1; // format = 1
		header[21] = 0;
		// 通道数
		header[22] = (byte) channels;
		header[23] = 0;
		// 采样率，每个通道的播放速度
		header[24] = (byte) (longSampleRate & 0xff);
		// Bytes 24 to 27 hold 16000, which is 0x3E80, as 0x80, 0x3E, 0, 0.
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		// 音频数据传送速率,采样率*通道数*采样深度/8
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数/8
		header[32] = (byte) (2 * channels);
		// header[32] is the block align: 2 bytes per frame for one 16-bit channel.
		header[33] = 0;
		// 每个样本的数据位数
		header[34] = 16;
		header[35] = 0;
		// Data chunk
		header[36] = 'd'; // data
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
		return header;
	}

	/**
	 * Used when no static handler is set. Built with the no-argument constructor, it runs on the
	 * looper of the thread that creates the manager.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					double[] res = (double[])msg.obj;
					int ret = res.length;
				}
				break;
			}
			// Every message is still passed to the base class after the switch.
			super.dispatchMessage(msg);
		}
	};
}
