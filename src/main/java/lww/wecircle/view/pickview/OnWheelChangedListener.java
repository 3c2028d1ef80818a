package lww.wecircle.view.pickview;

/**
 * Told when the wheel's current item changes, while it scrolls or through setCurrentItem.
 */
public interface OnWheelChangedListener {
	/**
	 * newValue is the index of the item now in the middle of the wheel.
	 */
	void onChanged(WheelView wheel, int newValue);
}
