/*
 * Drives the barcode scan loop with a three-state machine: SUCCESS, PREVIEW and DONE.
 * restartPreview asks the camera for one preview frame for the decode thread and for an autofocus
 * callback to this handler. A decode_failed reply requests the next frame, while decode_succeeded
 * stops the loop and hands the result to the activity until restart_preview arrives. Autofocus
 * re-arms itself only in PREVIEW, and quitSynchronously ends the loop and waits for the decode
 * thread to exit.
 */
package com.zxing.decode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.camera.CameraController;
import com.zxing.view.ViewfinderResultCallback;

import java.util.Vector;

import lww.qqschool.R;
import elvoto.activity.CaptureActivity;

/**
 * 扫描结果处理类
 */
public final class CaptureHandler extends Handler {

	private static final String LOG_TAG = CaptureHandler.class.getSimpleName();

	private final CaptureActivity activity;
	// 解码线程
	private final DecodeThread decodeThread;
	// 内部状态机
	private State state;

	/**
	 * @param activity
	 *            - 主activity控制类
	 * @param decodeFormats
	 *            - 哪些格式可以识别
	 * @param characterSet
	 *            - 字符编码
	 */
	public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {

		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultCallback(activity.getViewfinderView()));
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreview call below pass its guard and begin the
		// first decode cycle.
		state = State.SUCCESS;
		// 立即开始相机预览和尝试自动聚焦，自动解码
		CameraController.get().startPreview();
		restartPreview();
	}

	/** 开启预览(尝试聚焦和解码) */
	private void restartPreview() {

		// The guard ignores restart requests while a cycle is already running (PREVIEW) or after
		// quitting (DONE).
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			// Only one frame is requested here, and each failed decode asks for the next one, so
			// frames reach the decode thread one at a time.
			CameraController.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraController.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

	// 销毁所有线程和相机
	public void quitSynchronously() {

		state = State.DONE;
		CameraController.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// Blocks until the decode thread's looper exits after the quit message; an interrupt
			// ends the wait early.
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		// Results the decode thread posted before quitting are dropped, so none reach the activity
		// after shutdown.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	// 处理handler消息
	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		// 重新开启解码
		case R.id.restart_preview:
			Log.d(LOG_TAG, "Got restart preview message");
			restartPreview();
			break;
		// 解码成功
		case R.id.decode_succeeded:
			Log.d(LOG_TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle bundle = message.getData();

			// The bitmap is optional: with no data bundle or no barcode_bitmap entry, null is
			// passed on.
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");

			activity.handleDecodeResult((Result) message.obj, barcode);
			break;
		// 解码失败
		case R.id.decode_failed:
			// 在相机中不断解码
			state = State.PREVIEW;
			CameraController.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		case R.id.return_scan_result:
			Log.d(LOG_TAG, "Got return scan result message");
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
			break;
		case R.id.launch_product_query:
			Log.d(LOG_TAG, "Got product query message");
			String url = (String) message.obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			activity.startActivity(intent);
			break;
		case R.id.auto_focus:
			// Autofocus re-arms only while previewing, so it stops by itself after a success or a
			// quit.
			if (state == State.PREVIEW) {
				CameraController.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		}
	}

}
