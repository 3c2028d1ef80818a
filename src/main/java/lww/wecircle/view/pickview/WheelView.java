/*
 * Touch events drive the wheel: a drag moves position directly, and a fling hands position to the
 * Scroller. The scrollStep runnable then copies the Scroller's offset into position on each
 * animation frame. Every change of position goes through setPosition, which rounds it to
 * currentItem and tells the changing listeners. When a fling or drag ends, justify animates to
 * that item's exact position, and finishScrolling closes the turn. mode records which of these
 * phases is running, and scrollingNotified makes the started and finished callbacks come in pairs.
 */
package lww.wecircle.view.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows a few texts of its WheelAdapter one above the other, the current one in the
 * middle between two lines. Dragging or flinging turns the wheel; when it stops it settles on
 * the nearest item. Changing listeners hear each new current item, scrolling listeners hear when
 * a turn starts and when the wheel has settled.
 */
public class WheelView extends View {
	/**
	 * Used only by onMeasure: the wanted height is five item heights plus padding.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds given to Scroller.startScroll both when settling and when a tap moves to a
	 * neighbouring item.
	 */
	private static final int JUSTIFY_DURATION = 300;

	/**
	 * mode tells scrollStep whether to keep stepping and tells the touch-up handling whether to
	 * settle, fling or treat the gesture as a tap; it returns to NONE when a turn finishes or the
	 * wheel is set directly.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_FLING = 2;
	private static final int MODE_JUSTIFY = 3;

	private WheelAdapter adapter;
	/**
	 * While there are items, this is kept in 0..count-1 and follows position by rounding to the
	 * nearest item.
	 */
	private int currentItem;
	/** How far the wheel is turned, in px: item i is in the middle at position i * itemHeight. */
	private int position;
	/**
	 * Derived from the text size: with scaledDensity 2, textSize is 36 and itemHeight is (int)
	 * 79.2 = 79 px.
	 */
	private final int itemHeight;

	private final TextPaint itemPaint;
	private final TextPaint centerPaint;
	private final Paint linePaint;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int mode = MODE_NONE;
	/**
	 * Set on the first real movement of a turn and cleared in finishScrolling, so each
	 * onScrollingStarted is followed by at most one onScrollingFinished.
	 */
	private boolean scrollingNotified;
	/**
	 * lastTouchY is the previous move's y, used for the step delta; downY is where the finger went
	 * down, used only for the slop check.
	 */
	private float lastTouchY;
	private float downY;
	private final int touchSlop;

