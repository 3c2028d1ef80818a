/*
 * Closes CircleDetailActivity after a successful quit request. On code "0" it broadcasts
 * "cn.wec.circle.quit" with model 1 and the circle id, returns the same intent as the activity
 * result, finishes the screen and shows a toast chosen by the user's role. Other codes toast the
 * server's msg.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;
import lww.elvoto.net.HttpCallback;

class CircleQuitCallback
        implements HttpCallback {
    final CircleDetailActivity activity;

    CircleQuitCallback(CircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        this.activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                final String code = json.getString("code");
                if ((code != null) && (code.equals("0"))) {
                    // Receivers of the broadcast and the calling screen both get the same extras,
                    // because this intent also serves as the result.
                    Intent intent1 = new Intent("cn.wec.circle.quit");
                    intent1.putExtra("model", 1);
                    intent1.putExtra("circleid", this.activity.circleId);
                    this.activity.sendBroadcast(intent1);
                    // -1 is the value of Activity.RESULT_OK.
                    this.activity.setResult(-1, intent1);
                    this.activity.finish();
                    // circleInfo must already be loaded. Role "1" gets break_circle_suss and any
                    // other role gets quit_circle_suss. If circleInfo is null, the throw is caught
                    // after the screen has already finished, so no toast appears.
                    if (this.activity.circleInfo.role.equals("1")) {
                        ToastUtil.showToast(this.activity, R.string.break_circle_suss, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(this.activity, R.string.quit_circle_suss, Toast.LENGTH_SHORT);
                    }
                } else {
                    String message = json.getString("msg");
                    ToastUtil.showToast(this.activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
