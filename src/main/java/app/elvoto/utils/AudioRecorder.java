/*
 * Records microphone audio to a file as AAC in an MPEG-4 container and reports the level while
 * recording. start configures and starts the MediaRecorder and then launches a thread that polls
 * the volume. stop clears the recording flag, which ends that thread within one interval, and
 * releases the recorder. start, stop and currentVolume synchronize on the instance, so the polling
 * thread never reads a recorder that stop is releasing.
 */
package app.elvoto.utils;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * 录一段语音到 path。录音期间每 200 毫秒给 handler 发一次 what=9，obj 为当前音量(分贝，Double)。
 */
public class AudioRecorder {
	private static final int VOLUME_INTERVAL_MS = 200;

	private final String path;
	private final int sampleRate;
	private MediaRecorder recorder;
	private Handler handler;
	/**
	 * Volatile because the polling thread reads it without holding the lock.
	 */
	private volatile boolean recording = false;

	/**
	 * @param sampleRate
	 *            采样率(Hz)，如 8000
	 */
	public AudioRecorder(String path, int sampleRate) {
		this.path = path;
		this.sampleRate = sampleRate;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * 开始录音，目录不存在时先创建。失败时抛出 IOException。
	 */
	public synchronized void start() throws IOException {
		// A second start while recording is ignored and does not open a second recorder.
		if (recording) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// MediaRecorder needs the source, then the output format, then the encoder, before
		// prepare; changing this order makes the setters throw.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioSamplingRate(sampleRate);
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			throw e;
		} catch (RuntimeException e) {
			recorder.release();
			recorder = null;
			throw new IOException("start recording failed: " + e);
		}
		recording = true;
		new Thread(new VolumeTask()).start();
	}

	/**
	 * 停止并释放录音机。
	 */
	public synchronized void stop() {
		if (!recording) {
			return;
		}
		// Cleared first, so the polling thread stops sending even if stop then throws.
		recording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音时间太短时 stop 会抛异常，文件不可用
			LogUtils.error("AudioRecorder", "stop failed: " + e);
		}
		recorder.release();
		recorder = null;
	}

	/**
	 * 取最大振幅换算成分贝。
	 */
	private synchronized double currentVolume() {
		if (recorder == null) {
			return 0;
		}
		int amplitude = recorder.getMaxAmplitude();
		// For an amplitude of 1000 this gives 20 * 3 = 60 dB. Values of 0 or 1 give 0, which
		// avoids log10(0) being negative infinity.
		return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
	}

	private class VolumeTask implements Runnable {
		@Override
		public void run() {
			while (recording) {
				if (handler != null) {
					// The message is sent from the polling thread; the handler delivers it on its
					// own looper.
					handler.sendMessage(handler.obtainMessage(9, Double.valueOf(currentVolume())));
				}
				try {
					Thread.sleep(VOLUME_INTERVAL_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
