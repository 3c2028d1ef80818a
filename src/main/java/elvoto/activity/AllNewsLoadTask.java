/*
 * Starts a news-list load only when none is running: it marks pageInfo loading, resets the first
 * visible position to 1, and loads only for view modes 1 and 3.
 */
package elvoto.activity;

class AllNewsLoadTask implements Runnable {
	final AllNewsActivity activity;

	AllNewsLoadTask(AllNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.pageInfo.isLoading() == false)
		{
			activity.pageInfo.setLoading(true);
			activity.pageInfo.setFirstVisible(1);
			if (activity.viewMode == 1 || activity.viewMode == 3)
			{
				activity.loadNewsList(activity.pageInfo, activity.viewMode);
			}

		}
	}
}
