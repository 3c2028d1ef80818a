/*
 * Handles the response to a direct join. On code "0" it marks circleInfo as joined, switches the
 * action button to the go-into-circle text and confirms with a toast; other codes toast the server
 * message. Null results and parse errors change nothing on screen.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class JoinCircleCallback implements HttpCallback
{
	final CircleIntroActivity	activity;
	
	JoinCircleCallback(CircleIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object result) {
		if (result == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject((String) result);
			final String code = jsonObject.getString("code");
			if (code != null && code.equals("0"))
			{
				activity.circleInfo.isInCircle = "1";
				activity.actionButton.setText(R.string.go_into_circle);
				ToastUtil.showToast(activity, R.string.join_circle_suss,
				        Toast.LENGTH_SHORT);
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
