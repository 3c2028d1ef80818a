package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import lww.qqschool.R;

/**
 * Toggles the more-options popup under friend_ll.
 */
class MoreClickListener implements View.OnClickListener {
	final FriendInfoActivity activity;

	MoreClickListener(FriendInfoActivity friendInfoActivity) {
		super();
		activity = friendInfoActivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		} else {
			activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.friend_ll),
					Gravity.BOTTOM, 0, 0);
		}
		// The confirmed delete is sent on every tap, whether the popup was just shown or closed.
		activity.deleteFriend(activity.addFriendButton,
				(ImageButton) activity.findViewById(R.id.titleright));
	}
}
