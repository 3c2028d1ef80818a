/*
 * Horizontal pager. Children are measured and laid out at the layout's full size, side by side,
 * and the page shown follows scrollX. A touch that becomes a horizontal drag is taken over and
 * scrolled by hand, bounded to the pages. On release, a fast fling moves one page, and otherwise
 * the page covering most of the screen wins. Snapping starts a Scroller, whose frames a posted
 * Runnable applies, and currentScreen plus the listener are updated as the snap begins.
 */
package lww.elvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的分页布局: each child is one full-width page, laid out side by side. A horizontal
 * swipe or fling moves to the next or previous page, snapToScreen jumps to a page, and the
 * OnIndexChangedListener hears the new page index whenever it changes.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Fling speed threshold in pixels per second, since velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;

	/**
	 * Index of the page the layout is on or snapping to.
	 */
	private int currentScreen;
	private float lastMotionX;
	/**
	 * Position of the touch-down, used to decide whether the gesture is horizontal.
	 */
	private float downX, downY;
	private boolean dragging;
	private OnIndexChangedListener indexChangedListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnIndexChangedListener(OnIndexChangedListener listener) {
		indexChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// 每一页都与本布局一样大
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0, count = getChildCount(); i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int childLeft = 0;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(childLeft, 0, childLeft + width, b - t);
				childLeft += width;
			}
		}
		// 尺寸变化后保持停在当前页
		if (scroller.isFinished()) {
			// Skipped while a snap is animating, so a layout pass does not cut the animation
			// short.
			scrollTo(currentScreen * width, 0);
		}
	}

	/**
	 * Scrolls to the page at index (clamped to the pages there are) and reports the index when
	 * it changes.
	 */
	public void snapToScreen(int whichScreen) {
		// Clamped to valid pages. With no children, min gives -1 and max raises it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// Duration is twice the distance in ms, so 300 px takes 600 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			startStep();
		}
		// The listener fires only on a real index change, even if no scrolling was needed.
		if (whichScreen != currentScreen) {
			currentScreen = whichScreen;
			if (indexChangedListener != null) {
				indexChangedListener.onIndexChanged(currentScreen);
			}
		}
	}

	/**
	 * Goes to the page that holds most of the screen.
	 */
	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		// Rounds to the nearest page. With width 480, scrollX 250 gives (250+240)/480 = 1, and
		// scrollX 230 gives 0.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	/** Moves one animation frame further while a snap is running. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// Returns false once the scroll is done, which ends the chain of posts.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	/** Runs the step on each animation frame until the scroller is done, one chain at a time. */
	private void startStep() {
		// Removing first keeps a single chain running, so two snaps never step at the same time.
		removeCallbacks(scrollStep);
		postOnAnimation(scrollStep);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down while a snap still runs is intercepted at once, so the finger stops the
			// page.
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// 滚动未结束时按下，直接接管
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Only a move beyond the slop that is more horizontal than vertical is taken, leaving
			// vertical gestures to the children.
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				// Resetting lastMotionX keeps the first drag step from jumping by the slop
				// distance.
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true routes the rest of the gesture to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One tracker per gesture: obtained here and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which scrolls toward later pages.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			// 不超出第一页和最后一页
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			// Bounded between the first and the last page. With 3 pages of width 480, the maximum
			// scroll is 960.
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, so the layout goes back a page.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				// 向右快速滑动，回到上一页
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				// 向左快速滑动，到下一页
				snapToScreen(currentScreen + 1);
			} else {
				// A slow release settles on the page showing most of the screen.
				snapToDestination();
			}
			recycleVelocityTracker();
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			recycleVelocityTracker();
			dragging = false;
			break;
		}
		// Every event is consumed, so the layout keeps the whole gesture once it has it.
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
