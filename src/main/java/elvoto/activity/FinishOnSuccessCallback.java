/*
 * Handles the server reply to a SelUpCirActivity request. It parses the reply as JSON, closes the
 * activity when code is "0", and otherwise toasts the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class FinishOnSuccessCallback implements HttpCallback{
    final SelUpCirActivity           activity;

    FinishOnSuccessCallback(final SelUpCirActivity upCirActivity){
        activity = upCirActivity;
    }

    public void onResult(Object obj) {
        // This runs before the null check, so it happens for every reply, including null or
        // unparsable ones.
        activity.showLoadingDialog(false, R.string.connecting);
        if (obj != null) {
            try {
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                if (code != null && code.equals("0")) {
                    activity.finish();
                } else {
                    String content = jObject.getString("msg");
                    ToastUtil.showToast(activity, content,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A parse error or a missing key is only logged, and the activity stays open with
                // no toast.
                e.printStackTrace();
            }
        }
    }
}
