/*
 * Click handler that calls AppConfig.startAction with the stored activity and the fixed arguments
 * 1 and 0, then dismisses the popup if it is showing.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

class ActivityPopupRefreshListener implements View.OnClickListener {
	private final Activity activity;
	private final PopupWindow popupWindow;
	
	ActivityPopupRefreshListener(Activity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// The arguments are constants here, unlike the request listener, which takes them at
		// construction.
		AppConfig.startAction(activity, 1, 0);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
