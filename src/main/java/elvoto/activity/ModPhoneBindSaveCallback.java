/*
 * Hides the loading dialog, then handles the save reply. On code "0" it stores the user name given
 * to the constructor as "user_name" in the default preferences and in the UserSession singleton,
 * then closes this screen and opens MySettingActivity. Other codes show the server's msg.
 */
package elvoto.activity;

import android.content.SharedPreferences;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ModPhoneBindSaveCallback implements HttpCallback {
	final ModPhoneBindNextActivity activity;
	private final String userName;

	ModPhoneBindSaveCallback(ModPhoneBindNextActivity activity, String name) {
		this.activity = activity;
		this.userName = name;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);

		if (result == null)
			return;
		try {
			JSONObject object = new JSONObject((String) result);
			String code = object.getString("code");
			String msg = object.getString("msg");

			if (code != null && code.equals("0")) {
				// 成功
				ToastUtil.showToast(activity, activity.getString(R.string.notic_modphonesuss_activity), Toast.LENGTH_SHORT);

				// The preferences and the in-memory session are both written so that later reads
				// from either give the same name. commit writes synchronously, before the screen
				// changes.
				SharedPreferences.Editor editor = activity.getDefaultPrefs().edit();
				editor.putString("user_name", userName);
				editor.commit();
				UserSession.getInstance().userName = userName;
				
				activity.finish();
				activity.openActivity(MySettingActivity.class);
			}else{
				ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
