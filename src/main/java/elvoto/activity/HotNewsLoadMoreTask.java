/*
 * Runs one load-more step for HotNewsActivity. It does nothing while a load is already in flight.
 * When loading has been switched off, it shows the finished hint and ends at once; otherwise it
 * requests the next page.
 */
package elvoto.activity;

import lww.qqschool.R;

class HotNewsLoadMoreTask implements Runnable {
    final HotNewsActivity activity;

    HotNewsLoadMoreTask(HotNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.pageParams.isRefreshing()) {
            activity.pageParams.setRefreshing(true);
            // A false isLoading means no further pages are wanted. setRefreshing(false) then
            // undoes the flag set just above, so the next pull can run again.
            if (!activity.pageParams.isLoading()) {
                activity.listView.getXListViewFooter().setmHintViewText(
                        R.string.loaded_finish);
                activity.pageParams.setRefreshing(false);
                activity.onLoadFinished();
            } else {
                activity.loadNews(activity.pageParams);
            }
        }
    }
}
