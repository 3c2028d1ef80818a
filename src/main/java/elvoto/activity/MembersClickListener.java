/*
 * Opens the member list for the activity's current circle: circle id "1" opens
 * MyFCMembersActivity, any other id opens CircleMembersActivity with the circle's id, name,
 * pendingCount and the user's card avatar and name.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

class MembersClickListener implements android.view.View.OnClickListener
{

	final CircleNewsActivity activity;

	MembersClickListener(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0)
	{
		// circleId must be non-null here, or equals throws.
		if (activity.circleId.equals("1"))
		{
			Intent intent = new Intent(activity,
					elvoto.activity.MyFCMembersActivity.class);
			intent.putExtra("buttomtitleHeight", 0);
			activity.startActivity(intent);
			return;
		}
		Intent intent = new Intent(activity,
				elvoto.activity.CircleMembersActivity.class);
		intent.putExtra("circleid", activity.circleId);
		intent.putExtra("circlename", activity.circleTitle);
		intent.putExtra("circle_permission", activity.pendingCount);

		intent.putExtra("circle_card_avatar", activity.myAvatar);
		intent.putExtra("circle_card_name", activity.myNickName);
		activity.startActivity(intent);
	}
}
