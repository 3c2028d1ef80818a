/*
 * Handles the reply to saving the circle card. On code "0" it broadcasts has_changed_head with the
 * avatar and the nickname field's text, toasts success and closes the screen. Other codes toast
 * the server msg.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class EditCircleCardCallback implements HttpCallback {

    final EditCircleCardActivity activity;

    EditCircleCardCallback(final EditCircleCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        try {
            if (result != null) {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                if (code != null && code.equals("0")) {
                    Intent i = new Intent();
                    i.setAction("has_changed_head");
                    // When the image is unchanged, myavatar is sent as an empty string instead of
                    // the current avatar.
                    if (activity.imageChanged) {
                        i.putExtra("myavatar", activity.avatar);
                    } else {
                        i.putExtra("myavatar", "");
                    }
                    // The nickname is read from the field when the reply arrives, so any edits
                    // made while waiting are what gets broadcast.
                    i.putExtra("niname", activity.nickNameEdit.getText()
                            .toString());
                    activity.sendBroadcast(i);
                    ToastUtil.showToast(activity, R.string.mod_circlecard_suss, Toast.LENGTH_SHORT);
                    // finish runs after the broadcast, so the nickname field is read before the
                    // screen closes.
                    activity.finish();
                } else {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and no toast is shown.
            e.printStackTrace();
        }
    }
}
