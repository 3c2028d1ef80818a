package elvoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeixinLoginReceiver extends BroadcastReceiver
{
	final LoginActivity activity;
	
	WeixinLoginReceiver(final LoginActivity activity_) 
	{
		super();
		activity = activity_;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored. Sex is passed as received, not mapped to "1" or "2" as on the
		// QQ path. The source argument is "3".
		if ("action_weixin_login_notion".equals(action)) {
			String nickname = intent.getExtras().getString("nickname");
			String openid = intent.getExtras().getString("openid");
			String sex = intent.getExtras().getString("sex");
			String headimgurl = intent.getExtras().getString("headimgurl");
			String access_token = intent.getExtras().getString("access_token");		
			activity.loginWithOauth(nickname, sex, headimgurl, access_token, openid, "3");
		}
	}

}
