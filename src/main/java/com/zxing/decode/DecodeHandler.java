/*
 * Runs on the decode thread's looper. Each decode message carries a landscape preview frame, which
 * is turned upright, cut by CameraController to the scan area and passed to one reused
 * MultiFormatReader. The outcome goes back as a message to the activity's handler, and a quit
 * message stops this thread's loop.
 */
package com.zxing.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraController;

import java.util.Hashtable;
import java.util.Map;

import lww.qqschool.R;
import elvoto.activity.CaptureActivity;

/**
 * 解码 on the decode thread: turns each preview frame upright, reads the scan frame part with
 * ZXing and tells the activity's CaptureHandler decode_succeeded (with the result and a small
 * picture of what was read) or decode_failed.
 */
final class DecodeHandler extends Handler {
	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(CaptureActivity activity, Hashtable hints) {
		this.activity = activity;
		multiFormatReader = new MultiFormatReader();
		// The hints are set once here and apply to every later frame.
		multiFormatReader.setHints((Map<DecodeHintType, ?>) hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Ends the looper of the thread this handler runs on, so no further frames are
			// decoded.
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * data is a landscape NV21 frame of width x height.
	 */
	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		// 竖屏显示: 把亮度数据顺时针旋转90度
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Only the first width*height bytes, the NV21 luminance plane, are read, and the
				// colour data is ignored. Source pixel (x, y) lands at row x, column height-1-y.
				// For a 4x3 frame, pixel (0,0) goes to index 0*3+3-0-1 = 2, the top-right of the
				// 3-wide result.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height swap after the quarter turn.
		int rotatedWidth = height;
		int rotatedHeight = width;

		Result rawResult = null;
		PlanarYUVLuminanceSource source = CameraController.get().buildLuminanceSource(rotated,
				rotatedWidth, rotatedHeight);
		// With no source, no decode runs and the frame is reported as failed.
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = multiFormatReader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// 本帧没有识别出条码
			} finally {
				// The reset is in finally, so state from this frame, whether a code was found or
				// not, does not carry into the next.
				multiFormatReader.reset();
			}
		}

		Handler captureHandler = activity.getHandler();
		if (captureHandler == null) {
			// Without an activity handler, the outcome is dropped and nothing is sent.
			return;
		}
		if (rawResult != null) {
			Log.d(TAG, "Found barcode (" + (System.currentTimeMillis() - start) + " ms)");
			Message message = Message.obtain(captureHandler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap", toBitmap(source));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
		}
	}

	/**
	 * A small grey picture of the scanned area.
	 */
	private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
