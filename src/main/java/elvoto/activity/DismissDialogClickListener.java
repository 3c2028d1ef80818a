/*
 * Click listener that dismisses the activity's popup if it is showing, reading popupWindow at
 * click time.
 */
package elvoto.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final FriendInfoActivity activity;

	DismissDialogClickListener(FriendInfoActivity friendInfoActivity) {
		super();
		activity = friendInfoActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}

}
