/*
 * Adds pinch zoom, drag, fling and double-tap zoom to an ImageView by driving its image matrix.
 * The matrix drawn is baseMatrix, which fits and centres the drawable in the padded view and is
 * rebuilt by update and on layout changes, followed by suppMatrix, which holds the user's zoom and
 * pan. Every touch event goes to a GestureDetector, a ScaleGestureDetector and handleDrag in turn.
 * Each of them changes suppMatrix and then calls checkAndDisplayMatrix, which pulls the picture
 * back within the view and records which side edges it reaches. Animated zooms and flings are
 * runnables posted on the view, one frame step at a time.
 */
package lww.elvoto.view.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * 图片缩放: attached to an ImageView, lets the user pinch to zoom, drag and fling the zoomed
 * picture, and double tap to step through the medium, maximum and minimum zoom (see
 * GestureZoomListener). The picture first fits the view, centred; zoom and moves are kept in a
 * matrix on top of that, and the picture is never dragged past its edges. While the picture
 * cannot move further sideways, the parent (a ViewPager) may take the drag to change page.
 */
public class ZoomAttacher implements ZoomMarker, View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Told about a tap on the view outside the photo (or on any tap when there is no photo
	 * listener); x and y are in view pixels.
	 */
	public interface OnViewTapListener {
		public abstract void onViewTap(View view, float x, float y);
	}

	/**
	 * Scales are relative to the fitted picture, so 1.0 means it just fits the view.
	 */
	private static final float DEFAULT_MAX_SCALE = 3.0f;
	private static final float DEFAULT_MID_SCALE = 1.75f;
	private static final float DEFAULT_MIN_SCALE = 1.0f;
	private static final int ZOOM_DURATION = 200;

	/**
	 * Records which horizontal edges of the picture touch the view's sides. It is NONE while the
	 * picture overflows on both sides and BOTH while it is no wider than the view.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	/**
	 * These are fixed; nothing here changes them.
	 */
	private final float minScale = DEFAULT_MIN_SCALE;
	private final float midScale = DEFAULT_MID_SCALE;
	private final float maxScale = DEFAULT_MAX_SCALE;

	private ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	private final int touchSlop;
	private final float minFlingVelocity;

	/** Fits the drawable into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and moves on top of baseMatrix. */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * drawMatrix and displayRect are reused buffers. getDisplayRect hands out the same RectF each
	 * time, so a caller that keeps it sees it overwritten by the next call.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;
	private View.OnLongClickListener longClickListener;

	/**
	 * lastTouchX and lastTouchY hold the centroid of the counted fingers at the previous drag
	 * step.
	 */
	private float lastTouchX, lastTouchY;
	private boolean dragging;
	private int activePointerCount;
	/**
	 * Starts at BOTH, so a drag can pass to the parent until the first bounds check says
	 * otherwise.
	 */
	private int scrollEdge = EDGE_BOTH;
	private FlingRunnable currentFling;
	/**
	 * These start at 0, so the first layout with real bounds rebuilds the base matrix.
	 */
	private int viewTop, viewRight, viewBottom, viewLeft;

	public ZoomAttacher(ImageView imageView) {
		this.imageView = imageView;
		Context context = imageView.getContext();
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing before adding keeps the listener from being registered twice when the
				// view is attached again.
				v.getViewTreeObserver().removeGlobalOnLayoutListener(ZoomAttacher.this);
				v.getViewTreeObserver().addOnGlobalLayoutListener(ZoomAttacher.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeGlobalOnLayoutListener(ZoomAttacher.this);
			}
		});
		// 用矩阵显示图片
		imageView.setScaleType(ImageView.ScaleType.MATRIX);

		android.view.ViewConfiguration config = android.view.ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						if (longClickListener != null) {
							longClickListener.onLongClick(ZoomAttacher.this.imageView);
						}
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							float velocityY) {
						// 单指快速拖动后继续滑动
						if (scaleDetector.isInProgress() || e2.getPointerCount() > 1) {
							return false;
						}
						if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minFlingVelocity) {
							// The speeds are negated because FlingRunnable tracks a scroll offset
							// (-rect.left), which shrinks as the picture moves right with the
							// finger.
							fling(-velocityX, -velocityY);
						}
						return true;
					}
				});
		// 双击缩放、单击回调
		gestureDetector.setOnDoubleTapListener(new GestureZoomListener(this));

		// If the view has no size yet, baseMatrix stays the identity until onGlobalLayout sees
		// real bounds.
		update();
	}

	public ImageView getImageView() {
		return imageView;
	}

	public float getMinimumScale() {
		return minScale;
	}

	public float getMediumScale() {
		return midScale;
	}

	public float getMaximumScale() {
		return maxScale;
	}

	/**
	 * The current zoom: 1 when the picture just fits the view.
	 */
	public float getScale() {
		// Only suppMatrix is read, so the fit scale is excluded. The value is the length of the x
		// column, so a rotation would not change it; for example scaleX 2 with skewY 0 gives 2.
		suppMatrix.getValues(matrixValues);
		float scaleX = matrixValues[Matrix.MSCALE_X];
		float skewY = matrixValues[Matrix.MSKEW_Y];
		return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
	}

	public OnPhotoTapListener getOnPhotoTapListener() {
		return photoTapListener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public OnViewTapListener getOnViewTapListener() {
		return viewTapListener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * The shown picture's bounds in view pixels, or null while there is no picture.
	 */
	public RectF getDisplayRect() {
		// The bounds check runs first so the rect reflects the corrected position. Note that it
		// moves suppMatrix without redisplaying.
		checkMatrixBounds();
		return getDisplayRect(getDrawMatrix());
	}

	/**
	 * Zooms to scale (between the minimum and maximum) around the view point focalX, focalY.
	 */
	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		// Out-of-range requests are dropped silently; for example 4 with the maximum at 3 does
		// nothing.
		if (imageView == null || scale < minScale || scale > maxScale) {
			return;
		}
		if (animate) {
			// The animation starts from the current scale, whatever pan is in effect.
			imageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
		} else {
			// setScale replaces suppMatrix outright, dropping any pan, with the focal point fixed
			// in the view.
			suppMatrix.setScale(scale, scale, focalX, focalY);
			checkAndDisplayMatrix();
		}
	}

	/**
	 * Fits the current drawable into the view again and drops any zoom. Call after the image
	 * changes.
	 */
	public void update() {
		if (imageView == null) {
			return;
		}
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		updateBaseMatrix(imageView.getDrawable());
	}

	@Override
	public void onGlobalLayout() {
		if (imageView == null) {
			return;
		}
		// 视图尺寸变化后重新适配
		int top = imageView.getTop(), right = imageView.getRight();
		int bottom = imageView.getBottom(), left = imageView.getLeft();
		// Global layout fires for any layout in the tree, so the base matrix is rebuilt only when
		// this view's bounds really change.
		if (top != viewTop || bottom != viewBottom || left != viewLeft || right != viewRight) {
			updateBaseMatrix(imageView.getDrawable());
			viewTop = top;
			viewRight = right;
			viewBottom = bottom;
			viewLeft = left;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView == null || imageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 先不让父视图拦截，拖到边缘时再放开
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// A new touch stops a running fling so the finger takes over at once.
			cancelFling();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 缩得比最小还小时弹回
			if (getScale() < minScale) {
				RectF rect = getDisplayRect();
				if (rect != null) {
					v.post(new AnimatedZoomRunnable(getScale(), minScale, rect.centerX(),
							rect.centerY()));
				}
			}
			break;
		}

		gestureDetector.onTouchEvent(ev);
		scaleDetector.onTouchEvent(ev);
		handleDrag(ev);
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	private void handleDrag(MotionEvent ev) {
		int pointerCount = ev.getPointerCount();
		// 手指数变化时重新取中心点，避免跳动
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < pointerCount; i++) {
			if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == ev.getActionIndex()) {
				continue;
			}
			x += ev.getX(i);
			y += ev.getY(i);
			count++;
		}
		if (count == 0) {
			return;
		}
		x /= count;
		y /= count;
		if (count != activePointerCount) {
			activePointerCount = count;
			lastTouchX = x;
			lastTouchY = y;
			dragging = false;
		}

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			lastTouchY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = x - lastTouchX, dy = y - lastTouchY;
			if (!dragging) {
				// Movement below the touch slop is not yet a drag, which leaves taps to the
				// gesture detector.
				dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging) {
				lastTouchX = x;
				lastTouchY = y;
				// During a pinch the scale detector already moves the picture around the focus, so
				// panning here as well would double the motion.
				if (!scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(dx, dy);
					checkAndDisplayMatrix();
					// 图片已到左右边缘且继续往外拖时，交给父视图(翻页)
					ViewParent parent = imageView.getParent();
					// Lets the parent intercept only for a one-finger drag. This happens when the
					// picture has no room sideways, or when it sits at its left edge and the
					// finger moves right, or at its right edge and the finger moves left.
					if (parent != null && count == 1
							&& (scrollEdge == EDGE_BOTH
									|| (scrollEdge == EDGE_LEFT && dx >= 1f)
									|| (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			activePointerCount = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			activePointerCount = 0;
			dragging = false;
			break;
		}
	}

	private void cancelFling() {
		if (currentFling != null) {
			currentFling.cancel();
			currentFling = null;
		}
	}

	/**
	 * Starts a fling with the given speed (px/s); used when a one-finger drag ends fast.
	 */
	private void fling(float velocityX, float velocityY) {
		if (imageView == null) {
			return;
		}
		currentFling = new FlingRunnable(imageView.getContext());
		currentFling.start(getImageViewWidth(), getImageViewHeight(), (int) velocityX,
				(int) velocityY);
		imageView.post(currentFling);
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after baseMatrix, so user zoom and pan work in view
		// pixels.
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private void checkAndDisplayMatrix() {
		if (checkMatrixBounds() && imageView != null) {
			imageView.setImageMatrix(getDrawMatrix());
		}
	}

	/**
	 * Moves the picture back so that it covers the view where it is large enough and is centred
	 * where it is smaller; notes which side edges are reached.
	 */
	private boolean checkMatrixBounds() {
		// For example, in a 1000px-wide view a 600px picture at left 50 gets deltaX
		// (1000-600)/2-50 = 150 and is centred. A 1500px picture at left 100 gets deltaX -100 and
		// EDGE_LEFT.
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return false;
		}
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;

		int viewHeight = getImageViewHeight();
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		int viewWidth = getImageViewWidth();
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			scrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
			scrollEdge = EDGE_LEFT;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
			scrollEdge = EDGE_RIGHT;
		} else {
			scrollEdge = EDGE_NONE;
		}
		// The correction goes into suppMatrix, so the next getDrawMatrix includes it. The rect
		// above is not updated.
		suppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	private RectF getDisplayRect(Matrix matrix) {
		if (imageView == null) {
			return null;
		}
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(displayRect);
		return displayRect;
	}

	/**
	 * baseMatrix: the drawable scaled to fit the view and centred (like FIT_CENTER).
	 */
	private void updateBaseMatrix(Drawable d) {
		if (imageView == null || d == null) {
			return;
		}
		float viewWidth = getImageViewWidth();
		float viewHeight = getImageViewHeight();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		baseMatrix.reset();
		// With zero sizes, such as a view not yet laid out, baseMatrix stays the identity.
		if (drawableWidth > 0 && drawableHeight > 0 && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		// Dropping suppMatrix clears any zoom and pan from the previous picture.
		suppMatrix.reset();
		imageView.setImageMatrix(getDrawMatrix());
		// With a fit-centred base the picture needs no move here; the call mainly refreshes
		// scrollEdge for the new picture.
		checkMatrixBounds();
	}

	/**
	 * Padding is subtracted, because the image matrix maps into the content area.
	 */
	private int getImageViewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			// The factor is guarded against NaN and infinity, which would ruin the matrix.
			if (Float.isNaN(factor) || Float.isInfinite(factor)) {
				return false;
			}
			// 放大不超过最大值
			if (getScale() < maxScale || factor < 1f) {
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
			}
			return true;
		}
	}

	/**
	 * Zooms from one scale to another over ZOOM_DURATION, one step per frame.
	 */
	private class AnimatedZoomRunnable implements Runnable {
		private final float focalX, focalY;
		private final long startTime;
		private final float zoomStart, zoomEnd;

		AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
			this.focalX = focalX;
			this.focalY = focalY;
			this.startTime = SystemClock.uptimeMillis();
			this.zoomStart = currentZoom;
			this.zoomEnd = targetZoom;
		}

		@Override
		public void run() {
			if (imageView == null) {
				return;
			}
			// t is the elapsed fraction, eased. At 100 of 200 ms it is 0.5, and the
			// accelerate-decelerate curve maps 0.5 to 0.5.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ZOOM_DURATION);
			t = interpolator.getInterpolation(t);
			float scale = zoomStart + t * (zoomEnd - zoomStart);
			// The step is relative so postScale lands on the wanted absolute scale; for example
			// from 1.2 toward 1.5 it posts 1.25.
			float deltaScale = scale / getScale();
			suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				// The runnable reposts itself until the full duration has passed.
				ZoomUtils.postFrame(imageView, this);
			}
		}
	}

	/**
	 * Keeps a zoomed picture moving after a fast drag, slowing down, within its edges.
	 */
	private class FlingRunnable implements Runnable {
		private final OverScroller scroller;
		private int currentX, currentY;

		FlingRunnable(Context context) {
			scroller = new OverScroller(context);
		}

		void cancel() {
			scroller.forceFinished(true);
		}

		void start(int viewWidth, int viewHeight, int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			// The scroller works in offsets of the view within the picture. For example, a
			// 2000px-wide picture at left -500 in a 1000px view starts at 500 with range 0 to
			// 1000.
			int startX = Math.round(-rect.left);
			int minX, maxX, minY, maxY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			} else {
				// On an axis where the picture fits the view, the range collapses to the start, so
				// the fling cannot move it there.
				minX = maxX = startX;
			}
			int startY = Math.round(-rect.top);
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			} else {
				minY = maxY = startY;
			}
			currentX = startX;
			currentY = startY;
			if (startX != maxX || startY != maxY) {
				scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		@Override
		public void run() {
			if (scroller.isFinished() || imageView == null) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();
				// The picture moves by old offset minus new, so a growing offset shifts it left.
				suppMatrix.postTranslate(currentX - newX, currentY - newY);
				imageView.setImageMatrix(getDrawMatrix());
				currentX = newX;
				currentY = newY;
				// The runnable keeps posting only while the scroller reports movement.
				ZoomUtils.postFrame(imageView, this);
			}
		}
	}
}
