/*
 * Click handler that starts the app action for the stored activity through AppConfig.startAction,
 * then closes the popup it was built with if it is still showing.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

class ActivityPopupCloseListener implements View.OnClickListener {
	private final Activity activity;
	private final PopupWindow popupWindow;
	
	ActivityPopupCloseListener(Activity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// The action starts before the dismiss, so it runs even when the popup has already closed.
		AppConfig.startAction(activity);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
