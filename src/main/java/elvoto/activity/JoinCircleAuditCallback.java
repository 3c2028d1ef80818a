/*
 * Handles the response to a join request that may need approval. Code "0" marks the circle as
 * joined, relabels the action button and toasts success; code "2427" shows only the
 * waiting-for-approval toast. Both codes dismiss the input popup if it is showing, while other
 * codes toast the server message.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class JoinCircleAuditCallback implements HttpCallback
{
	final CircleIntroActivity	activity;
	
	JoinCircleAuditCallback(CircleIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		// A null result only hides the loading dialog, leaving the input popup open.
		if (result == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject((String) result);
			final String code = jsonObject.getString("code");
			// 2427: the join request is waiting for approval
			if (code != null
			        && (code.equals("0") || code.equals("2427")))
			{
				// circlePermission may be empty or non-numeric; a parse failure does not stop
				// the toast or dismiss.
				try {
					Integer.parseInt(activity.circleInfo.permission);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (code.equals("0"))
				{
					activity.circleInfo.isInCircle = "1";
					activity.actionButton.setText("进入圈子");
					ToastUtil.showToast(activity, R.string.join_circle_suss,
					        Toast.LENGTH_SHORT);
				}
				if (code.equals("2427"))
					ToastUtil.showToast(activity,
					        R.string.joincircle_waitaudit, Toast.LENGTH_SHORT);
				// Dismissed only on the two accepted codes, so after an error the popup stays open
				// for another attempt.
				if (activity.inputPopup.isShowing())
					activity.inputPopup.dismiss();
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
