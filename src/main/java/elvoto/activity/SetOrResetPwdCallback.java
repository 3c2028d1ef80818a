/*
 * Handles the reply to a set-or-reset password request. On code "0" it shows the
 * fogot_mod_pwd_suss toast and finishes the activity. Any other code toasts the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class SetOrResetPwdCallback implements HttpCallback {
    final SetOrResetPwdActivity activity;

    SetOrResetPwdCallback(SetOrResetPwdActivity passwordActivity){
        activity = passwordActivity;
    }

    public void onResult(Object obj) {
        // This is called before the null check, so it runs for every reply.
        activity.showLoadingDialog(false, R.string.connecting);
        if (obj != null) {
            try {
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity,
                            R.string.fogot_mod_pwd_suss,
                            Toast.LENGTH_SHORT);
                    // The success toast is shown before finish, with the activity as its context.
                    activity.finish();
                } else {
                    String content = jObject.getString("msg");
                    ToastUtil.showToast(activity, content,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A parse error or a missing key is only logged, and the screen stays open.
                e.printStackTrace();
            }
        }
    }
}
