/*
 * Opens the group chat screen through the activity's openActivity helper whenever the bound view
 * is clicked.
 */
package elvoto.activity;

import android.view.View;

class GroupChatClickListener2 implements
		android.view.View.OnClickListener
{

	final CircleNewsActivity activity;

	GroupChatClickListener2(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0)
	{
		activity.openActivity(GroupChatActivity.class);
	}
}
