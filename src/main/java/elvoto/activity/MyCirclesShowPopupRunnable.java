/*
 * Runs as a task that shows the activity's tipPopup centred over the view with id mycirparent,
 * with zero offsets.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;

class MyCirclesShowPopupRunnable implements Runnable {

	final MyCirclesListActivity activity;
	
	MyCirclesShowPopupRunnable(MyCirclesListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {

		activity.tipPopup.showAtLocation(
				(View) activity.findViewById(R.id.mycirparent),
				Gravity.CENTER, 0, 0);

	}


}
