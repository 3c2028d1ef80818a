/*
 * Prepares and opens the shared confirmation popup when a user accepts a circle request. It reads
 * the Cir_RQmsg tagged on the row's content view and writes a notice naming the circle, with that
 * name highlighted in blue. It tags the popup with the matching CircleMessageType and the yes
 * button with the message, so the popup's confirm handler can tell which action to run and on
 * which request.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.Cir_RQmsg;
import app.elvoto.utils.CommonUtils;

class AgreeCircleRequestClickListener implements View.OnClickListener {
	final CircleGroupActivity	activity;
	
	AgreeCircleRequestClickListener(CircleGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Climbs two parents from the clicked button to the row, so the button must sit two levels
		// below the view that holds R.id.content, and that view must carry a Cir_RQmsg tag.
		Cir_RQmsg msg = (Cir_RQmsg) ((View) view.getParent().getParent())
		        .findViewById(R.id.content).getTag();
		// Stays empty for request types other than 15 and 17; the popup then shows blank text and
		// keeps whatever type tag it held before.
		String tag = "";
		// 15: request to become a lower circle, 17: request to leave the circle group
		if (msg.requestType == 15)
		{
			tag = String.format(activity.getResources().getString(
			        R.string.agree_add_to_lowcir_notice), msg.circleName);
			activity.confirmPopup.getContentView().setTag(
			        CircleMessageType.AGREE_ADD_TO_AS_LOWCIR);
		}
		else if (msg.requestType == 17)
		{
			tag = String.format(activity.getResources().getString(
			        R.string.agree_exit_cirgroup_notice), msg.circleName);
			activity.confirmPopup.getContentView().setTag(
			        CircleMessageType.AGREE_EXIT_CIRGROUP);
		}
		((TextView) activity.confirmPopup.getContentView().findViewById(
		        R.id.pop_tag)).setText(tag);
		CommonUtils.highlightText(activity,
		        (TextView) activity.confirmPopup.getContentView().findViewById(
		                R.id.pop_tag), msg.circleName,
		        activity.getResources().getColor(R.color.blue), -1, -1, false,
		        null);
		((TextView) activity.confirmPopup.getContentView().findViewById(R.id.yes))
		        .setTag(msg);
		// The text and tags above are updated either way; showAtLocation is called only when the
		// popup is not already on screen.
		if (!activity.confirmPopup.isShowing())
		{
			activity.confirmPopup.showAtLocation(
			        (View) activity.findViewById(R.id.cir_group_ll), Gravity.BOTTOM, 0,
			        0);
		}
	}
	
}
