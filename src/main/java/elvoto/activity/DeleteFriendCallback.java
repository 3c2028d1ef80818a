/*
 * Handles the reply to a delete request. On code "0" it removes the local friend and chat data,
 * updates the status text and button, sends a broadcast and closes the activity with a result.
 * Otherwise it toasts the server's msg. Parse and cast failures are caught and only printed.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;

import lww.elvoto.net.HttpCallback;
import lww.elvoto.db.ChatDatabase;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class DeleteFriendCallback implements HttpCallback {
	final FriendInfoActivity activity;
	private final TextView statusText;
	private final ImageButton deleteButton;

	DeleteFriendCallback(FriendInfoActivity friendInfoActivity,
			TextView _statusText, ImageButton _deleteButton) {
		super();
		activity = friendInfoActivity;
		statusText = _statusText;
		deleteButton = _deleteButton;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				String code = json.getString("code");
				// getString throws for a missing key rather than returning null, so a reply
				// without code lands in the catch.
				if (code != null && code.equals("0")) {
					ChatDatabase.getInstance().deleteFriend(activity.userId);
					ChatDatabase.getInstance().deleteChatDialog(
							activity.userId, "1");
					// 0 is the value of Toast.LENGTH_SHORT.
					ToastUtil.showToast(activity, R.string.delete_friend_suss,
							0);
					activity.friendStatus = 2;
					statusText.setText(R.string.add_friend);
					deleteButton.setVisibility(View.GONE);
					Intent broadcastIntent = new Intent(
							"clear.del.friend");
					broadcastIntent.putExtra("user_id", activity.userId);
					activity.sendBroadcast(broadcastIntent);
					Intent resultIntent = new Intent();
					resultIntent.putExtra("del_friend", "del_friend");
					// setResult must come before finish for the caller to receive RESULT_OK with
					// the del_friend extra.
					activity.setResult(Activity.RESULT_OK, resultIntent);
					// The chat draft kept under this user id goes too.
					activity.removeInputCache(activity.userId);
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
