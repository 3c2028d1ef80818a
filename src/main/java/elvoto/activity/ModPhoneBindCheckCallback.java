/*
 * Handles the reply to the phone-binding check. It hides the loading dialog and parses the JSON
 * text. On code "0" it closes this screen and opens ModPhoneBindNextActivity; any other code shows
 * the server's msg as a toast.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ModPhoneBindCheckCallback implements HttpCallback {
	final ModPhoneBindActivity activity;

	ModPhoneBindCheckCallback(ModPhoneBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result == null)
			return;
		try {
			JSONObject object = new JSONObject((String) result);
			// getString throws when a key is absent, so the reply must carry msg even on success;
			// otherwise the catch only prints the trace and nothing navigates.
			String code = object.getString("code");
			String msg = object.getString("msg");

			if (code != null && code.equals("0")) {
				activity.finish();
				activity.openActivity(ModPhoneBindNextActivity.class);
			} else {
				ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
