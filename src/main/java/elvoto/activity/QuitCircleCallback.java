/*
 * Handles the response to a quit request for the given circleId. It hides the loading dialog and
 * removes the matching received request as soon as a code is read. Code "0" then reloads the group
 * structure for the activity's own circleId; any other code toasts the server message.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class QuitCircleCallback implements HttpCallback {
	final CircleGroupActivity	activity;
	private final String		circleId;
	
	QuitCircleCallback(CircleGroupActivity activity, String circleId) {
		this.activity = activity;
		this.circleId = circleId;
	}
	
	@Override
	public void onResult(Object obj) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (obj == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject((String) obj);
			final String code = jsonObject.getString("code");
			activity.removeReceiveRequest(circleId);
			if (code != null && code.equals("0"))
			{
				activity.loadCircleOrgan(activity.circleId);
			}
			else
			{
				final String tag = jsonObject.getString("msg");
				ToastUtil.showToast(activity, tag, Toast.LENGTH_SHORT);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
