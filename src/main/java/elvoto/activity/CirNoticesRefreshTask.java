/*
 * Starts a refresh of the notices list unless one is already running: it sets the refreshing flag,
 * resets the page to 1 so the next response replaces the list, and reloads the circle's news.
 */
package elvoto.activity;

class CirNoticesRefreshTask
        implements Runnable {
    final CirNoticesActivity activity;

    CirNoticesRefreshTask(CirNoticesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.newsPager.isRefreshing()) {
            activity.newsPager.setRefreshing(true);
            activity.newsPager.setFirstVisible(1);
            activity.loadNews(activity.newsPager,
                    activity.circleId);
        }
    }
}
