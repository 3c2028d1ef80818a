/*
 * Forwards any click on its view to CircleIntroActivity.joinCircle, whichever view was clicked.
 */
package elvoto.activity;

import android.view.View;

class CircleIntroClickListener implements View.OnClickListener {
	final CircleIntroActivity	activity;
	
	CircleIntroClickListener(CircleIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.joinCircle();
	}
	
}
