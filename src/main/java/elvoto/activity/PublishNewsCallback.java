/*
 * Handles the server reply to publishing a news post. On code "0" it clears the input, returns
 * result 1 and finishes, optionally first posting the new post's data to locationHandler for
 * sharing. On any other code it shows an error toast.
 */
package elvoto.activity;

import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class PublishNewsCallback implements HttpCallback {
    final WriteNewsActivity activity;

    PublishNewsCallback(WriteNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        // sendNews disabled the send button; any reply lets it be used again.
        activity.findViewById(R.id.titleright).setEnabled(true);
        if (result != null) {
            try {
                JSONObject object = new JSONObject((String) result);
                String code = object.getString("code");
                // data is required for every reply. A reply without it throws before any toast,
                // and the error is only logged.
                String data = object.getString("data");
                if (code != null && code.equals("0")) {
                    ((EditText) activity.findViewById(R.id.edittext)).setText("");
                    // The result is set before finish is called, so the caller receives 1.
                    activity.finishWithResult(1);
                    // Sharing is queued only when the user chose it. The message carries what 1111
                    // and the data string in obj.
                    if (activity.shareToWechat && data != null) {
                        Message message = new Message();
                        message.obj = data;
                        message.what = 1111;
                        activity.locationHandler.sendMessage(message);
                    }
                    activity.finish();
                } else {
                    // Falls back to the data string when the reply has no msg.
                    String msg = object.optString("msg", data);
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
