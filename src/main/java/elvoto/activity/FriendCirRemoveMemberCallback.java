/*
 * Handles the server reply to removing a member from the circle. It always hides the loading
 * dialog. On code "0" it closes the privacy popup, toasts success and finishes the info screen;
 * other codes toast the server's "msg".
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class FriendCirRemoveMemberCallback implements HttpCallback {
	final Friend_Cir_InfoActivity activity;

	FriendCirRemoveMemberCallback(Friend_Cir_InfoActivity friendCirInfoActivity) {
		super();
		activity = friendCirInfoActivity;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		// A null result only hides the dialog. Malformed JSON or a missing "code" or "msg" field
		// throws inside the try and is only printed.
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				String code = json.getString("code");
				if (code != null && code.equals("0")) {
					if (activity.privacyPopup.isShowing()) {
						activity.privacyPopup.dismiss();
					}
					ToastUtil.showToast(activity,
							R.string.removeciclemembersuss, Toast.LENGTH_SHORT);
					activity.finish();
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
