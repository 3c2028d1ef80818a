/*
 * Handles a change request from CircleGroupActivity. After the loading dialog is hidden, code "0"
 * reloads the circle organization for activity.circleId and any other code toasts the server's
 * msg. A null result or a parse error leaves the list as it is.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleGroupCallback
        implements HttpCallback {
    final CircleGroupActivity activity;

    CircleGroupCallback(CircleGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);

                String code = json.getString("code");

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
