/*
 * Opens the detail screen for the tapped row, keeping the row in selectedItem. It waits for a
 * result under the newsdetail layout id as the request code.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserNewsListItem;

class NewsListItemClickListener implements View.OnClickListener {

	private final NewsListActivity activity;

	NewsListItemClickListener(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.selectedItem = (UserNewsListItem) v.getTag();
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra("news_id", activity.selectedItem.newsId);
		intent.putExtra("user_id", activity.userId);

		// is_firend is "2" in modes 1 and 3 and "1" in mode 2. It is absent for any other mode,
		// while model always carries listMode.
		if (activity.listMode == 1 || activity.listMode == 3)
			intent.putExtra("is_firend", "2");
		else if (activity.listMode == 2)
			intent.putExtra("is_firend", "1");
		intent.putExtra("model", activity.listMode);
		intent.putExtra("tag", 1);

		activity.startActivityForResult(intent, R.layout.newsdetail);
	}
}
