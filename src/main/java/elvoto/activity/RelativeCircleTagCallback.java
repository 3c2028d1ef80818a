/*
 * Handles the reply to a circle tag request. Code "0" removes the circle's group item through
 * removeGroupItem, and other codes show the server's msg. The loading dialog is hidden first, and
 * null results and parse errors leave the list unchanged.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class RelativeCircleTagCallback implements HttpCallback {
  final RelativeCircleActivity activity;
  private final String circleId;

  RelativeCircleTagCallback(RelativeCircleActivity activity, String circleId){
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
          activity.removeGroupItem(circleId);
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
