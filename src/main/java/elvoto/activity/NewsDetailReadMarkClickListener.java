/*
 * Greys out the tapped read-mark button, then calls receiveFlower with the uid from its tag. objId
 * is 0 when the session user id equals the screen's userId, and 1 otherwise.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserSession;

class NewsDetailReadMarkClickListener implements View.OnClickListener {

	private final NewsDetailActivity activity;

	NewsDetailReadMarkClickListener(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		String uid = (String) v.getTag();
		int objId;
		if (UserSession.getInstance().userId.equals(activity.userId))
			objId = 0;
		else
			objId = 1;

		v.setBackgroundResource(R.drawable.has_receive_bg);
		((TextView) v).setTextColor(activity.getResources().getColor(R.color.lightgrey));

		activity.receiveFlower(uid, objId);
	}
}
