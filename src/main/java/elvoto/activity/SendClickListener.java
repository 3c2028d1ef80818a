/*
 * Click listener that calls NewsDetailActivity.zanNews on each tap of its view.
 */
package elvoto.activity;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final NewsDetailActivity activity;

	SendClickListener(NewsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.zanNews();
	}
}
