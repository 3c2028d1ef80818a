/*
 * Opens WriteNewsActivity with the clicked view's tag under news_id. The tag must be a String or
 * null, or the cast throws.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

class NewsDetailWriteClickListener implements View.OnClickListener {

	private final NewsDetailActivity activity;

	NewsDetailWriteClickListener(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		String newsId = (String) v.getTag();

		Intent it = new Intent(activity, WriteNewsActivity.class);
		it.putExtra("news_id", newsId);
		activity.startActivity(it);
	}
}
