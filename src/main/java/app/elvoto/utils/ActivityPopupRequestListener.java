/*
 * Click handler that passes the activity and two integers fixed at construction to
 * AppConfig.startAction, then closes the popup if it is still showing.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

class ActivityPopupRequestListener implements View.OnClickListener {
	private final Activity activity;
	private final int arg1;
	private final int arg2;
	private final PopupWindow popupWindow;
	
	/**
	 * arg1 and arg2 are stored unchanged and handed to AppConfig.startAction on every click, so
	 * one instance always repeats the same request.
	 */
	ActivityPopupRequestListener(Activity activity, int arg1, int arg2, PopupWindow popupWindow) {
		this.activity = activity;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		AppConfig.startAction(activity, arg1, arg2);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
