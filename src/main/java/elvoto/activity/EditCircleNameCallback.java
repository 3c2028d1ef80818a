/*
 * Handles the reply to renaming a circle. After dismissing the loading dialog, code "0" returns
 * the name from nameEdit and circleId under RESULT_OK and closes the screen. Other codes and parse
 * errors show a fixed toast string.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class EditCircleNameCallback implements HttpCallback {

    final EditCircleNameActivity activity;

    EditCircleNameCallback(EditCircleNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                String code = json.getString("code");
                // msg is read up front, but it only reaches the log on a non-zero code.
                String msg = json.getString("msg");
                // "data" is read only so that it is required. A reply without it throws, and then
                // only the failure toast follows, with no result.
                json.getString("data");
                if (code != null && code.equals("0")) {
                    ToastUtil.showToast(activity, activity.getString(R.string.modifysuss), Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    // The new name is read from nameEdit when the reply arrives, not from the
                    // reply.
                    intent.putExtra("circlename", activity.nameEdit.getText().toString());
                    intent.putExtra("circleId", activity.circleId);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // A non-zero code shows the same fixed string as an exception, and the
                    // server's msg goes only to the log.
                    ToastUtil.showToast(activity, R.string.empty_input_circlename1, Toast.LENGTH_SHORT);
                    LogUtils.e("update...circlename", msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any missing key, or bad JSON, ends with this toast and leaves the screen open.
                ToastUtil.showToast(activity, R.string.empty_input_circlename1, Toast.LENGTH_SHORT);
            }
        }
    }
}
