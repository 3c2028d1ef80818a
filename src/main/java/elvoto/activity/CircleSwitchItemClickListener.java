/*
 * Switches the news screen to a tapped circle, or opens the intro screen for a circle whose
 * joinState is 1.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;

class CircleSwitchItemClickListener implements
		android.widget.AdapterView.OnItemClickListener
{

	final CircleNewsActivity activity;

	CircleSwitchItemClickListener(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int pos, long id)
	{
		// the first and last rows are not circles
		if (pos <= 0 || pos >= arg0.getCount() - 1)
			return;

		circledataItem item = (circledataItem) arg1
				.findViewById(R.id.unread_num).getTag();

		if (item.joinState == 1)
		{
			Intent intent = new Intent(activity,
					elvoto.activity.CircleIntroActivity.class);
			intent.putExtra("circleId", item.circleId);
			activity.startActivity(intent);
		} else
		{

			activity.circleId = item.circleId;
			activity.circleTitle = item.circleName;

			// Circle id "1" uses mode 3, which the load-more path serves with loadFriendNews;
			// every other circle uses mode 2 and loadCircleNews.
			if (item.circleId.equals("1"))
			{
				activity.mode = 3;
			} else
			{
				activity.mode = 2;
			}

			// The circle's unread count is cleared before the adapter switches mode and the data
			// reloads, so the new list starts from the chosen circle.
			item.unreadCount = 0;

			activity.newsAdapter.setDisplayMode(activity.mode);
			activity.refreshData();
		}
	}

}
