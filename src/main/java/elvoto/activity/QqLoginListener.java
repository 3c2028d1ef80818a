/*
 * Receives an authorization result through the SDK's IUiListener. Cancel and error each show a
 * toast. Completion parses the JSON reply for access_token and openid and passes them to
 * fetchQqUserInfo on RegisterOrLoginActivity.
 */
package elvoto.activity;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.elvoto.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {
  final RegisterOrLoginActivity activity;
  QqLoginListener(RegisterOrLoginActivity activity){
    this.activity = activity;
  }
  @Override
  public void onCancel() {
    Toast.makeText(activity,"取消授权",Toast.LENGTH_LONG).show();
  }

  @Override
  public void onComplete(Object o) {
    // the response carries the access token, so it is not logged
    LogUtils.d("授权返回数据","onComplete");
    JSONObject json;
    String access_token = null;
    String openId;
    // If either key is missing, the JSONException is printed and fetchQqUserInfo is not called, so
    // login stops without a message.
    try {
      json = new JSONObject(o.toString());
      access_token = json.getString("access_token");
      openId = json.getString("openid");
      activity.fetchQqUserInfo(access_token,"YOUR_QQ_APP_ID",openId);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The log shows *** when a token was read and null otherwise.
    LogUtils.d("授权返回数据","======access_token："+(access_token != null ? "***" : "null"));
  }

  @Override
  public void onError(UiError uiError) {
    Toast.makeText(activity,"授权失败",Toast.LENGTH_LONG).show();
  }
}
