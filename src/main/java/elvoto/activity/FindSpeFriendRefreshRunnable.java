/*
 * Restarts the current list from its first page unless a refresh is already running.
 */
package elvoto.activity;

import lww.qqschool.R;
import app.elvoto.utils.LocationHelper;

class FindSpeFriendRefreshRunnable implements Runnable {

    final FindSpeFriendActivity activity;

    FindSpeFriendRefreshRunnable(FindSpeFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.currentPager.isRefreshing()) {
            activity.currentPager.setRefreshing(true);
            activity.currentPager.setFirstVisible(1);
            // On the recomm tab a location lookup is started, reporting to the activity's
            // loadHandler, instead of a direct request; every other tab requests the page at once.
            if (activity.currentTab == R.id.recomm) {
                LocationHelper locationHelper = new LocationHelper(activity, activity.loadHandler, false);
                locationHelper.startLocation();
            } else {
                activity.requestPage(activity.currentPager);
            }
        }
    }
}
