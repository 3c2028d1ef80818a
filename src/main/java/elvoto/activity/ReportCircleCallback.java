/*
 * Handles the response to a circle report. After hiding the loading dialog, a code of "0" opens a
 * dialog titled with the report string and showing the server message, with a confirm button that
 * only dismisses it.
 */
package elvoto.activity;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.AlertDialogBuilder;

import org.json.JSONObject;

import android.util.Log;

class ReportCircleCallback implements HttpCallback {
	final CircleIntroActivity	activity;
	
	ReportCircleCallback(CircleIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object result) {
		// Any exception, including a missing field, is logged.
		try {
			activity.showLoadingDialog(false, R.string.connecting);
			if (result != null)
			{
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				String tag = jsonObject.getString("msg");
				final String data = jsonObject.getString("data");
				if (code.equals("0"))
				{
					AlertDialogBuilder builder = new AlertDialogBuilder(
					        activity, false, true, 2);
					builder.setTitle(activity.getString(R.string.jubao));
					builder.setMessage(tag);
					builder.setPositiveButton(activity.getString(R.string.confirm),
					        new DismissDialogListener(this));
					builder.create().show();
					// reportEnabled is cleared only on success; other codes leave it unchanged, so
					// the report can be sent again.
					activity.reportEnabled = false;
				}
			}
		}
		catch (Exception e) {
			Log.e("ReportCircleCallback", "report response failed", e);
		}
	}
}
