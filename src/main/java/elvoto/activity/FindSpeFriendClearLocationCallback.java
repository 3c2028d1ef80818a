/*
 * Handles a server reply for FindSpeFriendActivity. It hides the loading dialog, then on code "0"
 * shows the findspe_clear_location_notice text as a short toast, and on any other code shows the
 * reply's msg field.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class FindSpeFriendClearLocationCallback implements HttpCallback {
    final FindSpeFriendActivity activity;

    FindSpeFriendClearLocationCallback(final FindSpeFriendActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Hidden before the null check, so the dialog closes even when no reply arrived.
        activity.showLoadingDialog(false, R.string.connecting);

        if (result != null) {
            try {
                JSONObject resoultJSON = new JSONObject((String) result);
                String code = resoultJSON.getString("code");

                // Only "0" counts as success here; there is no second accepted code as in the join
                // callbacks.
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity,
                            activity.getResources().getString(R.string.findspe_clear_location_notice),
                            Toast.LENGTH_SHORT);
                } else {
                    String msg = resoultJSON.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // Malformed replies are printed only; the user gets no toast for them.
                e.printStackTrace();
            }
        }
    }
}
