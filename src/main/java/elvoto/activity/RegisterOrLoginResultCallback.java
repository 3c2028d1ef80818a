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
          // Saves the login info before data is read, so it stays saved even if reading user_id
          // below throws.
          activity.saveLoginInfo(json);

          String resultdata = json.getString("data");

          JSONObject uidJson = new JSONObject(resultdata);
          // If data lacks user_id this throws, and finishAll and the opening of MainTabActivity
          // are skipped.
          uidJson.getString("user_id");
          RegisterOrLoginActivity.finishAll();

          activity.openActivity(MainTabActivity.class);

        } else {
          String msg = json.getString("msg");
          ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
