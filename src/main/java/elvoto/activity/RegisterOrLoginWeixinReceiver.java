/*
 * Listens for the Weixin login broadcast and, on the action "action_weixin_login_notion", reads
 * the nickname, openid, sex, avatar URL and access token from the extras and passes them to the
 * activity's oauthLogin; broadcasts with any other action are ignored.
 */
package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RegisterOrLoginWeixinReceiver extends BroadcastReceiver {
  final RegisterOrLoginActivity activity;

  RegisterOrLoginWeixinReceiver(RegisterOrLoginActivity activity){
    this.activity =activity;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
    // Logs in with the profile and token from the extras; the last argument is "3", where QQ login
    // passes "2".
    if ("action_weixin_login_notion".equals(intent.getAction())) {

      String nickName = intent.getExtras().getString("nickname");
      String openid = intent.getExtras().getString("openid");
      String sex = intent.getExtras().getString("sex");
      String logo40_sUrl = intent.getExtras().getString("headimgurl");
      String accessToken = intent.getExtras().getString("access_token");
      activity.oauthLogin(nickName,sex,logo40_sUrl,accessToken,openid,"3");

    }
  }
}
