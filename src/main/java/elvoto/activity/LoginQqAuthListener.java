/*
 * Receives the QQ authorization result. On completion it reads access_token and openid from the
 * response JSON and asks LoginActivity to fetch the QQ user info. Cancel and error each show a
 * long toast.
 */
package elvoto.activity;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.elvoto.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginQqAuthListener implements IUiListener {
    final LoginActivity activity;

    LoginQqAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {

        String access_token = null;
        String openID = null;

        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            access_token = jsonObject.getString("access_token");
            openID = jsonObject.getString("openid");

            // Runs only when both keys parsed. A missing key skips the fetch and leaves only the
            // log line.
            activity.fetchQqUserInfo(access_token, "YOUR_QQ_APP_ID", openID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the response carries the token, so neither is written to the log
        LogUtils.d("授权返回数据", "======access_token："
                + (access_token != null ? "***" : null));

    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(UiError e) {
        Toast.makeText(activity, "授权失败", Toast.LENGTH_LONG).show();
    }
}
