/*
 * Handles the reply to a signature update. On code "0" it saves the new signature under the
 * "signa_ture" default, and otherwise it toasts the server's msg. It makes no dialog call and
 * updates neither the session nor any view.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class UpdateSignatureCallback implements HttpCallback{
    final UserInfoUpdateSignatureActivity   activity;
    private final String                        signature;

    UpdateSignatureCallback(final UserInfoUpdateSignatureActivity userInfoUpdateSignatureActivity, final String signnature){
        activity = userInfoUpdateSignatureActivity;
        signature = signnature;
    }

    public void onResult(Object obj) {
        if (obj != null) {
            try {
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                if (code != null && code.equals("0")) {
                    // The saved value is the signature passed to the constructor, not anything
                    // read from the reply.
                    activity.saveDefaultString("signa_ture",
                            signature);
                } else {
                    String content = jObject.getString("msg");
                    ToastUtil.showToast(activity, content,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A null reply is ignored and a parse error is only logged, so the saved signature
                // stays unchanged.
                e.printStackTrace();
            }
        }
    }
}
