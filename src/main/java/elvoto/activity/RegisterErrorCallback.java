/*
 * Hides the loading dialog and shows the server's msg as a toast, whatever the code. Null results
 * and parse errors show nothing beyond the printed stack trace.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class RegisterErrorCallback implements HttpCallback {
  final RegisterActivity activity;
  RegisterErrorCallback(RegisterActivity activity){
    this.activity = activity;
  }
  @Override
  public void onResult(Object result) {
    activity.showLoadingDialog(false, R.string.connecting);
    if (result != null) {
      try {
        JSONObject json = new JSONObject((String) result);
        // The value is unused, but a reply lacking code throws here before msg is shown.
        json.getString("code");
        String msg = json.getString("msg");

        ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);

      } catch (Exception e) {
        e.printStackTrace();

      }
    }
  }
}
