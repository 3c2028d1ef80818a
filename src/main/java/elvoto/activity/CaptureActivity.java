/*
 * QR-code scanning screen that returns the decoded text to the activity that started it. The
 * camera is opened only once the preview surface exists: onResume opens it directly when the
 * surface survived a pause, and otherwise registers for the surface callback so that
 * surfaceCreated opens it. A CaptureHandler, created after the driver opens, passes results to
 * handleDecodeResult, which beeps, vibrates, sets the result and finishes. onPause stops the
 * handler and closes the driver, so each resume starts over.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zxing.view.ViewfinderView;
import com.zxing.camera.CameraController;
import com.zxing.decode.CaptureHandler;
import com.zxing.decode.InactivityTimer;

import java.io.IOException;
import java.util.Vector;

import lww.qqschool.R;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Null until the camera driver opens, and reset in onPause, so getHandler can return null.
	 */
	private CaptureHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to wait
	 * for the callback.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private final MediaPlayer.OnCompletionListener beepListener = new PlayerReplayListener(
			this);

	@Override
	protected void clearResources() {

		// Removes this screen from BaseActivity's activity list; BaseActivity.onDestroy calls
		// this.
		this.removeActivity(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		// 初始化 CameraController
		CameraController.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		setTitleText("二维码扫描");
		this.setLeftButton(R.drawable.title_back, true,
				new PopupFinishClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are needed for camera preview on older Android versions; newer
			// versions set this automatically.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal (silent or vibrate) turns the beep off; vibration
		// stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// The driver is closed on every pause, which frees the camera; onResume or surfaceCreated
		// opens it again.
		CameraController.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// This cleanup runs before super.onDestroy, which then calls clearResources.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraController.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// If opening fails, the method returns without a handler, so nothing is decoded and no
			// error is shown.
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	public void handleDecodeResult(Result rawResult, Bitmap bitmap) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = rawResult.getText();

		// Empty text shows a toast and finishes without setting a result, so the caller receives
		// RESULT_CANCELED.
		if (resultString.equals("")) {
			Toast.makeText(CaptureActivity.this, R.string.rq_code_lose,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
		}
		finish();

	}

	/**
	 * 初始化声音
	 */
	private void initBeepSound() {
		// The player is built once, only if the beep is enabled at that moment, and is kept across
		// resumes until onDestroy releases it.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If loading fails, the player is dropped, so later scans vibrate without a beep.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 milliseconds.
			vibrator.vibrate(200);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
