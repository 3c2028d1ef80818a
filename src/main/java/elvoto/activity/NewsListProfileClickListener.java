/*
 * Opens a profile from the news list. Modes 1 and 3 open PersionInfo2Activity with no extras, mode
 * 2 opens FriendInfoActivity for userId, and other modes do nothing.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

class NewsListProfileClickListener implements View.OnClickListener {

	private final NewsListActivity activity;

	NewsListProfileClickListener(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (activity.listMode == 1 || activity.listMode == 3) {
			Intent intent = new Intent(activity, PersionInfo2Activity.class);
			activity.startActivity(intent);
		} else if (activity.listMode == 2) {
			Intent intent = new Intent(activity, FriendInfoActivity.class);
			intent.putExtra("user_id", activity.userId);
			activity.startActivity(intent);
		}
	}
}
