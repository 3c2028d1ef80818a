/*
 * Passes the AllNewsItem stored as the clicked view's tag to HotNewsActivity.zanNews, so the
 * clicked view must carry an item tag.
 */
package elvoto.activity;

import android.view.View;

import lww.elvoto.datamodel.AllNewsItem;

class HotNewsItemClickListener implements View.OnClickListener {

	final HotNewsActivity activity;

	HotNewsItemClickListener(HotNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AllNewsItem item = (AllNewsItem) view.getTag();
		activity.zanNews(item);
	}

}
