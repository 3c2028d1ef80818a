/*
 * Handles the reply to a report request: after calling showLoadingDialog with false, code "0"
 * closes the activity's delete popup and shows the report-success toast, other codes show the
 * server's msg, and parse errors are only printed.
 */
package elvoto.activity;

import android.widget.Toast;

import app.elvoto.utils.ToastUtil;
import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class AllNewsReportCallback implements HttpCallback {
	final AllNewsActivity activity;

	AllNewsReportCallback(AllNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object result)
	{
		activity.showLoadingDialog(false, R.string.connecting);
		JSONObject resultObj;
		if (result != null)
		{
			try
			{
				resultObj = new JSONObject((String) result);
				final String code = resultObj.getString("code");
				if (code != null && code.equals("0"))
				{
					activity.dismissPopup(activity.deletePopup);
					ToastUtil.showToast(activity, R.string.report_suss,
							Toast.LENGTH_SHORT);
				} else
				{
					String msg = resultObj.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}

			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
