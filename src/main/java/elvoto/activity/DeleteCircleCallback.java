/*
 * Handles the response to deleting one circle request: it hides the loading dialog, toasts the
 * server message on a non-zero code, and removes the received request for circleId whether or not
 * the server reported success.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class DeleteCircleCallback implements HttpCallback {
	final CircleGroupActivity	activity;
	private final String		circleId;
	
	DeleteCircleCallback(CircleGroupActivity activity, String circleId) {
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
			if (code == null || !code.equals("0"))
			{
				final String tag = jsonObject.getString("msg");
				ToastUtil.showToast(activity, tag, Toast.LENGTH_SHORT);
			}
			activity.removeReceiveRequest(circleId);
			return;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
