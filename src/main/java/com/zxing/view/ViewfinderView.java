package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.zxing.camera.CameraController;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描框: laid over the camera preview, it darkens everything outside the scan frame, draws the
 * frame's corners and a moving scan line, and shows as yellow dots the points ZXing thought it saw
 * in the last frames.
 */
public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF22AA22;
	private static final int LASER_COLOR = 0xFF22AA22;
	private static final int POINT_COLOR = 0xC0FFBD21;
	private static final int MAX_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	/** Distance of the scan line from the top of the frame. */
	private int laserOffset;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);
	private List<ResultPoint> lastPossibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraController camera = CameraController.get();
		Rect frame = camera == null ? null : camera.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		// 框外半透明遮罩
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 四个角
		paint.setColor(FRAME_COLOR);
		int cornerLength = (int) (20 * density);
		int cornerWidth = (int) (4 * density);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// 上下移动的扫描线
		paint.setColor(LASER_COLOR);
		laserOffset += (int) (3 * density);
		if (laserOffset >= frame.height()) {
			laserOffset = 0;
		}
		int laserY = frame.top + laserOffset;
		canvas.drawRect(frame.left + cornerWidth, laserY, frame.right - cornerWidth,
				laserY + Math.max(2, (int) (2 * density)), paint);

		drawResultPoints(canvas, frame, camera.getFramingRectInPreview());

		// 只重绘扫描框
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Points are in the coordinates of the decoded part of the frame (previewFrame's size); they
	 * are scaled onto the scan frame on screen. The last frame's points are drawn fainter.
	 */
	private void drawResultPoints(Canvas canvas, Rect frame, Rect previewFrame) {
		if (previewFrame == null || previewFrame.width() == 0 || previewFrame.height() == 0) {
			return;
		}
		float scaleX = frame.width() / (float) previewFrame.width();
		float scaleY = frame.height() / (float) previewFrame.height();
		List<ResultPoint> current;
		List<ResultPoint> last = lastPossibleResultPoints;
		synchronized (this) {
			current = possibleResultPoints;
			if (current.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new ArrayList<ResultPoint>(5);
				lastPossibleResultPoints = current;
			}
		}
		paint.setColor(POINT_COLOR);
		float radius = 3 * density;
		if (!current.isEmpty()) {
			paint.setAlpha(0xC0);
			for (ResultPoint point : current) {
				canvas.drawCircle(frame.left + point.getX() * scaleX,
						frame.top + point.getY() * scaleY, radius * 2, paint);
			}
		}
		if (last != null) {
			paint.setAlpha(0x60);
			for (ResultPoint point : last) {
				canvas.drawCircle(frame.left + point.getX() * scaleX,
						frame.top + point.getY() * scaleY, radius, paint);
			}
		}
	}

	/**
	 * Starts drawing the frame again (after a scan is restarted).
	 */
	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * Called from the decode thread for each point ZXing notices.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_POINTS) {
				possibleResultPoints.subList(0, possibleResultPoints.size() - MAX_POINTS / 2)
						.clear();
			}
		}
	}
}
