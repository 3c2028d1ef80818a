package elvoto.activity;

import lww.qqschool.R;

/**
 * Loads the next page unless a load is already running.
 */
class CircleNewsLoadMoreRunnable
		implements Runnable
{
	final CircleNewsActivity activity;

	CircleNewsLoadMoreRunnable(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (!activity.pageInfo.isRefreshing())
		{
			activity.pageInfo.setRefreshing(true);
			// With no more pages, the footer shows the finished text and onLoadFinished runs
			// without any request. The busy flag is set and then cleared.
			if (!activity.pageInfo.isLoading())
			{
				activity.newsList.getXListViewFooter()
						.setmHintViewText(R.string.loaded_finish);
				activity.pageInfo.setRefreshing(false);
				activity.onLoadFinished();
			} else
			{
				if (activity.mode == 3)
					activity.loadFriendNews(activity.pageInfo);
				else if (activity.mode == 2)
					activity.loadCircleNews(
							activity.circleId, activity.pageInfo);
			}
		}
	}
}
