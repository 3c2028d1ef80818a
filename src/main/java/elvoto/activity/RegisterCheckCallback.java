/*
 * Handles the check on a mobile number before registration. Codes "0" and "2411" open
 * RegisterActivity for that number with type 1 and the registration title. Code "2403" shows a
 * has-registered toast, and any other code shows the server's msg. The loading dialog is hidden
 * first, and a parse failure shows a request-error toast.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class RegisterCheckCallback implements HttpCallback {
  final RegisterOrLoginActivity activity;
  private final String mobile;

  RegisterCheckCallback(RegisterOrLoginActivity activity, String mobile){
    this.activity = activity;
    this.mobile = mobile;
  }
  @Override
  public void onResult(Object result) {
    activity.showLoadingDialog(false, R.string.connecting);
    // A null result only hides the dialog; no toast is shown.
    if (result != null) {
      try {
        JSONObject json = new JSONObject((String) result);
        String code = json.getString("code");
        if (code != null && (code.equals("0") || code.equals("2411"))) {

          Intent intent = new Intent(activity, RegisterActivity.class);
          intent.putExtra("mobile", mobile);
          intent.putExtra("type", 1);
          intent.putExtra("title", activity.getString(R.string.reg_title));
          activity.startActivity(intent);
        }else if(code != null && code.equals("2403")){
          ToastUtil.showToast(activity,R.string.has_reg_and_goto,Toast.LENGTH_SHORT);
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
