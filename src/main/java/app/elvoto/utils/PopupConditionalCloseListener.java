/*
 * Click handler that dismisses the stored popup if isShowing() is true and otherwise does nothing.
 */
package app.elvoto.utils;

import android.view.View;
import android.widget.PopupWindow;

class PopupConditionalCloseListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	
	PopupConditionalCloseListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
