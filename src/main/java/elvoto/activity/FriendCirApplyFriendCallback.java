/*
 * Handles the reply to a friend request. The loading dialog is hidden first. Code "0" closes the
 * privacy popup if it is showing and toasts that the request was sent; any other code toasts the
 * server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import app.elvoto.utils.ToastUtil;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class FriendCirApplyFriendCallback implements HttpCallback {

	final Friend_Cir_InfoActivity activity;
	
	FriendCirApplyFriendCallback(Friend_Cir_InfoActivity activity){
		this.activity=activity;
	}
	@Override
	public void onResult(Object result) {
		// Called with false before the null check, so it also runs when the result is null.
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject object = new JSONObject((String) result);
				String code = object.getString("code");
				if (code != null && code.equals("0")) {
					if(activity.privacyPopup.isShowing())
						activity.privacyPopup.dismiss();
					ToastUtil.showToast(activity, R.string.apply_has_sent, Toast.LENGTH_SHORT);
				} else {
					String msg = object.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
