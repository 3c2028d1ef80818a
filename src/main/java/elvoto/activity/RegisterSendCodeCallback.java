/*
 * Handles the reply after a verification code is submitted for a mobile number. On code "0", type
 * 1 opens InputUserInfoActivity and keeps this screen, while any other type opens
 * SetOrResetPwdActivity and finishes this one. Other codes show the server's msg. The loading
 * dialog is hidden first, and parse errors are only printed.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class RegisterSendCodeCallback implements HttpCallback {
  final RegisterActivity activity;
  private final String mobile;
  RegisterSendCodeCallback(RegisterActivity activity, String mobile){
    this.activity = activity;
    this.mobile = mobile;
  }
  @Override
  public void onResult(Object result) {
    activity.showLoadingDialog(false, R.string.connecting);
    if (result != null) {
      try {
        JSONObject json = new JSONObject((String) result);
        String code = json.getString("code");
        if (code != null && code.equals("0")) {
          if (activity.type == 1) {
            Intent intent = new Intent(activity, InputUserInfoActivity.class);
            intent.putExtra("mobile", mobile);
            activity.startActivity(intent);
          } else {
            Intent intent = new Intent(activity, SetOrResetPwdActivity.class);
            intent.putExtra("mobile", mobile);
            // The next screen's title is setpwd when this screen's title equals reg_title, and
            // resetpwd otherwise.
            if (activity.title.equals(activity.getString(R.string.reg_title))) {
              intent.putExtra("title", activity.getString(R.string.setpwd));
            } else {
              intent.putExtra("title", activity.getString(R.string.resetpwd));
            }

            activity.startActivity(intent);
            // finish runs only on this branch, so after InputUserInfoActivity the user can still
            // go back to this screen.
            activity.finish();
          }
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
