package elvoto.activity;

import android.content.Context;

import lww.qqschool.R;

import org.json.JSONObject;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

class LoginCallback implements HttpCallback
{
	final LoginActivity activity;
	
	LoginCallback(LoginActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {

				JSONObject jo = new JSONObject((String) result);
				String code = jo.getString("code");
				if (code != null && code.equals("0")) {
					// Login info is saved before the data check below, so it stays saved even if
					// that check throws.
					activity.saveLoginInfo(jo);
					String strTmp = jo.getString("data");					
					jo = new JSONObject(strTmp);
					// throws when the login data carries no user id
					jo.getString("user_id");
					
					// Earlier screens are finished before the main tabs open.
					LoginActivity.finishAll();
					activity.openActivity(MainTabActivity.class);
			
				} else {
					String msg = jo.getString("msg");
					ToastUtil.showToast((Context) activity, msg, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
