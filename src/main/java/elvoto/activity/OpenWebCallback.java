/*
 * Handles the reply to a web-address request. On code "0" it opens mWebview with the returned data
 * as "url" and model 1, and on any other code it toasts the server's msg. A parse failure shows
 * the requrlexception toast instead.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class OpenWebCallback implements HttpCallback {

    final CircleNewsActivity activity;

    OpenWebCallback(final CircleNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The connecting dialog is dismissed before the result is checked, so it also closes for a
        // null result.
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                String code = jsonObject.getString("code");
                // msg is required even on success; if it is absent, the page does not open and the
                // error toast is shown.
                String msg = jsonObject.getString("msg");
                if (code != null && code.equals("0")) {
                    String url = jsonObject.getString("data");
                    Intent intent = new Intent(activity, mWebview.class);
                    intent.putExtra("url", url);
                    intent.putExtra("model", 1);
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
            }
        }
    }
}
