/*
 * Reports the outcome of a CircleDetailActivity request. The loading dialog is hidden, a code
 * other than "0" toasts the server's msg, and success changes nothing on screen.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleDetailStatusCallback
        implements HttpCallback {
    final CircleDetailActivity activity;

    CircleDetailStatusCallback(CircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                final String code = json.getString("code");
                // msg is read before the code is checked, so a success response without it throws
                // and is only logged.
                final String message = json.getString("msg");
                if (!code.equals("0")) {
                    ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
