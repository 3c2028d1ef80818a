package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理 for the QR scanner: opens the back camera in portrait, runs the preview on a surface,
 * hands single preview frames and auto-focus results to a Handler as messages, and knows the
 * square scan frame both on screen and in preview coordinates.
 */
public final class CameraController {
	private static final String TAG = CameraController.class.getSimpleName();

	/** Delay between two auto-focus runs. */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 720;

	private static CameraController instance;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	/** The screen size in portrait (x is the short side). */
	private Point screenResolution;
	/** The preview size as the camera gives it (landscape: x is the long side). */
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Hands the next preview frame to previewHandler as message previewMessage (arg1 width,
	 * arg2 height, obj the NV21 bytes), once.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			if (cameraResolution != null && handler != null) {
				Message message = handler.obtainMessage(previewMessage, cameraResolution.x,
						cameraResolution.y, data);
				message.sendToTarget();
				previewHandler = null;
			}
		}
	};

	/**
	 * Tells autoFocusHandler, after a pause, that focusing ended, so it can ask again.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Handler handler = autoFocusHandler;
			if (handler != null) {
				Message message = handler.obtainMessage(autoFocusMessage, success);
				handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	/**
	 * Creates the single instance once; later calls keep it.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraController(context.getApplicationContext());
		}
	}

	public static CameraController get() {
		return instance;
	}

	private CameraController(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera (if not open yet) and shows its preview on holder.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				camera.release();
				camera = null;
				throw e;
			}
			configure();
		}
	}

	/**
	 * Stops the preview and releases the camera for other apps.
	 */
	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * Asks for one preview frame; it arrives at handler as message what.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Starts focusing; message what reaches handler a little after focusing ends.
	 */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = what;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 部分设备不支持自动对焦
				Log.w(TAG, "auto focus failed", e);
			}
		}
	}

	/**
	 * The square scan frame on screen, centred: 5/8 of the screen width, kept between 240 and
	 * 720 px. Null before the camera is open.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null || screenResolution == null) {
				return null;
			}
			int size = screenResolution.x * 5 / 8;
			size = Math.max(MIN_FRAME_SIZE, Math.min(size, MAX_FRAME_SIZE));
			size = Math.min(size, Math.min(screenResolution.x, screenResolution.y));
			int left = (screenResolution.x - size) / 2;
			int top = (screenResolution.y - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * The scan frame in the coordinates of a preview frame turned upright (portrait), which is
	 * how DecodeHandler turns the frames before decoding.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect frame = getFramingRect();
			if (frame == null || cameraResolution == null) {
				return null;
			}
			// 预览帧旋转后宽为 cameraResolution.y，高为 cameraResolution.x
			Rect rect = new Rect(frame);
			rect.left = rect.left * cameraResolution.y / screenResolution.x;
			rect.right = rect.right * cameraResolution.y / screenResolution.x;
			rect.top = rect.top * cameraResolution.x / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The part of an upright preview frame inside the scan frame, as ZXing reads it.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				Math.min(rect.width(), width - rect.left),
				Math.min(rect.height(), height - rect.top), false);
	}

	/**
	 * Portrait display, the preview size nearest the screen, and continuous focus when offered.
	 */
	private void configure() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		screenResolution = new Point(shortSide, longSide);

		camera.setDisplayOrientation(90);
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestDiff = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				// 相机预览是横向的: 长边对屏幕长边
				long diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			cameraResolution = new Point(best.width, best.height);
		} else {
			Camera.Size size = parameters.getPreviewSize();
			cameraResolution = size != null ? new Point(size.width, size.height)
					: new Point(longSide, shortSide);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			Log.w(TAG, "camera parameters rejected", e);
			Camera.Size actual = camera.getParameters().getPreviewSize();
			if (actual != null) {
				cameraResolution = new Point(actual.width, actual.height);
			}
		}
	}
}
