/*
 * Dismisses the loading dialog and reports the outcome of a server request as a toast. A code of
 * "0" shows a fixed success message, and any other code shows the server's msg text.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ApplyRelativeCallback implements HttpCallback {
        final RelativeCircleActivity activity;

        ApplyRelativeCallback(RelativeCircleActivity relativeCircleActivity) {
            activity = relativeCircleActivity;
        }

        @Override
        public void onResult(Object result) {
            // showLoadingDialog(false, ...) runs before the null check, so the dialog closes even
            // when no result arrived.
            activity.showLoadingDialog(false, R.string.connecting);

            if (result != null) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    String code = json.getString("code");

                    if (code != null && code.equals("0")) {

                        String data = json.getString("data");

                        ToastUtil.showToast(activity,
                                R.string.apply_relative_sucess, Toast.LENGTH_SHORT);
                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // A malformed reply or a missing msg field is only printed, and the user sees
                    // no toast.
                    e.printStackTrace();
                }
            }

        }
    }
