/*
 * Handles the reply to a request for a news web link. On code "0" it opens the mWebview screen
 * with the returned URL, and otherwise it shows the server's message or a generic error toast.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class NewsWebCallback implements HttpCallback {
    final AllNewsActivity activity;

    NewsWebCallback(AllNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The dialog is hidden before parsing; any parse failure, including a null result, is logged
        // and shown to the user.
        activity.showLoadingDialog(false, R.string.connecting);
        try {
            JSONObject object = new JSONObject((String) result);
            String code = object.getString("code");
            // Only the exact string "0" counts as success.
            if (code.equals("0")) {
                String data = object.getString("data");
                Intent intent = new Intent(activity,
                        mWebview.class);
                // The data field is passed through unchanged as the URL, together with model 1.
                intent.putExtra("url", data);
                intent.putExtra("model", 1);
                activity.startActivity(intent);
            } else {
                // msg is read only on the failure path. If it is missing, the exception sends the
                // user the generic error toast instead.
                String msg = object.getString("msg");
                ToastUtil.showToast(activity, msg,
                        Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, R.string.requrlexception,
                    Toast.LENGTH_SHORT);
        }
    }
}
