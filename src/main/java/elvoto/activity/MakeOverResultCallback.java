/*
 * Handles the final circle-transfer response. On code "0" it shows a success toast, broadcasts
 * "feedback" with the circle id and moble set to "1", returns the same intent as RESULT_OK and
 * finishes the activity. Any other code shows a fixed failure string.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class MakeOverResultCallback implements HttpCallback {
        final MakeOverCircleSafeValidateActivity activity;

        MakeOverResultCallback(MakeOverCircleSafeValidateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Object result) {
            activity.showLoadingDialog(false,
                    R.string.connecting);
            // A null result leaves the activity open with no message, after the loading call
            // above.
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject((String) result);
                    String code = obj.getString("code");
                    // msg must be present even though neither branch shows it. A missing key
                    // throws here, and the response is only printed.
                    String msg = obj.getString("msg");
                    if (code != null && code.equals("0")) {

                        ToastUtil.showToast(
                                activity,
                                activity.getString(R.string.make_over_circle_success),
                                Toast.LENGTH_SHORT);
                        // One intent serves both the broadcast and the activity result, so
                        // listeners and the caller get the same circleId and moble extras.
                        Intent intent = new Intent(
                                "feedback");
                        intent.putExtra("circleId",
                                activity.circleId);
                        intent.putExtra("moble",
                                "1");
                        activity.sendBroadcast(intent);
                        // setResult is called before finish, so the calling activity receives
                        // RESULT_OK with these extras.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        ToastUtil.showToast(
                                activity,
                                activity.getString(R.string.make_over_circle_fail),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
