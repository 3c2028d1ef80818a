/*
 * Handles the reply to the circle type step. The loading dialog is dismissed first. Code "0" then
 * opens the group manager screen, passing the returned data as circleid, and closes this one.
 * Other codes toast the server msg, and a parse failure toasts a fixed error string.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CreateCirSelTypeCallback implements HttpCallback {

    final CreateCirSelTypeActivity activity;

    CreateCirSelTypeCallback(final CreateCirSelTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Called with false before the null check, so it runs for every reply, a null one
        // included.
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null && code.equals("0")) {
                    String data = json.getString("data");
                    Intent intent = new Intent(activity, CirGroupManagerActivity.class);
                    // data is passed through as the raw string, without further parsing.
                    intent.putExtra("circleid", data);
                    activity.startActivity(intent);
                    // finish follows startActivity, so this screen is not left behind the group
                    // manager screen.
                    activity.finish();
                } else {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse error, including a missing code, data or msg key, ends here with the
                // generic request error toast.
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
            }
        }
    }
}
