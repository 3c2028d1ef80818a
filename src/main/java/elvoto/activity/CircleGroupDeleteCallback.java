/*
 * Handles the reply to a delete request in CircleGroupActivity. A failure code toasts the server's
 * msg. The pending request for circleKey is then removed whether the code was "0" or not.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleGroupDeleteCallback
        implements HttpCallback {
    final CircleGroupActivity activity;
    /**
     * Key of the request this reply belongs to; it is passed to removeReceiveRequest.
     */
    private final String circleKey;

    CircleGroupDeleteCallback(CircleGroupActivity activity,
                              String circleKey) {
        this.activity = activity;
        this.circleKey = circleKey;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);

                String code = json.getString("code");

                if ((code == null) || (!code.equals("0"))) {
                    String message = json.getString("msg");
                    ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                }

                // Reached only when parsing gets this far; a missing code, or a failure code
                // without msg, skips the removal.
                activity.removeReceiveRequest(this.circleKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
