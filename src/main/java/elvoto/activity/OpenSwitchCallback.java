/*
 * Applies the server reply to a change of the is_open setting on PersionInfo2Activity. On code "0"
 * the new status is written to the default preferences and to UserSession, the switch image is
 * updated and a success toast shows. Otherwise the server message is shown, and parse errors are
 * only logged.
 */
package elvoto.activity;

import android.content.SharedPreferences;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

final class OpenSwitchCallback implements HttpCallback {
    final PersionInfo2Activity activity;

    private final String status;

    OpenSwitchCallback(PersionInfo2Activity activity, String str) {
        this.activity = activity;
        this.status = str;
    }

    @Override
    public void onResult(Object data) {
        this.activity.showLoadingDialog(false, R.string.connecting);
        if (data != null) {
            try {
                JSONObject result = new JSONObject((String) data);
                String code = result.getString("code");
                // msg is read before the code check, so a reply without msg fails even on success
                // and nothing is saved.
                String msg = result.getString("msg");
                if (code != null && code.equals("0")) {
                    SharedPreferences.Editor ed = this.activity.getDefaultPrefs().edit();
                    ed.putString("is_open", this.status);
                    // commit writes synchronously, so the preference is stored before the session
                    // and UI change.
                    ed.commit();
                    UserSession.getInstance().isOpen = this.status;
                    // Status "2" shows the off image, and any other value shows the on image; for
                    // example "1" shows turnon.
                    this.activity.isOpenImage.setImageDrawable(this.activity.getResources().getDrawable(this.status.equals("2") ? R.drawable.turnoff : R.drawable.turnon));
                    ToastUtil.showToast(this.activity, this.activity.getString(R.string.modifysuss), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(this.activity, msg, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
