/*
 * Handles the reply to a personal background image upload: on code "0" the returned URL is applied
 * to the header item, the user session and saved preferences, then the list redraws; otherwise the
 * server's msg is toasted.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ImageBgUploadCallback implements HttpCallback
{

	final CircleNewsActivity activity;

	ImageBgUploadCallback(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object result)
	{
		activity.showLoadingDialog(false, R.string.upload_person_imagebg);
		try
		{
			if (result != null)
			{
				JSONObject json = new JSONObject((String) result);

				String data = json.getString("code");
				if (data != null
						&& data.equals("0"))
				{
					activity.newsItems.get(0).baseTitle = json
							.getString("data");

					UserSession.getInstance().personBgUrl = json
							.getString("data");

					// The session field is set first because the saved value is read back from it;
					// the key persion_bg_url keeps its spelling as written.
					activity.saveDefaultString("persion_bg_url",
							UserSession.getInstance().personBgUrl);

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
