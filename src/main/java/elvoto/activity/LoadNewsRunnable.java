/*
 * Starts a reload of the feed unless one is already running, choosing friend news for mode 3 and
 * the current circle's news for mode 2.
 */
package elvoto.activity;

class LoadNewsRunnable
		implements Runnable
{
	final CircleNewsActivity activity;

	LoadNewsRunnable(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (!activity.pageInfo.isRefreshing())
		{
			activity.pageInfo.setRefreshing(true);
			activity.pageInfo.setFirstVisible(1);
			if (activity.mode == 3)
				activity.loadFriendNews(activity.pageInfo);
			else if (activity.mode == 2)
				activity.loadCircleNews(activity.circleId,
						activity.pageInfo);
		}
	}
}
