/*
 * Starts a refresh of HotNewsActivity unless a load is in flight. It marks refreshing, resets the
 * page to 1 so the reply replaces the list, and loads.
 */
package elvoto.activity;

class HotNewsRefreshTask implements Runnable {
    final HotNewsActivity activity;

    HotNewsRefreshTask(HotNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.pageParams.isRefreshing()) {
            activity.pageParams.setRefreshing(true);
            activity.pageParams.setFirstVisible(1);
            activity.loadNews(activity.pageParams);
        }
    }
}
