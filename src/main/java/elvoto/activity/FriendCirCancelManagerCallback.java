/*
 * Handles the server reply to removing a member's circle manager role on the friend circle info
 * screen. It hides the loading dialog first. On code "0" it closes the privacy popup, switches its
 * manager entry back to the "set as manager" text and tag, and toasts success. Other codes toast
 * the server's "msg".
 */
package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class FriendCirCancelManagerCallback implements HttpCallback {
	final Friend_Cir_InfoActivity activity;

	FriendCirCancelManagerCallback(Friend_Cir_InfoActivity friendCirInfoActivity) {
		super();
		activity = friendCirInfoActivity;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				String code = json.getString("code");
				if (code != null && code.equals("0")) {
					// The popup is dismissed first, yet its content view is still updated, so the
					// entry reads correctly when the popup is shown again. Exceptions are only
					// printed.
					if (activity.privacyPopup.isShowing()) {
						activity.privacyPopup.dismiss();
					}
					((TextView) (activity.privacyPopup.getContentView()
							.findViewById(R.id.setfor_manager)))
							.setText(R.string.setascirclemanager);
					((TextView) (activity.privacyPopup.getContentView()
							.findViewById(R.id.setfor_manager)))
							.setTag(R.string.setascirclemanager);
					ToastUtil.showToast(activity,
							R.string.cancelcirclemanagersuss, Toast.LENGTH_SHORT);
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
