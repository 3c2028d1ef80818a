/*
 * Shows or hides the picture picker popup on each tap, anchoring it to the bottom of the group
 * chat layout when it opens.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;

class GroupChatPictureToggleListener implements View.OnClickListener {

	final GroupChatActivity activity;
	  
	GroupChatPictureToggleListener(GroupChatActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {

		if (activity.picPopup.isShowing()) {
			activity.picPopup.dismiss();

		} else {
			// Offsets of 0 place the popup flush with the bottom edge.
			activity.picPopup.showAtLocation((View) activity.findViewById(R.id.groupchat_ll), Gravity.BOTTOM, 0, 0);

		}

	}
   
}
