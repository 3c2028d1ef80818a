/*
 * Handles the reply to saving a circle description. After dismissing the loading dialog, code "0"
 * returns the description given at construction under RESULT_OK and closes the screen. Other codes
 * toast the server msg.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class EditCircleDescCallback implements HttpCallback {

    /**
     * The text as it was sent, returned to the caller as circle_description on success.
     */
    private final String description;
    final EditCircleDescActivity activity;

    EditCircleDescCallback(EditCircleDescActivity activity, String description) {
        this.activity = activity;
        this.description = description;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                // msg is read on every path, so a reply without it throws and is only logged.
                String msg = json.getString("msg");
                // The value of data is unused, but getString throws when the key is missing, so
                // such a reply is only logged and no result is set.
                json.getString("data");
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity, activity.getString(R.string.modifysuss), Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    intent.putExtra("circle_description", description);
                    // The result reaches whichever screen started this one for a result.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
