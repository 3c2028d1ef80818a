/*
 * Loads reply users using the detail screen's circleId, newsId, page and receiveType as read when
 * run.
 */
package elvoto.activity;

class NewsDetailLoadTask implements Runnable {

	private final NewsDetailActivity activity;

	NewsDetailLoadTask(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadReplyUsers(activity.circleId, activity.newsId, activity.page, activity.receiveType);
	}
}
