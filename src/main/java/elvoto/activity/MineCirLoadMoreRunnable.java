/*
 * Runs one load-more step for the mine circle info list. When hasMore is false it relabels the end
 * pull as finished, toasts and stops the refresh. Otherwise it moves to the next page and requests
 * 10 more circle managers.
 */
package elvoto.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;

class MineCirLoadMoreRunnable implements Runnable {

    final Mine_Cir_InfoActivity activity;

    MineCirLoadMoreRunnable(Mine_Cir_InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.hasMore) {
            activity.pullRefreshView.setPullLabel(activity
                    .getResources().getString(R.string.loaded_finish),
                    Mode.PULL_FROM_END);
            ToastUtil.showToast(activity,
                    R.string.loaded_finish, 2000);
            activity.stopRefresh();
        } else {
            // The page counter is raised before the call, so the request asks for the page after
            // the last one loaded.
            activity.page++;
            activity.loading = 1;
            activity.loadCircleManagers(
                    activity.circleId, activity.userId,
                    activity.page, 10);
        }
    }
}
