/*
 * Reports only failures of a CircleGroupActivity request. The loading dialog is hidden and a code
 * other than "0" toasts the server's msg. Success does nothing further.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleGroupStatusCallback
        implements HttpCallback {
    final CircleGroupActivity activity;

    CircleGroupStatusCallback(CircleGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);

                final String code = json.getString("code");
                // Success leaves the screen untouched. A failure code without msg throws, and the
                // exception is only logged.
                if ((code != null) && (code.equals("0"))) {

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
