/*
 * Handles the reply to joining a circle. removeReceiveMsg runs for any parsed reply, before the
 * code is checked. Code "0" then reloads related circles, and other codes show the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

  class RelativeCircleJoinCallback implements HttpCallback {
    final RelativeCircleActivity activity;
    private final String circleId;
    RelativeCircleJoinCallback(RelativeCircleActivity activity, String circleId){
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
          activity.removeReceiveMsg(circleId);
          if (code != null && code.equals("0")) {
            // The reload uses the activity's own circleId field, not the id held by this callback.
            activity.loadRelateCircles(activity.circleId);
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
