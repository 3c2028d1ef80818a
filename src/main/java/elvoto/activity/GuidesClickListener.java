/*
 * Click handler that ends the guide by calling finishGuide on GuidesActivity, whichever view was
 * clicked.
 */
package elvoto.activity;

import android.view.View;

class GuidesClickListener implements View.OnClickListener {
	final GuidesActivity activity;

	GuidesClickListener(GuidesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finishGuide();
	}

}
