/*
 * Last step of WeChat sign-in: parses the profile JSON and broadcasts nickname, openid, sex, head
 * image URL and the token passed in from the previous step, then finishes the activity. A missing
 * field makes getString throw, which shows a failure toast and also finishes the activity.
 */
package lww.qqschool.wxapi;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

import lww.elvoto.net.HttpCallback;

class UserInfoCallback implements HttpCallback {
	final WXEntryActivity activity;
	private final String accessToken;

	UserInfoCallback(WXEntryActivity activity, String accessToken) {
		this.activity = activity;
		this.accessToken = accessToken;
	}

	@Override
	public void onResult(Object json) {
		if (json != null) {
			JSONObject js = null;
			try {
				js = new JSONObject((String) json);
				String nickname = js.getString("nickname");
				String openID = js.getString("openid");
				String sex = js.getString("sex");
				String headimg = js.getString("headimgurl");
				Intent it = new Intent("action_weixin_login_notion");
				// setPackage limits delivery to receivers inside this app.
				it.setPackage(activity.getPackageName());
				it.putExtra("nickname", nickname);
				it.putExtra("openid", openID);
				it.putExtra("sex", sex);
				it.putExtra("headimgurl", headimg);
				it.putExtra("access_token", accessToken);
				activity.sendBroadcast(it);
				// Reached only on success. A null result leaves the activity open.
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	}
}
