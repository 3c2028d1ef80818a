/*
 * Parses the user info reply. When ret is "0", it logs in through oauthLogin with the nickname, a
 * sex code, the avatar URL, and the token and openId kept from the authorization step.
 */
package elvoto.activity;

import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class QqUserInfoCallback implements HttpCallback {
  final RegisterOrLoginActivity activity;
  private final String accessToken;
  private final String openId;
  QqUserInfoCallback(RegisterOrLoginActivity activity, String accessToken,String openId){
    this.activity = activity;
    this.accessToken = accessToken;
    this.openId = openId;
  }
  @Override
  public void onResult(Object result) {
    // Any parse failure, missing key or wrong type is printed, and no login happens.
    try {
      if (result != null) {
        JSONObject joQQ = new JSONObject((String) result);
        String retCode = joQQ.getString("ret");
        if (retCode != null && retCode.equals("0")) {
          String nickName = joQQ.getString("nickname");
          // A gender of 男 maps to "1" and any other value maps to "2".
          String sex = joQQ.getString("gender").equals("男") ? "1" : "2";
          String logo40_s = joQQ.getString("figureurl_qq_1");
          activity.oauthLogin(nickName, sex,logo40_s, accessToken, openId,"2");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
