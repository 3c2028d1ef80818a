/*
 * Reloads the detail screen's news, using its newsId as read when run.
 */
package elvoto.activity;

class NewsDetailRefreshTask implements Runnable {

	private final NewsDetailActivity activity;

	NewsDetailRefreshTask(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadNewsDetail(this.activity.newsId);
	}
}
