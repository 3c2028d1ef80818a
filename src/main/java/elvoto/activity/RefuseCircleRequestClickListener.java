/*
 * Prepares the shared confirmation popup when a user rejects a circle request. It reads the
 * Cir_RQmsg from the row's content view and picks the refuse notice and REFULSE type for request
 * type 15 or 17. It highlights the circle name in blue and tags the yes button with the message,
 * then shows the popup at the bottom of cir_group_ll.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.Cir_RQmsg;
import app.elvoto.utils.CommonUtils;

class RefuseCircleRequestClickListener implements View.OnClickListener {
	final CircleGroupActivity	activity;
	
	RefuseCircleRequestClickListener(CircleGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String tag = "";
		// v must sit two levels below the row that holds R.id.content, and that view must carry a
		// Cir_RQmsg tag, or the cast and field reads fail.
		Cir_RQmsg msg = (Cir_RQmsg) ((View) v.getParent().getParent())
		        .findViewById(R.id.content).getTag();
		if (msg.requestType == 15)
		{
			tag = String.format(activity.getResources().getString(
			        R.string.refulse_add_to_lowcir_notice), msg.circleName);
			activity.confirmPopup.getContentView().setTag(
			        CircleMessageType.REFULSE_ADD_TO_AS_LOWCIR);
		}
		else if (msg.requestType == 17)
		{
			tag = String.format(activity.getResources().getString(
			        R.string.refulse_exit_cirgroup_notice), msg.circleName);
			activity.confirmPopup.getContentView().setTag(
			        CircleMessageType.REFULSE_EXIT_CIRGROUP);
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
		if (!activity.confirmPopup.isShowing())
		{
			activity.confirmPopup.showAtLocation(
			        (View) activity.findViewById(R.id.cir_group_ll), Gravity.BOTTOM, 0,
			        0);
		}
	}
	
}
