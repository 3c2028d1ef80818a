/*
 * Processes messages for the notices screen. what 1111 shows a request-error toast and, if the
 * pager exists, stops its refresh and ends loading.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;

class NoticeHandler extends Handler{

    final CirNoticesActivity activity;

    NoticeHandler(CirNoticesActivity a){
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1111:
                ToastUtil.showToast(activity, R.string.requrlexception,
                        Toast.LENGTH_SHORT);
                // finishLoading is called only when newsPager is set, so a message arriving before
                // the pager exists shows just the toast.
                if (activity.newsPager != null) {
                    activity.newsPager.setRefreshing(false);
                    activity.finishLoading();
                }
                break;
            default:
                break;
        }
        // The superclass handler is still called for every message, including 1111.
        super.handleMessage(msg);
    }
}
