/*
 * Builds and shows a confirm popup for deleting the friend, with its text field hidden. The yes
 * button is wired to the activity's shared clickListener, and the no button to a listener that
 * dismisses the popup.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import lww.qqschool.R;

import app.elvoto.utils.CommonUtils;

class DeleteFriendClickListener implements View.OnClickListener {
	final FriendInfoActivity activity;

	DeleteFriendClickListener(FriendInfoActivity friendInfoActivity) {
		super();
		activity = friendInfoActivity;
	}

	@Override
	public void onClick(View view) {
		// The old window is dismissed before the field is overwritten, because afterwards it can
		// no longer be reached through popupWindow.
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
		activity.popupWindow = CommonUtils.showTextInputPopup(activity,
				R.string.confirm_del_friend, true, false);
		((Button) activity.popupWindow.getContentView().findViewById(R.id.yes))
				.setText(activity.getString(R.string.confirm));
		((EditText) activity.popupWindow.getContentView().findViewById(R.id.text_et))
				.setVisibility(View.GONE);
		// This toggles: a popup that is already showing after creation is closed instead of being
		// shown at the bottom of friend_ll.
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		} else {
			activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.friend_ll),
					Gravity.BOTTOM, 0, 0);
		}
		((Button) activity.popupWindow.getContentView().findViewById(R.id.yes))
				.setOnClickListener(activity.clickListener);
		((Button) activity.popupWindow.getContentView().findViewById(R.id.no))
				.setOnClickListener(new CancelDialogClickListener(this));
	}
}
