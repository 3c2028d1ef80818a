/*
 * Handles the response to a request for a verification message. It closes the loading state
 * through showLoadingDialog and shows the server's msg as a toast.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class MakeOverMessageCallback implements HttpCallback {
        final MakeOverCircleSafeValidateActivity activity;

        MakeOverMessageCallback(MakeOverCircleSafeValidateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Object result) {
            // Runs before the null check, so it happens even when the request returned nothing.
            activity.showLoadingDialog(false,
                    R.string.connecting);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject((String) result);
                    String code = obj.getString("code");
                    String msg = obj.getString("msg");
                    // Both branches show msg, so the user sees the server's text for success and
                    // failure alike. A missing code or msg key throws, and the response is only
                    // printed.
                    if (code.equals("0")) {
                        ToastUtil.showToast(activity, msg,
                                Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(activity, msg,
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
