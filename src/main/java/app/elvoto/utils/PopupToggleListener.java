/*
 * Click handler that only closes the popup: it dismisses it while it is showing and never reopens
 * it.
 */
package app.elvoto.utils;

import android.view.View;
import android.widget.PopupWindow;

class PopupToggleListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	
	PopupToggleListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
