package elvoto.activity;

import org.json.JSONObject;

import lww.elvoto.net.HttpCallback;

class QqLoginCallback implements HttpCallback
{
	private final String openId;
	private final String token;
	final LoginActivity activity;
	
	QqLoginCallback(LoginActivity activity_,String openId_, String token_) {
		activity = activity_;
		openId = openId_;
		token = token_;
	}
	
	/**
	 * Parses the QQ profile reply and logs in only when ret is "0". A missing field throws, is
	 * caught and printed, and no login happens.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onResult(Object result) {
		try {
			if (result != null) {
				JSONObject jo = new JSONObject((String) result);
				String ret = jo.getString("ret");
				if (ret != null && ret.equals("0")) {
					String nick = jo.getString("nickname");
					String gender = jo.getString("gender");
					// Only this exact gender string maps to "1"; any other value maps to "2".
					if (gender != null && gender.equals("男")) {
						gender = "1";
					} else {
						gender = "2";
					}

					String figureurl = jo.getString("figureurl_qq_1");
					activity.loginWithOauth(nick, gender, figureurl, openId, token, "2");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
