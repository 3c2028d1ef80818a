/*
 * Handles clicks on the feed title: in mode 3 it opens the user's own news list, in mode 2 it
 * opens Mine_Cir_InfoActivity for the circle in the row; any other mode does nothing.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class CircleTitleClickListener implements android.view.View.OnClickListener
{

	final CircleNewsActivity activity;

	CircleTitleClickListener(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0)
	{
		if (activity.mode == 3)
		{
			Intent intent = new Intent(activity,
					elvoto.activity.NewsListActivity.class);
			intent.putExtra("name", activity.getString(R.string.mynews));
			intent.putExtra("model", 3);
			activity.startActivity(intent);
		} else if (activity.mode == 2)
		{
			// The row's data sits as a tag on the sibling R.id.name view, so the clicked view must
			// share a parent with it.
			AllNewsItem item = (AllNewsItem) ((View) arg0
					.getParent()).findViewById(R.id.name)
					.getTag();
			Intent intent = new Intent(activity,
					Mine_Cir_InfoActivity.class);
			intent.putExtra("circle_id", item.authorName);
			intent.putExtra("circle_name", item.title);
			intent.putExtra("user_id", UserSession.getInstance().userId);
			activity.startActivity(intent);
		}
	}
}
