/*
 * Runs one load-more step for the notices list, and does nothing if a refresh is already running.
 */
package elvoto.activity;

import lww.qqschool.R;

class NoticeLoadMoreTask implements Runnable{

    final CirNoticesActivity activity;

    NoticeLoadMoreTask(CirNoticesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.newsPager.isRefreshing()) {
            // Refreshing is set before branching, so a second run in the meantime stops at the
            // check above.
            activity.newsPager.setRefreshing(true);
            // When the pager's isLoading is false, the footer shows the loaded-finished hint and
            // refreshing stops. Otherwise loadNews is called with the pager and the current circle
            // id.
            if (!activity.newsPager.isLoading()) {
                activity.newsList.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                activity.newsPager.setRefreshing(false);
                activity.finishLoading();
            } else {
                activity.loadNews(activity.newsPager, activity.circleId);
            }
        }
    }
}
