/*
 * Handles the reply to a circle background upload: on code "0" the URL returned in data replaces
 * the header item's background and the list redraws; otherwise the server's msg is toasted.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CircleBgUploadCallback implements HttpCallback
{

	final CircleNewsActivity activity;

	CircleBgUploadCallback(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object result)
	{
		activity.showLoadingDialog(false, R.string.upload_circle_imagebg);
		try
		{
			if (result != null)
			{
				JSONObject json = new JSONObject((String) result);

				String data = json.getString("code");
				if (data != null
						&& data.equals("0"))
				{
					// Index 0 is the header entry, whose baseTitle holds the background URL, so
					// newsItems must not be empty here.
					activity.newsItems.get(0).baseTitle = json
							.getString("data");
					activity.newsAdapter.setItems(activity.newsItems);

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
			ToastUtil.showToast(activity, R.string.requrlexception,
					Toast.LENGTH_SHORT);
		}

	}
}
