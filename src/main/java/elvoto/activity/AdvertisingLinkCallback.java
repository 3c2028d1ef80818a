/*
 * Handles the server's reply to an advertising-link request. On code "0" it opens mWebview with
 * the returned data as the url and then closes the requesting activity. On any other code it shows
 * the server's msg in a toast.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import app.elvoto.utils.LogUtils;
import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class AdvertisingLinkCallback implements HttpCallback {
    final AdvertisingLinkActivity activity;

    AdvertisingLinkCallback(AdvertisingLinkActivity act) {
        this.activity = act;
    }

    @Override
    public void onResult(Object result) {
        // A null result does nothing at all: no toast and no navigation.
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                String code = jsonObject.getString("code");
                if (code != null && code.equals("0")) {
                    String data = jsonObject.getString("data");
                    LogUtils.log("data--------", data);
                    Intent i = new Intent(activity, mWebview.class);
                    i.putExtra("url", data);
                    i.putExtra("model", 1);
                    activity.startActivity(i);

                    // Finishing right after startActivity removes this screen from the back stack,
                    // so Back from the web page does not return here.
                    activity.finish();
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A malformed reply or a missing code or msg is logged and a request-failed
                // message is shown.
                e.printStackTrace();
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
            }
        }
    }
}
