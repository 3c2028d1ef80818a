/*
 * Handles the reply to leaving a circle. On code "0", removeReceiveMsg drops the circle from the
 * activity; otherwise the server's msg is shown. The loading dialog is hidden first, and parse
 * errors are only printed.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class  RelativeCircleExitCallback implements HttpCallback {
  final RelativeCircleActivity activity;
  /**
   * Held per callback, so each request keeps its own circle id even when several are in flight.
   */
  private final String circleId;
  RelativeCircleExitCallback(RelativeCircleActivity activity, String circleId){
    this.activity = activity;
    this.circleId = circleId;
  }

  @Override
  public void onResult(Object result) {
    activity.showLoadingDialog(false, R.string.connecting);
    if (result != null) {
      try {
        JSONObject json = new JSONObject((String) result);
        String code = json.getString("code");
        if (code != null && code.equals("0")) {
          activity.removeReceiveMsg(circleId);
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
