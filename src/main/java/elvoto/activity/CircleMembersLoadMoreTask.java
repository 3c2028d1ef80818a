/*
 * Loads the next member page when more are expected: it advances page, sets pageOffset to 1 and
 * requests currentTab with pageSize as strings. Otherwise it shows the finished hint and ends
 * loading.
 */
package elvoto.activity;

import lww.qqschool.R;

class CircleMembersLoadMoreTask implements Runnable {
	final CircleMembersActivity	activity;
	
	CircleMembersLoadMoreTask(CircleMembersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (!activity.hasMore)
		{
			activity.listView.getXListViewFooter().setmHintViewText(
			        R.string.loaded_finish);
			activity.finishLoading();
			return;
		}
		activity.page++;
		activity.pageOffset = 1;
		activity.loadMembers(activity.currentTab, String.valueOf(activity.page),
				String.valueOf(activity.pageSize));
	}
	
}
