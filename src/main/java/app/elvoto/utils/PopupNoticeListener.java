/*
 * Click handler that dismisses the popup passed at construction on every click, without checking
 * isShowing().
 */
package app.elvoto.utils;

import android.view.View;
import android.widget.PopupWindow;

class PopupNoticeListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	
	PopupNoticeListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}
}
