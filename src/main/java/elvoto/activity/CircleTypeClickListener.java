/*
 * Routes a tap to NewCircleActivity.acceptInvite with the tapped view, which must be a TextView.
 */
package elvoto.activity;

import android.view.View;
import android.widget.TextView;

class CircleTypeClickListener implements View.OnClickListener {
	final NewCircleActivity activity;

	CircleTypeClickListener(NewCircleActivity activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		TextView s1 = (TextView) v;
		activity.acceptInvite(s1);
	}
}
