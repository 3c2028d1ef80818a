/*
 * Handles the server's reply to a request made from FriendInfoActivity. It parses the reply string
 * as JSON and shows a toast: the apply_has_sent text when code is "0", and the server's msg text
 * otherwise.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ApplyFriendCallback implements HttpCallback {
	final FriendInfoActivity activity;

	ApplyFriendCallback(FriendInfoActivity friendInfoActivity) {
		super();
		activity = friendInfoActivity;
	}

	@Override
	public void onResult(Object result) {
		// This runs before any check, so it happens even for a null result or a reply that fails
		// to parse.
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				String code = json.getString("code");
				if (code != null && code.equals("0")) {
					ToastUtil
						.showToast(activity, R.string.apply_has_sent, Toast.LENGTH_SHORT);
				} else {
					String msg = json.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
