/*
 * Handles the server reply that supplies a web address for a news entry. On code 0 it opens the
 * mWebview activity on that address with model 1, and otherwise it shows the server's message.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class AllNewsWebCallback implements HttpCallback {
    final AllNewsActivity activity;

    AllNewsWebCallback(AllNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.showLoadingDialog(false, R.string.connecting);
        if (result != null) {
            try {
                JSONObject r =new JSONObject((String) result);
                String code=r.getString("code");
                // Both code and msg must be present; if either is missing the JSON call throws and
                // the user sees the generic request-error toast.
                String msg=r.getString("msg");
                if (code!=null&&code.equals("0")) {
                    String url = r.getString("data");
                    Intent intent =new Intent(activity, mWebview.class);
                    intent.putExtra("url", url);
                    intent.putExtra("model", 1);
                    activity.startActivity(intent);
                }else{
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
            }
        }
    }
}
