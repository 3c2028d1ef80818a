/*
 * Handles the reply to saving a circle's share mark. After dismissing the loading dialog, code "0"
 * returns the text given at construction under RESULT_OK and closes the screen. Other codes toast
 * the server msg, and exceptions toast a fixed save-failed string.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class EditCircleShareMarkCallback implements HttpCallback {

    /**
     * The text as it was sent, returned as circlesharemark_text. It is not taken from the reply.
     */
    private final String shareMarkText;
    final EditCircleShareMarkActivity activity;

    EditCircleShareMarkCallback(EditCircleShareMarkActivity activity, String shareMarkText) {
        this.activity = activity;
        this.shareMarkText = shareMarkText;
    }

    @Override
    public void onResult(Object result) {
        // Called before the null check, so the dialog is dismissed even for a null reply.
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                // A reply without msg throws as well, even when code is "0".
                String msg = json.getString("msg");
                // "data" is read only so that it is required. A reply without it throws, and is
                // then reported as a failed save.
                json.getString("data");
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity, activity.getString(R.string.modifysuss), Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    intent.putExtra("circlesharemark_text", shareMarkText);
                    // setResult comes before finish so the result reaches the caller.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // On a non-zero code the screen stays open with the user's text, so the save
                    // can be tried again.
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(activity, R.string.savefaile, Toast.LENGTH_SHORT);
            }
        }
    }
}
