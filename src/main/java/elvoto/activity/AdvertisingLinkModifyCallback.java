/*
 * Reports the outcome of a link change to AdvertisingLinkActivity by toast: code "0" shows the
 * modifysuss string and any other code shows the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class AdvertisingLinkModifyCallback implements HttpCallback
{

	final AdvertisingLinkActivity activity;

	AdvertisingLinkModifyCallback(AdvertisingLinkActivity advertisinglinkactivity)
	{
		this.activity = advertisinglinkactivity;
	}

	@Override
	public void onResult(Object result)
	{
		try
		{
			if (result != null)
			{
				JSONObject json = new JSONObject((String) result);

				String data = json.getString("code");
				if (data != null
						&& data.equals("0"))
				{
					ToastUtil.showToast(activity,
							activity.getString(R.string.modifysuss),
							Toast.LENGTH_SHORT);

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
			// A null result, a parse failure or a missing code or msg key ends with no toast at
			// all, only a printed trace.
			e.printStackTrace();
		}
	}
}
