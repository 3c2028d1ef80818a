/*
 * Reports the outcome of an apply request sent from the circle members screen: a sent message on
 * code "0", or the server's msg otherwise.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ApplySentCallback implements HttpCallback {
    final CircleMembersActivity activity;

    ApplySentCallback(CircleMembersActivity act) {
        this.activity = act;
    }

    @Override
    public void onResult(Object result) {
        // This runs before the null check, so the loading dialog is handled for every reply,
        // including a null one.
        activity.showLoadingDialog(false,R.string.connecting);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                String code = jsonObject.getString("code");
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity, R.string.apply_has_sent, Toast.LENGTH_SHORT);
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A parse failure is only logged, with no toast, unlike a non-zero code.
                e.printStackTrace();
            }
        }
    }
}
