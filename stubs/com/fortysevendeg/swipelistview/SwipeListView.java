package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the 47deg android-swipelistview library (not served on the package registries
 * used here): a small working replacement with only what this app calls (setSwipeMode, plus
 * ListView itself).
 *
 * A row swipes open to show its back view. Each row's root must be a ViewGroup whose FIRST child
 * is the back view (the buttons, e.g. a Button with id "remove") and whose LAST child is the front
 * view laid over it (a FrameLayout or RelativeLayout root does this). The front slides sideways
 * by the back view's width when the back view is narrower than the row, else by the row's whole
 * width. One row is open at a time; touching another row, scrolling, or a new adapter or data
 * closes it, and a tap on an open row's front closes it instead of clicking it.
 */
public class SwipeListView extends ListView {
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private static final int ANIMATION_TIME = 200;

	private int swipeMode = SWIPE_MODE_BOTH;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	private int openPosition = INVALID_POSITION;
	/** Front offset of the open row: negative when opened to the left. */
	private float openOffset;

	private VelocityTracker velocityTracker;
	private float downX, downY;
	private int touchPosition = INVALID_POSITION;
	private View touchFront;
	private float touchStartOffset;
	private boolean swiping;
	private boolean closingTap;

	private ListAdapter currentAdapter;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetOpenRow();
		}

		@Override
		public void onInvalidated() {
			resetOpenRow();
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	/**
	 * SWIPE_MODE_NONE (0) turns swiping off and closes an open row; SWIPE_MODE_LEFT (3) opens
	 * rows by swiping left, SWIPE_MODE_RIGHT (2) by swiping right, SWIPE_MODE_BOTH (1) either way.
	 */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
		if (swipeMode == SWIPE_MODE_NONE) {
			closeOpenRow(false);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (currentAdapter != null) {
			currentAdapter.unregisterDataSetObserver(dataObserver);
		}
		currentAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		resetOpenRow();
		super.setAdapter(adapter);
	}

	private void resetOpenRow() {
		openPosition = INVALID_POSITION;
		openOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			if (front != null) {
				front.animate().cancel();
				front.setTranslationX(0);
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 复用的行要恢复位置，只有打开的那一行保持偏移
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			if (front == null || (swiping && front == touchFront)) {
				continue;
			}
			int position = getFirstVisiblePosition() + i;
			front.setTranslationX(position == openPosition ? openOffset : 0);
		}
	}

	/** The row's last child, which lies over the back view; null for rows without one. */
	private static View frontOf(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1);
		}
		return null;
	}

	/** How far the front slides to show the back view. */
	private static int openDistance(View row) {
		ViewGroup group = (ViewGroup) row;
		int backWidth = group.getChildAt(0).getWidth();
		if (backWidth > 0 && backWidth < row.getWidth()) {
			return backWidth;
		}
		return row.getWidth();
	}

	private View rowAt(int position) {
		int index = position - getFirstVisiblePosition();
		if (index < 0 || index >= getChildCount()) {
			return null;
		}
		return getChildAt(index);
	}

	private void closeOpenRow(boolean animate) {
		if (openPosition == INVALID_POSITION) {
			return;
		}
		View row = rowAt(openPosition);
		View front = row == null ? null : frontOf(row);
		openPosition = INVALID_POSITION;
		openOffset = 0;
		if (front != null) {
			moveFront(front, 0, animate);
		}
	}

	private static void moveFront(View front, float offset, boolean animate) {
		front.animate().cancel();
		if (animate) {
			front.animate().translationX(offset).setDuration(ANIMATION_TIME);
		} else {
			front.setTranslationX(offset);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeMode == SWIPE_MODE_NONE || !isEnabled()) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && checkSwipeStart(ev)) {
				return true;
			}
			break;
		}
		if (closingTap) {
			// 点在打开的行上: 只关闭它，不传给行里的按钮
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		closingTap = false;
		touchPosition = pointToPosition((int) downX, (int) downY);
		View row = touchPosition == INVALID_POSITION ? null : rowAt(touchPosition);
		touchFront = row == null ? null : frontOf(row);
		touchStartOffset = touchFront == null ? 0 : touchFront.getTranslationX();
		if (openPosition != INVALID_POSITION) {
			if (touchPosition != openPosition) {
				closeOpenRow(true);
			} else if (touchFront != null && !isOnBackView(row, downX)) {
				closingTap = true;
			}
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
		velocityTracker.addMovement(ev);
	}

	/** Whether x falls on the part of an open row where its back view shows. */
	private boolean isOnBackView(View row, float x) {
		float frontLeft = row.getLeft() + openOffset;
		float frontRight = row.getRight() + openOffset;
		return x < frontLeft || x > frontRight;
	}

	/**
	 * Starts a swipe once the finger has moved further sideways than up or down, in a direction
	 * the mode allows (or back toward closed on the open row).
	 */
	private boolean checkSwipeStart(MotionEvent ev) {
		if (touchFront == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		boolean opening = touchPosition != openPosition;
		if (opening && !directionAllowed(dx)) {
			return false;
		}
		swiping = true;
		closingTap = false;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// 取消列表自身的按下和滚动状态
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	private boolean directionAllowed(float dx) {
		switch (swipeMode) {
		case SWIPE_MODE_LEFT:
			return dx < 0;
		case SWIPE_MODE_RIGHT:
			return dx > 0;
		case SWIPE_MODE_BOTH:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeMode == SWIPE_MODE_NONE || !isEnabled()) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && touchPosition == INVALID_POSITION) {
			startTouch(ev);
		}
		if (velocityTracker != null) {
			velocityTracker.addMovement(ev);
		}
		if (!swiping && action == MotionEvent.ACTION_MOVE) {
			checkSwipeStart(ev);
		}
		if (swiping) {
			View row = rowAt(touchPosition);
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (row != null) {
					touchFront.setTranslationX(limitOffset(row, touchStartOffset + ev.getX() - downX));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (row != null) {
					finishSwipe(row, action == MotionEvent.ACTION_UP);
				}
				endTouch();
				return true;
			}
			return true;
		}
		if (closingTap) {
			if (action == MotionEvent.ACTION_UP) {
				closeOpenRow(true);
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				endTouch();
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && openPosition != INVALID_POSITION
				&& Math.abs(ev.getY() - downY) > touchSlop) {
			// 上下滚动时关闭打开的行
			closeOpenRow(true);
		}
		boolean handled = super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			endTouch();
		}
		return handled;
	}

	/** Keeps the front between closed and open, on the side(s) the mode allows. */
	private float limitOffset(View row, float offset) {
		int distance = openDistance(row);
		float min = 0, max = 0;
		boolean openLeft = openPosition == touchPosition ? openOffset < 0 : directionAllowed(-1);
		boolean openRight = openPosition == touchPosition ? openOffset > 0 : directionAllowed(1);
		if (openLeft) {
			min = -distance;
		}
		if (openRight) {
			max = distance;
		}
		return Math.max(min, Math.min(max, offset));
	}

	/**
	 * Opens the row if it was moved past a third of the way or flung open, else closes it.
	 */
	private void finishSwipe(View row, boolean up) {
		float offset = touchFront.getTranslationX();
		int distance = openDistance(row);
		float velocityX = 0;
		if (up && velocityTracker != null) {
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			velocityX = velocityTracker.getXVelocity();
		}
		boolean open;
		if (Math.abs(velocityX) >= minFlingVelocity) {
			// 快速滑动: 朝偏移的方向打开，反方向关闭
			open = offset != 0 && Math.signum(velocityX) == Math.signum(offset);
		} else {
			open = Math.abs(offset) > distance / 3f;
		}
		if (open) {
			openPosition = touchPosition;
			openOffset = offset < 0 ? -distance : distance;
		} else if (openPosition == touchPosition) {
			openPosition = INVALID_POSITION;
			openOffset = 0;
		}
		moveFront(touchFront, open ? openOffset : 0, true);
	}

	private void endTouch() {
		swiping = false;
		closingTap = false;
		touchPosition = INVALID_POSITION;
		touchFront = null;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
