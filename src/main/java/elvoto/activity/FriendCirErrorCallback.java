/*
 * Parses a server reply for Friend_Cir_InfoActivity and toasts its msg text, whatever the code is.
 */
package elvoto.activity;


import lww.qqschool.R;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class FriendCirErrorCallback implements HttpCallback {
	final Friend_Cir_InfoActivity activity;

	FriendCirErrorCallback(Friend_Cir_InfoActivity friendCirInfoActivity) {
		super();
		activity = friendCirInfoActivity;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				// The value is discarded, but a reply without code still throws here and skips the
				// toast.
				json.getString("code");
				String msg = json.getString("msg");
				ToastUtil.showToast(activity, msg, 2000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
