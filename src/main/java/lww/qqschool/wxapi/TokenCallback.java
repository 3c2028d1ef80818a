package lww.qqschool.wxapi;

import android.widget.Toast;

import org.json.JSONObject;

import lww.elvoto.net.HttpCallback;

/**
 * Step two: parses the token reply and requests the profile. A missing access_token or openid
 * throws; the failure is shown to the user and the activity is closed.
 */
class TokenCallback implements HttpCallback {
	final WXEntryActivity activity;

	TokenCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object json) {
		try {
			if (json != null) {
				JSONObject js = new JSONObject((String) json);
				String accessToken = js.getString("access_token");
				String openID = js.getString("openid");
				activity.requestUserInfo(accessToken, openID);
			} else {
				Toast.makeText(activity, "获取token失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "获取token失败", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
