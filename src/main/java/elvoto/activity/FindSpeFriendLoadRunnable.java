/*
 * Requests a page for the current pager using its existing paging state, unless the pager is
 * already refreshing.
 */
package elvoto.activity;

class FindSpeFriendLoadRunnable implements Runnable {
    final FindSpeFriendActivity activity;

    FindSpeFriendLoadRunnable(FindSpeFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.currentPager.isRefreshing()) {
            // Set before the request, so a second run during loading does nothing.
            activity.currentPager.setRefreshing(true);
            activity.requestPage(activity.currentPager);
        }
    }
}
