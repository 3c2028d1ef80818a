/*
 * Opens WriteNewsActivity with model 1 and circle_id "1", waiting for a result under request code
 * 100.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

class NewsListWriteClickListener implements View.OnClickListener {

	private final NewsListActivity activity;

	NewsListWriteClickListener(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Intent intent = new Intent(activity, WriteNewsActivity.class);
		intent.putExtra("model", 1);
		intent.putExtra("circle_id", "1");
		activity.startActivityForResult(intent, 100);
	}
}
