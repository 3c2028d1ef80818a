/*
 * Opens a tapped circle from the circle group list: a circle with isInCircle 1 opens through the
 * activity, and any other opens the intro screen for a result.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CirGroupItem;

class CircleGroupLowerItemClickListener implements AdapterView.OnItemClickListener {
	final CircleGroupActivity	activity;
	
	CircleGroupLowerItemClickListener(CircleGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row's CirGroupItem is read from the tag of its circle_title view.
		CirGroupItem item = (CirGroupItem) view.findViewById(R.id.circle_title)
		        .getTag();
		if (item.isInCircle == 1)
		{
			activity.openCircleItem(item);
		}
		else
		{
			Intent intro = new Intent(activity, CircleIntroActivity.class);
			intro.putExtra("circleId", item.circleId);
			// Started for a result with request code 101, so the outcome comes back to this
			// activity.
			activity.startActivityForResult(intro, 101);
		}
	}
	
}
