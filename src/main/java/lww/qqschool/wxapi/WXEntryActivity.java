/*
 * Receives WeChat SDK callbacks and runs the sign-in chain. onResp takes the auth code from a
 * login response and calls requestAccessToken; TokenCallback then calls requestUserInfo;
 * UserInfoCallback broadcasts the profile and finishes this activity. Both requests go through
 * HttpRequestTask to App.wxApiUrl. The api handle created in onCreate is reused by onNewIntent.
 */
package lww.qqschool.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	private void requestAccessToken(String code) {
		String wxUrl = App.wxApiUrl + "/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
		new HttpRequestTask(this, null, false, false, new TokenCallback(this), null).execute(wxUrl);
	}

	final void requestUserInfo(String accessToken, String openID) {
		String wxUrl = App.wxApiUrl + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openID;
		new HttpRequestTask(this, null, false, false, new UserInfoCallback(this, accessToken), null).execute(wxUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type falls to the default branch and is ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		String code = null;
		// type 1 is the response to a SendAuth login request
		if (resp.getType() == 1) {
			code = ((SendAuth.Resp) resp).code;
		}
		// Only a successful login response starts the token request, and its toast is
		// login_session instead of errcode_success. Cancel, deny and other codes only show a toast
		// and leave the activity open.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			if (resp.getType() == 1) {
				requestAccessToken(code);
				result = R.string.login_session;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

	}

}
