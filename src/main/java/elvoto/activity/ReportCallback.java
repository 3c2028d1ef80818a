/*
 * Handles the reply to a report request: code "0" closes the deleteConfirmPopup, the same popup
 * the delete flow uses, and confirms with a toast; other codes toast the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ReportCallback implements HttpCallback
{

	final CircleNewsActivity activity;

	ReportCallback(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object result)
	{
		// Runs first, so it happens on every outcome, including a null result that otherwise does
		// nothing.
		activity.showLoadingDialog(false, R.string.connecting);
		try
		{
			if (result != null)
			{
				JSONObject json = new JSONObject((String) result);

				String data = json.getString("code");
				if (data != null
						&& data.equals("0"))
				{
					activity.dismissPopup(activity.deleteConfirmPopup);
					ToastUtil.showToast(activity,
							R.string.report_suss, Toast.LENGTH_SHORT);
				} else
				{
					String msg = json
							.getString("msg");
					ToastUtil.showToast(activity, msg,
							Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
