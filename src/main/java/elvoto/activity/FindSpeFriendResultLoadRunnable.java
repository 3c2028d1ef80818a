package elvoto.activity;

/**
 * Requests a page of search results with the pager's current state, unless the pager is already
 * refreshing.
 */
class FindSpeFriendResultLoadRunnable implements Runnable {
    final FindSpeFriendResultActivity activity;

    FindSpeFriendResultLoadRunnable(FindSpeFriendResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.pager.isRefreshing()) {
            activity.pager.setRefreshing(true);
            activity.requestPage(activity.pager);
        }
    }
}
