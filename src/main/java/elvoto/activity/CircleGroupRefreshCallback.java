/*
 * Handles the reply to a request in CircleGroupActivity. The pending request for circleKey is
 * removed first. Then code "0" reloads the circle organization for activity.circleId, and any
 * other code toasts the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleGroupRefreshCallback
        implements HttpCallback {
    final CircleGroupActivity activity;
    /**
     * Key of the request this reply settles; it is passed to removeReceiveRequest.
     */
    private final String circleKey;

    CircleGroupRefreshCallback(CircleGroupActivity activity,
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

                // Removal comes before the code check, so the request is dropped on success and on
                // failure alike. Only a null result or a response without code skips it.
                activity.removeReceiveRequest(this.circleKey);

                if ((code != null) && (code.equals("0"))) {
                    activity.loadCircleOrgan(activity.circleId);
                } else {
                    // failed
                    String message = json.getString("msg");
                    ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
