/*
 * Asks for confirmation before removing a lower circle from the group. It takes the CirGroupItem
 * tagged on the row's circle_title view and writes the removal notice with the circle's name
 * highlighted in blue. It tags the popup with DEL_LOWCIR and the yes button with the item.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CirGroupItem;
import app.elvoto.utils.CommonUtils;

class RemoveLowCircleClickListener implements View.OnClickListener {
	final CircleGroupActivity	activity;
	
	RemoveLowCircleClickListener(CircleGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Here the yes button carries a CirGroupItem rather than a request message, so the confirm
		// handler receives a different tag type for DEL_LOWCIR.
		CirGroupItem item = (CirGroupItem) ((View) view.getParent().getParent())
		        .findViewById(R.id.circle_title).getTag();
		String tag = String.format(activity.getResources().getString(
		        R.string.remove_downcir_notice), item.name);
		activity.confirmPopup.getContentView().setTag(
		        CircleMessageType.DEL_LOWCIR);
		((TextView) activity.confirmPopup.getContentView().findViewById(
		        R.id.pop_tag)).setText(tag);
		CommonUtils.highlightText(activity,
		        (TextView) activity.confirmPopup.getContentView().findViewById(
		                R.id.pop_tag), item.name,
		        activity.getResources().getColor(R.color.blue), -1, -1, false,
		        null);
		((TextView) activity.confirmPopup.getContentView().findViewById(R.id.yes))
		        .setTag(item);
		if (!activity.confirmPopup.isShowing())
		{
			activity.confirmPopup.showAtLocation(
			        (View) activity.findViewById(R.id.cir_group_ll), Gravity.BOTTOM, 0,
			        0);
		}
	}
	
}
