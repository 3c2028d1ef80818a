/*
 * Finishes a login or registration request. On code "0" it saves the whole reply through
 * saveLoginInfo, calls the static finishAll and opens MainTabActivity. Other codes show the
 * server's msg. Parse errors show a request-error toast, and a null result only hides the loading
 * dialog.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class RegisterOrLoginResultCallback implements HttpCallback {
  final RegisterOrLoginActivity activity;
  RegisterOrLoginResultCallback(RegisterOrLoginActivity activity){
    this.activity = activity;
  }
  @Override
  public void onResult(Object result) {
    activity.showLoadingDialog(false, R.string.connecting);
    if (result != null) {
      try {
        JSONObject json = new JSONObject((String) result);
        String code = json.getString("code");
        if (code != null && code.equals("0")) {
          // data is read as a string and then parsed again as a JSON object.
          String resultdata = json.getString("data");

          JSONObject uidJson = new JSONObject(resultdata);
          // If data lacks user_id this throws, and saving the login info, finishAll and the
          // opening of MainTabActivity are skipped.
          uidJson.getString("user_id");
          activity.saveLoginInfo(json);
          RegisterOrLoginActivity.finishAll();

          activity.openActivity(MainTabActivity.class);

        } else {
          String msg = json.getString("msg");
          ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);

        }
      } catch (Exception e) {
        e.printStackTrace();
        ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
      }
    }
  }
}
