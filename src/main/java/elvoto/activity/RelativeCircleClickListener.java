/*
 * Opens the related-circle screen for the activity's current circle, taking the permission value
 * from the tapped item's newsType and the name from its title; the view's tag must hold an
 * AllNewsItem.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class RelativeCircleClickListener implements android.view.View.OnClickListener
{

	final CircleNewsActivity activity;

	RelativeCircleClickListener(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0)
	{
		AllNewsItem item = (AllNewsItem) arg0.getTag();
		Intent intent = new Intent(activity,
				elvoto.activity.RelativeCircleActivity.class);
		intent.putExtra("circleid", activity.circleId);
		intent.putExtra("circle_permission", item.newsType);
		intent.putExtra("circle_name", item.title);
		activity.startActivity(intent);
	}
}
