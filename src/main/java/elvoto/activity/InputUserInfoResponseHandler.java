/*
 * Handles the reply to the user-info submission. It hides the connecting dialog first. On code "0"
 * it stores the login data, finishes earlier screens and opens MainTabActivity; any other code
 * shows the server's msg as a toast.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class InputUserInfoResponseHandler implements HttpCallback {
    final InputUserInfoActivity activity;

    InputUserInfoResponseHandler(InputUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Dismissed before the null check, so the dialog also closes for a null reply or a failed
        // parse.
        activity.showLoadingDialog(false, R.string.connecting);

        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject((String) result);
                String code = jsonObj.getString("code");
                if (code != null && code.equals("0")) {
                    // Saved before earlier screens are finished and the screen changes. If saving
                    // throws, the catch skips both.
                    activity.saveLoginInfo(jsonObj);
                    InputUserInfoActivity.finishAll();
                    activity.openActivity(MainTabActivity.class);
                } else {
                    // A reply without msg throws here. The failure is only logged and no toast
                    // appears.
                    String msg = jsonObj.getString("msg");
                    ToastUtil.showToast(activity, msg,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
