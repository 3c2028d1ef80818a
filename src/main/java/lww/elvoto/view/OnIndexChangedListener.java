package lww.elvoto.view;

/**
 * Callback that receives the new index after a selection index changes.
 */
public interface OnIndexChangedListener {
	public abstract void onIndexChanged(int newIndex);
}
