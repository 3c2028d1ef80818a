/*
 * Turns messages into page work for FindSpeFriendActivity's current pager. what 0 requests the
 * current page, what 1111 reports a failed request, and any other value is ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;

class FindSpeFriendHandler extends Handler {

    final FindSpeFriendActivity activity;

    FindSpeFriendHandler(FindSpeFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.requestPage(activity.currentPager);
                break;
            // On a failure the toast shows requrlexception. When a pager exists, its refreshing
            // flag is cleared and onPageLoaded runs so the list leaves its loading state.
            case 1111:
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
                if (activity.currentPager != null) {
                    activity.currentPager.setRefreshing(false);
                    activity.onPageLoaded(activity.currentPager);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