	/**
	 * ArrayList allows the same listener twice, and remove takes out one occurrence, which is why
	 * WheelAdapter.reset removes before adding.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// scaledDensity includes the user's font-size setting, so the text and the item height
		// grow with it.
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		float textSize = 18 * scaled;

		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// Items away from the middle are drawn at 90% of the centre text size.
		itemPaint.setTextSize(textSize * 0.9f);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setTextSize(textSize);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		// Keeps the divider lines at least 1 px wide on low-density screens.
		linePaint.setStrokeWidth(Math.max(1, scaled));

		itemHeight = (int) (textSize * 2.2f);
		scroller = new Scroller(context);
		// The distance a finger must move before a touch counts as a drag rather than a tap.
		touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							float velocityY) {
						// 惯性滚动，停下后再对齐
						mode = MODE_FLING;
						// Velocity is negated because a downward fling (positive velocityY) must
						// move toward earlier items, that is, toward a smaller position; the fling
						// is bounded to 0..maxPosition.
						scroller.fling(0, position, 0, (int) -velocityY, 0, 0, 0, maxPosition());
						// Because mode is FLING, scrollStep calls justify once the Scroller stops,
						// so the wheel still ends on an item.
						startStep();
						return true;
					}
				});
		setBackgroundColor(Color.WHITE);
	}

	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 新数据可能更少，当前项不越界
		int count = itemsCount();
		// For example, currentItem 7 with a new 3-item adapter becomes 2, and an empty adapter
		// gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		// Stops any running fling or settle so that the old animation does not move the wheel over
		// the new items.
		scroller.forceFinished(true);
		mode = MODE_NONE;
		position = currentItem * itemHeight;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves the wheel straight to item index (clamped to the items there are) and tells the
	 * changing listeners if the current item changed.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		// With no items nothing changes and no listener is called.
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		// An unchanged index returns before the running animation is stopped and before any
		// listener is told.
		if (index == currentItem) {
			return;
		}
		// With mode NONE, any still-posted scrollStep returns at once, so it cannot move the wheel
		// away from the new item.
		scroller.forceFinished(true);
		mode = MODE_NONE;
		currentItem = index;
		position = index * itemHeight;
		notifyChanging(currentItem);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private void notifyChanging(int newValue) {
		// 复制一份，回调中可以增删监听器
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			// Listeners are called in the order they were added, synchronously on the caller's
			// thread.
			listener.onChanged(this, newValue);
		}
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int maxPosition() {
		// The position of the last item: with 3 items and itemHeight 79 this is 158; with 0 items
		// the max keeps it at 0 instead of −79.
		return Math.max(0, (itemsCount() - 1) * itemHeight);
	}

	/**
	 * Turns the wheel to p (kept within the items) and updates the current item.
	 */
	private void setPosition(int p) {
		// Clamped even when there are no items, in which case maxPosition is 0 and position
		// becomes 0.
		position = Math.max(0, Math.min(p, maxPosition()));
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// Rounds to the nearest item by adding half an item height first: with itemHeight 79,
		// position 120 gives (120+39)/79 = 2 and position 110 gives 149/79 = 1.
		int item = Math.min(count - 1, (position + itemHeight / 2) / itemHeight);
		// If one step jumps across several items, only the item where it lands is reported.
		if (item != currentItem) {
			currentItem = item;
			notifyChanging(item);
		}
	}

