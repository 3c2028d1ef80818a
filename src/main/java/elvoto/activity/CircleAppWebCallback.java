/*
 * Opens the web page that the server returns for a CircleAppActivity request. The loading dialog
 * is hidden first. On code "0" the "data" value is passed to mWebview as the "url" extra, along
 * with "model" 1. Any other code toasts the server's msg.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleAppWebCallback
        implements HttpCallback {
    final CircleAppActivity activity;

    CircleAppWebCallback(CircleAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        try {
            JSONObject json = new JSONObject((String) result);
            String code = json.getString("code");

            // A response without "code" or "data" throws; nothing opens and the catch shows a
            // request-failed message.
            if (code.equals("0")) {
                String data = json.getString("data");
                Intent intent = new Intent(activity, mWebview.class);
                intent.putExtra("url", data);
                intent.putExtra("model", 1);
                activity.startActivity(intent);
            } else {
                // A failure code without "msg" also ends in the catch, so the user sees the
                // generic request-failed toast instead.
                String msg = json.getString("msg");
                ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
        }
    }
}
