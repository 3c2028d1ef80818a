package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;

import org.json.JSONObject;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

class ForgotPasswordCallback implements HttpCallback
{
	private final String mobile;
	
	final LoginActivity activity;
	
	ForgotPasswordCallback(LoginActivity activity_,String mobile_) {
		activity = activity_;
		mobile = mobile_;
	}
	
	@Override
	public void onResult(Object result) {
		// The loading dialog is hidden first, so it closes even on a null or unparsable reply.
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject jo = new JSONObject((String) result);
				String code = jo.getString("code");
				// Codes "0" and "2411" both open the reset screen with the number. Any other code
				// shows the server's msg.
				if (code != null
						&& (code.equals("0") || code.equals("2411"))) {
					Intent it = new Intent(activity,
							RegisterActivity.class);
					it.putExtra("mobile", mobile);
					it.putExtra("type", 2);
					it.putExtra("title", activity.getString(R.string.forgotpwd));
					activity.startActivity(it);

				} else {
					String msg = jo.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
