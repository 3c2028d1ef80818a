/*
 * When hasMore is set, increments page and sets loadOffset to 1 so the callback appends. It then
 * sends the request that matches listMode. Otherwise it shows the finished hint and ends loading.
 */
package elvoto.activity;

import lww.qqschool.R;

class NewsListLoadMoreTask implements Runnable {

	private final NewsListActivity activity;

	NewsListLoadMoreTask(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.hasMore) {
			activity.newsListView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
			activity.finishLoading();
		} else {
			activity.page++;
			activity.loadOffset = 1;

			if (activity.listMode == 1 || activity.listMode == 3)
				activity.loadMyNews(String.valueOf(activity.page), String.valueOf(activity.pageSize));
			else if (activity.listMode == 2)
				activity.loadFriendNews(activity.userId, String.valueOf(activity.page), String.valueOf(activity.pageSize));
		}
	}
}
