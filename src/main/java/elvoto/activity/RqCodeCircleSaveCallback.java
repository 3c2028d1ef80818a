/*
 * Handles the reply to saving the circle card. On code "0" it broadcasts has_changed_head with the
 * avatar path and nickname, shows a success toast and finishes the screen. Other codes show the
 * server's msg. It does not touch a loading dialog, and parse errors are only printed.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class RqCodeCircleSaveCallback implements HttpCallback {
  final RQCodeCircleActivity activity;
  RqCodeCircleSaveCallback(RQCodeCircleActivity activity){
    this.activity = activity;
  }
  @Override
  public void onResult(Object result) {
    try {
      if (result != null) {
        JSONObject json = new JSONObject((String) result);
        String code = json.getString("code");
        if (code != null && code.equals("0")) {
          Intent intent = new Intent();
          intent.setAction("has_changed_head");
          // myavatar carries AppConfig.circleImagePath only when hasNewAvatar is set, and an empty
          // string otherwise.
          if (activity.hasNewAvatar) {
            intent.putExtra("myavatar", AppConfig.circleImagePath);
          } else {
            intent.putExtra("myavatar", "");
          }
          // The nickname is read from the input when the reply arrives, not when the request was
          // sent.
          intent.putExtra("niname", activity.nickNameInput.getText().toString());
          activity.sendBroadcast(intent);
          ToastUtil.showToast(activity, R.string.mod_circlecard_suss, Toast.LENGTH_SHORT);
          activity.finish();
        } else {
          String msg = json.getString("msg");
          ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
