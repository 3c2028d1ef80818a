package elvoto.activity;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

/**
 * Answer of Chat/CheckCanTalk for the open chat (circle_id and the partner's user_id): code "0"
 * means the two may talk and the input bar is shown; any other code hides the bar and toasts the
 * server's msg. No answer (null) leaves the bar as it is.
 */
class BottomBarVisibilityCallback implements HttpCallback {
	final ChatActivity activity;

	BottomBarVisibilityCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) result);
			String code = json.getString("code");
			View bottomBar = activity.findViewById(R.id.im_buttom_bar_ll);
			if ("0".equals(code)) {
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				bottomBar.setVisibility(View.GONE);
				String msg = json.optString("msg", "");
				if (msg.length() > 0) {
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
