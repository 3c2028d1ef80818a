/*
 * Hides the loading dialog, parses the JSON reply and only shows a toast: a fixed success string
 * for code "0", or the server's msg for any other code. Nothing else on the screen changes.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ModPhoneBindCodeCallback implements HttpCallback {
	final ModPhoneBindNextActivity activity;

	ModPhoneBindCodeCallback(ModPhoneBindNextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result == null)
			return;
		try {
			// A result that is not a String makes this cast throw, and the catch only prints the
			// trace.
			JSONObject object = new JSONObject((String) result);
			String code = object.getString("code");
			String msg = object.getString("msg");

			if (code != null && code.equals("0")) {
				// 成功
				ToastUtil.showToast(activity, activity.getString(R.string.notice_getcodesuss_activity), Toast.LENGTH_SHORT);
			} else {
				// 失败
				ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
