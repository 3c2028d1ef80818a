/*
 * Click handler that checks isShowing() before dismissing, so clicks on an already closed popup
 * are ignored.
 */
package app.elvoto.utils;

import android.view.View;
import android.widget.PopupWindow;

class PopupShowingCloseListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	
	PopupShowingCloseListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
