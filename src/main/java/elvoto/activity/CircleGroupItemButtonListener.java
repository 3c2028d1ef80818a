/*
 * Opens a lower circle from the group list. When isInCircle is 1 the circle opens through
 * openCircleItem; any other value starts CircleIntroActivity with the circleId, under request code
 * 101.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.CirGroupItem;

class CircleGroupItemButtonListener implements View.OnClickListener {
	final CircleGroupActivity	activity;
	
	CircleGroupItemButtonListener(CircleGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		CirGroupItem item = (CirGroupItem) ((View) view.getParent())
		        .findViewById(R.id.circle_title).getTag();
		// The item comes from the tag on the sibling circle_title view; without a tag the click
		// does nothing.
		if (item != null)
		{
			if (item.isInCircle == 1)
			{
				activity.openCircleItem(item);
			}
			else
			{
				Intent intro = new Intent(activity, CircleIntroActivity.class);
				intro.putExtra("circleId", item.circleId);
				activity.startActivityForResult(intro, 101);
			}
		}
	}
	
}
