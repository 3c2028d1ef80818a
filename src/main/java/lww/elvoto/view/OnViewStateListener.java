package lww.elvoto.view;

import android.view.View;

/**
 * Callback that reports a view together with whether it is now selected.
 */
public interface OnViewStateListener {
	public abstract void onViewStateChanged(View v, boolean selected);
}
