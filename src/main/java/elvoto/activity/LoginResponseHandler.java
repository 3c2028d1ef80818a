/*
 * Handles the password-login reply and hides the connecting dialog first. On code "0", with a data
 * object holding user_id, it saves the login, finishes earlier screens and opens MainTabActivity.
 * Other codes toast msg, and parse failures toast a request error.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class LoginResponseHandler implements HttpCallback {
    final LoginActivity activity;

    LoginResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);

        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject((String) result);
                String code = jsonObj.getString("code");
                if (code != null && code.equals("0")) {
                    String data = jsonObj.getString("data");
                    JSONObject dataObj = new JSONObject(data);
                    // The value is discarded. The call only makes a reply whose data lacks user_id
                    // throw.
                    dataObj.getString("user_id");

                    // Saved only after user_id is checked, so a reply lacking it stores nothing.
                    activity.saveLoginInfo(jsonObj);

                    LoginActivity.finishAll();
                    activity.openActivity(MainTabActivity.class);
                } else {
                    String msg = jsonObj.getString("msg");
                    ToastUtil.showToast(activity, msg,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A null reply shows nothing, but any exception here also shows the
                // requrlexception toast.
                e.printStackTrace();
                ToastUtil.showToast(activity, R.string.requrlexception,
                        Toast.LENGTH_SHORT);
            }
        }
    }
}
