package lww.wecircle.view.pickview;

import android.content.Context;

/**
 * The texts shown by one WheelView, and the hook-up of the picker's listeners to that wheel.
 */
public class WheelAdapter {
	private final WheelView wheel;
	private String[] items;
	private final OnWheelScrollListener scrollListener;
	private final OnWheelChangedListener changedListener;

	/**
	 * context is the screen that shows the wheel; the items are plain texts and need nothing
	 * from it.
	 */
	public WheelAdapter(Context context, WheelView wheel, String[] items,
			OnWheelScrollListener scrollListener, OnWheelChangedListener changedListener) {
		this.wheel = wheel;
		this.items = items;
		this.scrollListener = scrollListener;
		this.changedListener = changedListener;
		reset();
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItemText(int index) {
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		return items[index];
	}

	/**
	 * Replaces the texts; the wheel shows them after setViewAdapter.
	 */
	public void setItems(String[] items) {
		this.items = items;
	}

	/**
	 * Hooks the listeners to the wheel again (the picker unhooks them when its popup closes),
	 * each only once.
	 */
	public void reset() {
		if (wheel == null) {
			return;
		}
		wheel.removeScrollingListener(scrollListener);
		wheel.removeChangingListener(changedListener);
		if (scrollListener != null) {
			wheel.addScrollingListener(scrollListener);
		}
		if (changedListener != null) {
			wheel.addChangingListener(changedListener);
		}
	}
}
