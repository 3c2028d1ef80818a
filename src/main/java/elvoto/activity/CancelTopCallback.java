/*
 * Handles the server reply to cancelling a news item's top placement: a code of "0" switches the
 * activity to circle mode for that item's circle and reloads, any other code shows the server's
 * msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class CancelTopCallback implements HttpCallback
{

	final CircleNewsActivity activity;
	private final AllNewsItem item;

	CancelTopCallback(CircleNewsActivity activity, AllNewsItem allnewsitem)
	{
		this.activity = activity;
		this.item = allnewsitem;
	}

	@Override
	public void onResult(Object result)
	{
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
					// authorName holds the circle id and title the circle name; both are set
					// before refreshData so the reload targets that circle.
					activity.circleId = item.authorName;
					activity.circleTitle = item.title;
					activity.mode = 2;
					activity.refreshData();
					activity.dismissPopup(activity.newsMenuPopup);
					ToastUtil.showToast(activity,
							activity.getString(R.string.cancel_top_success),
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
			e.printStackTrace();
		}

	}
}
