/*
 * Runs one load-more step for the friend circle info list. With no more pages it relabels the end
 * pull as finished, toasts and ends the refresh. Otherwise it advances the page and requests the
 * next 10 circle managers.
 */
package elvoto.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import lww.qqschool.R;

import app.elvoto.utils.ToastUtil;

class FriendCirLoadMoreRunnable implements Runnable {

	final Friend_Cir_InfoActivity activity;

	FriendCirLoadMoreRunnable(Friend_Cir_InfoActivity friendCirInfoActivity) {
		super();
		activity = friendCirInfoActivity;
	}

	@Override
	public void run() {
		if (!activity.hasMore) {
			activity.refreshScrollView.setPullLabel(
					activity.getResources().getString(
							R.string.loaded_finish),
					PullToRefreshBase.Mode.PULL_FROM_END);
			ToastUtil.showToast(activity, R.string.loaded_finish, 2000);
			activity.finishRefresh();
		} else {
			// The page is raised before the request, so the call asks for the page after the last
			// one loaded.
			activity.page++;
			activity.requestCount = 1;

			activity.loadCircleManagers(activity.circleId, activity.userId,
					activity.page, 10);
		}
	}
}
