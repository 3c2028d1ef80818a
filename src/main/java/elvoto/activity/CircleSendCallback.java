/*
 * Handles the server reply after a send to a circle. Code "0" passes the captured circle_id back
 * through sendResult with tag 1, an empty name and -1, then finishes the activity. Any other code
 * shows the server msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleSendCallback implements HttpCallback {
        final SelSendNewsCirActivity activity;
		/**
		 * circle_id is captured at construction because the reply is not read for an id.
		 */
		private final String circle_id;

		CircleSendCallback(SelSendNewsCirActivity activity, String circle_id) {
			this.activity = activity;
			this.circle_id = circle_id;
		}

		@Override
        public void onResult(Object result) {
            activity.showLoadingDialog(false, R.string.connecting);

            if (result != null) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    String code = json.getString("code");

                    if (code != null && code.equals("0")) {

                        activity.sendResult(1, circle_id, "", -1);

                        activity.finish();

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
