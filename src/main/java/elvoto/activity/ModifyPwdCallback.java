/*
 * Handles the server reply to a password change. On code "0" it toasts a success message and
 * closes the screen, and otherwise it toasts the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ModifyPwdCallback implements HttpCallback {
    final modpwdActivity activity;

    ModifyPwdCallback(modpwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The loading dialog is hidden before the null check, so it closes even when there is no
        // reply.
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject object = new JSONObject((String) result);
                String code = object.getString("code");
                // msg is required even on success. A reply without it throws before the toast or
                // finish, and the error is only logged.
                String msg = object.getString("msg");
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity, activity.getString(R.string.modpwdsuss_usercenter), Toast.LENGTH_SHORT);
                    activity.finish();
                } else {
                    // Any non-zero code shows the server's message as is.
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
