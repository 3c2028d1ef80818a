package elvoto.activity;

import android.widget.Toast;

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
					// Login info is saved only after the data check below passes.
					String strTmp = jo.getString("data");					
					JSONObject data = new JSONObject(strTmp);
					// throws when the login data carries no user id
					data.getString("user_id");
					activity.saveLoginInfo(jo);
					
					// Earlier screens are finished before the main tabs open.
					LoginActivity.finishAll();
					activity.openActivity(MainTabActivity.class);
			
				} else {
					String msg = jo.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
			}
		}
	}

}
