package elvoto.activity;

/**
 * Restarts the search results from the first page unless a refresh is already under way. Setting
 * refreshing first makes repeat runs during loading do nothing.
 */
class FindSpeFriendResultRefreshRunnable implements Runnable {

    final FindSpeFriendResultActivity activity;

    FindSpeFriendResultRefreshRunnable(FindSpeFriendResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.pager.isRefreshing()) {
            activity.pager.setRefreshing(true);
            activity.pager.setFirstVisible(1);
            activity.requestPage(activity.pager);
        }
    }
}
