/*
 * Restarts member loading from page 1 with pageOffset 0 and sets hasMore back to true, so a later
 * load-more can fetch again after a finished list.
 */
package elvoto.activity;

class CircleMembersRefreshTask implements Runnable {
	final CircleMembersActivity	activity;
	
	CircleMembersRefreshTask(CircleMembersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.page = 1;
		activity.pageOffset = 0;
		if (!activity.hasMore)
		{
			activity.hasMore = true;
		}
		activity.loadMembers(activity.currentTab,
		        String.valueOf(activity.page),
		        String.valueOf(activity.pageSize));
	}
	
}