	private void startScrolling() {
		// A turn already announced is not announced again, for instance when a fling follows a
		// drag that passed the slop.
		if (!scrollingNotified) {
			scrollingNotified = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// mode is reset even when no start was announced, so stale scrollStep posts stop.
		mode = MODE_NONE;
		if (scrollingNotified) {
			scrollingNotified = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Settles on the nearest item.
	 */
	private void justify() {
		// currentItem was already rounded to the nearest item by setPosition, so this is the
		// nearest aligned position.
		int target = currentItem * itemHeight;
		if (target != position) {
			mode = MODE_JUSTIFY;
			scroller.startScroll(0, position, 0, target - position, JUSTIFY_DURATION);
			startStep();
		} else {
			// Already aligned: the turn ends immediately and fires onScrollingFinished if a start
			// was announced.
			finishScrolling();
		}
	}

	/** Turns the wheel one animation frame further while it flings or settles. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// A post left over after a touch set mode to DRAG, or after a finish set it to NONE,
			// ends the chain here.
			if (mode != MODE_FLING && mode != MODE_JUSTIFY) {
				return;
			}
			// computeScrollOffset advances the Scroller to the current time and returns false once
			// the animation is over.
			if (scroller.computeScrollOffset()) {
				setPosition(scroller.getCurrY());
				invalidate();
			}
			// When the Scroller finishes, a finished fling is followed by a settle, and a finished
			// settle ends the turn.
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (mode == MODE_FLING) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	/** Runs the step on each animation frame until the scroller is done, one chain at a time. */
	private void startStep() {
		// Removing a pending step first keeps two chains from running at once and advancing the
		// wheel twice per frame.
		removeCallbacks(scrollStep);
		postOnAnimation(scrollStep);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed when the wheel is disabled or empty, so they do not fall
		// through to views underneath.
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops a fling or settle where it is; switching to DRAG makes any pending
			// scrollStep return.
			scroller.forceFinished(true);
			mode = MODE_DRAG;
			lastTouchY = downY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// 移动超过 touchSlop 才算开始转动
			if (!scrollingNotified && Math.abs(y - downY) < touchSlop) {
				// Once a turn has started, every move counts. The first move past the slop applies
				// the whole distance from downY, because lastTouchY still equals downY.
				break;
			}
			startScrolling();
			// Moving the finger up makes y smaller, which raises position toward later items.
			setPosition(position + (int) (lastTouchY - y));
			lastTouchY = y;
			invalidate();
			break;
		}
		// The detector sees every event after the switch, so on ACTION_UP its onFling can change
		// mode to FLING before the checks below.
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A quick flick may never pass the slop in ACTION_MOVE, so the start is announced
			// here.
			if (mode == MODE_FLING) {
				startScrolling();
			} else if (mode == MODE_DRAG) {
				if (action == MotionEvent.ACTION_UP && !scrollingNotified) {
					// 没有拖动: 点击上下的条目，转到那一项
					int offset = (int) Math.floor((event.getY() - getHeight() / 2f + itemHeight / 2f)
							/ itemHeight);
					// Worked through with an item height of 79 and a view height of 395 (centre
					// 197.5): a tap at y 300 gives floor(142/79) = 1, the next item; a tap at y
					// 190 gives 0 and just settles; a tap at y 100 gives floor(−0.73) = −1, the
					// previous item.
					int target = currentItem + offset;
					// Taps on the middle item or beyond either end of the list fall through to an
					// ordinary settle.
					if (offset != 0 && target >= 0 && target < itemsCount()) {
						startScrolling();
						mode = MODE_JUSTIFY;
						scroller.startScroll(0, position, 0, target * itemHeight - position,
								JUSTIFY_DURATION);
						startStep();
						// Returning here keeps justify from replacing this animation with a settle
						// back to the current item.
						return true;
					}
				}
				// Also reached on ACTION_CANCEL during a drag, so an interrupted drag still ends
				// on an item.
				justify();
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize lets an exact or at-most spec from the parent override this height.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		// The wheel asks only for its minimum width; the parent's spec decides the rest.
		int width = getSuggestedMinimumWidth();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerY = getHeight() / 2f;

		// 中间选中区域的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, linePaint);
		// The two lines are drawn even when there are no items.
		canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, linePaint);

		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// One extra item is drawn on each side so that items cut off at the edges still appear;
		// for example, position 158 in a 395 px view gives first max(0, −39/79 − 1) = 0, because
		// integer division rounds toward zero.
		int first = Math.max(0, (position - getHeight() / 2) / itemHeight - 1);
		int last = Math.min(count - 1, (position + getHeight() / 2) / itemHeight + 1);
		float textWidth = width - getPaddingLeft() - getPaddingRight();
		for (int i = first; i <= last; i++) {
			String text = adapter.getItemText(i);
			if (text == null) {
				continue;
			}
			// Item i sits i * itemHeight − position away from the middle, so the current item is
			// at centerY when aligned.
			float itemCenter = centerY + i * itemHeight - position;
			// The distance is measured in items, so 1.0 means one full row away from the middle.
			float distance = Math.abs(itemCenter - centerY) / itemHeight;
			TextPaint paint;
			// During a turn the current item uses the larger centre paint only while it is within
			// half a row of the middle.
			if (i == currentItem && distance < 0.5f) {
				paint = centerPaint;
			} else {
				paint = itemPaint;
				// 离中间越远越淡
				int alpha = (int) (0xFF * Math.max(0.2f, 1f - distance * 0.35f));
				// itemPaint is shared, so its colour is set again for each item. Alpha is 165 at
				// distance 1, 76 at distance 2, and at distance 3 it is floored at 0.2, giving 51.
				paint.setColor(Color.argb(alpha, 0x66, 0x66, 0x66));
			}
			// Texts wider than the padded width are cut with an ellipsis at the end.
			CharSequence shown = TextUtils.ellipsize(text, paint, textWidth, TextUtils.TruncateAt.END);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// ascent is negative and descent positive, so subtracting their mean puts the text's
			// vertical centre on itemCenter.
			float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
			// With Align.CENTER, x is the middle of the padded width.
			canvas.drawText(shown, 0, shown.length(), getPaddingLeft() + textWidth / 2f, baseline, paint);
		}
	}
}
