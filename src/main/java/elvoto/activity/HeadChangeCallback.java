/*
 * Handles the response to a circle-card change that was sent with a chosen avatar mode, avatar URL
 * and nickname. On code "0" it broadcasts has_changed_head with the new avatar and nickname and
 * shows a success toast. Any other code shows the server's msg.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class HeadChangeCallback implements HttpCallback {
        final Mine_Cir_InfoActivity activity;
        /**
         * Mode 0 sends avatarUrl in the broadcast. Any other mode sends an empty string under
         * myavatar.
         */
        private final int avatarMode;
        private final String avatarUrl;
        private final String nickName;

        HeadChangeCallback(Mine_Cir_InfoActivity activity, int avatarMode, String avatarUrl, String nickName) {
            this.activity = activity;
            this.avatarMode = avatarMode;
            this.avatarUrl = avatarUrl;
            this.nickName = nickName;
        }

        @Override
        public void onResult(Object result) {
            try {
                if (result != null) {
                    JSONObject obj = new JSONObject((String) result);
                    String code = obj.getString("code");
                    // A response without a code key throws inside getString and is only printed,
                    // so no broadcast or toast follows.
                    if (code != null && code.equals("0")) {
                        Intent intent = new Intent();
                        intent.setAction("has_changed_head");
                        if (avatarMode == 0)
                            intent.putExtra("myavatar", avatarUrl);
                        else
                            intent.putExtra("myavatar",
                                    "");
                        // model is always 2 and niname always carries the nickname given to the
                        // constructor, whatever the avatar mode.
                        intent.putExtra("model", 2);
                        intent.putExtra("niname",
                                nickName);
                        activity.sendBroadcast(intent);
                        ToastUtil.showToast(activity,
                                R.string.mod_circlecard_suss,
                                Toast.LENGTH_SHORT);
                    } else {
                        // msg is read only on failure, so a successful response doesn't need a msg
                        // field.
                        String msg = obj.getString("msg");
                        ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
