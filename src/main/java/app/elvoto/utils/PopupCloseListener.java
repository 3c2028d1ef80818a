/*
 * Click handler that closes its popup only while it is showing; a click after closing leaves it
 * untouched.
 */
package app.elvoto.utils;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	
	PopupCloseListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
