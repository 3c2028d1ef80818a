/*
 * Starts SelSendNewsCirActivity with model 3 and the detail screen's newsId under new_id. Unlike
 * the circle listener, this does not finish the detail screen.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

class NewsDetailForwardClickListener implements View.OnClickListener {

	private final NewsDetailActivity activity;

	NewsDetailForwardClickListener(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Intent intent = new Intent(activity, SelSendNewsCirActivity.class);
		intent.putExtra("model", 3);
		intent.putExtra("new_id", activity.newsId);
		activity.startActivity(intent);
	}
}
