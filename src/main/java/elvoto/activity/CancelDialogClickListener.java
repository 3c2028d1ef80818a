/*
 * Dismisses the activity's popup, if it is showing, reading popupWindow through the parent
 * listener at click time.
 */
package elvoto.activity;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {

	final DeleteFriendClickListener parent;

	CancelDialogClickListener(DeleteFriendClickListener listener) {
		super();
		parent = listener;
	}

	@Override
	public void onClick(View view) {
		if (parent.activity.popupWindow.isShowing()) {
			parent.activity.popupWindow.dismiss();
		}

	}

}
