/*
 * Reloads from page 1 with loadOffset 0, so the callback rebuilds the list. hasMore is re-enabled
 * first, then loadMyNews runs for modes 1 and 3 or loadFriendNews for mode 2.
 */
package elvoto.activity;

class NewsListRefreshTask implements Runnable {

	private final NewsListActivity activity;

	NewsListRefreshTask(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.page = 1;
		activity.loadOffset = 0;
		if (!activity.hasMore)
			activity.hasMore = true;

		if (activity.listMode == 1 || activity.listMode == 3)
			activity.loadMyNews(String.valueOf(activity.page), String.valueOf(activity.pageSize));
		else if (activity.listMode == 2)
			activity.loadFriendNews(activity.userId, String.valueOf(activity.page), String.valueOf(activity.pageSize));
	}
}
