/*
 * Handles the reply to saving a circle's limits. After dismissing the loading dialog, code "0"
 * returns the circle's settings from the activity under RESULT_OK, toasts success and closes the
 * screen. The settings are circleId, permission, isUseAnhao with the anhao text, can_talk and
 * send_news. Other codes toast the server msg.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class EditCircleLimitCallback implements HttpCallback {

    final EditCircleLimitActivity activity;

    EditCircleLimitCallback(EditCircleLimitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                String msg = json.getString("msg");
                // data is never used, but a reply without it throws, so it gets no result and no
                // toast.
                json.getString("data");
                if (code != null && code.equals("0")) {
                    Intent intent = new Intent();
                    // Every value comes from the activity's fields as they are when the reply
                    // arrives, not from the reply itself.
                    intent.putExtra("circleId", activity.circleId);
                    intent.putExtra("permission", activity.permission);
                    intent.putExtra("isUseAnhao", activity.anhaoEnabled);
                    // The anhao text is read from the field whatever anhaoEnabled is, so the
                    // result can carry text even when it is off.
                    intent.putExtra("anhao", activity.anhaoEdit.getText()
                            .toString());
                    intent.putExtra("can_talk", activity.canTalk);
                    intent.putExtra("send_news", activity.sendNews);
                    // setResult must come before finish for the result to reach the caller.
                    activity.setResult(Activity.RESULT_OK, intent);
                    ToastUtil.showToast(activity, activity.getString(R.string.modifysuss), Toast.LENGTH_SHORT);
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
