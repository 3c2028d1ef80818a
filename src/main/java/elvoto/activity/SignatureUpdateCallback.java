package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;

import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

/**
 * On success the new signature is saved to defaults under "signa_ture", to the session and to the
 * screen. On failure all keep their old values and the server's msg is shown.
 */
class SignatureUpdateCallback implements HttpCallback{
    final UserInfoCenterActivity  activity;
    private final String                signature;

    SignatureUpdateCallback(final UserInfoCenterActivity userInfoCenterActivity, final String signature){
        activity = userInfoCenterActivity;
        this.signature = signature;
    }

    public void onResult(Object obj) {
        // A null response changes nothing and shows no message.
        if (obj != null) {
            try {
                JSONObject jObject = new JSONObject((String) obj);
                String code = jObject.getString("code");
                if (code != null && code.equals("0")) {
                    activity.saveDefaultString("signa_ture",
                            signature);
                    UserSession.getInstance().signature = signature;
                    ((TextView) activity.findViewById(R.id.signnature_content)).setText(signature);
                } else {
                    String content = jObject.getString("msg");
                    ToastUtil.showToast(activity, content,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
