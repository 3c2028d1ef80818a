/*
 * Handles the reply to setting a news item on top: a code of "0" makes that item's circle current,
 * switches to mode 2, reloads and closes the news menu popup; other codes toast the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class SetTopCallback implements HttpCallback
{

	final CircleNewsActivity activity;
	private final AllNewsItem item;

	SetTopCallback(CircleNewsActivity activity, AllNewsItem allnewsitem)
	{
		this.activity = activity;
		this.item = allnewsitem;
	}

	@Override
	public void onResult(Object result)
	{
		activity.showLoadingDialog(false, R.string.connecting);
		ArrayList<AllNewsItem> tempList = new ArrayList();
		ArrayList<AllNewsItem> newList = new ArrayList();
		try
		{
			if (result != null)
			{
				JSONObject json = new JSONObject((String) result);

				String data = json.getString("code");
				if (data != null
						&& data.equals("0"))
				{
					// authorName carries the circle id here, as in the cancel-top reply; assigning
					// it before refreshData makes the reload fetch that circle.
					activity.circleId = item.authorName;
					activity.circleTitle = item.title;
					activity.mode = 2;
					activity.refreshData();
					activity.dismissPopup(activity.newsMenuPopup);
					ToastUtil.showToast(activity,
							activity.getString(R.string.top_success),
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
			// Parse errors are only printed; the user sees no message.
			e.printStackTrace();
		}

	}
}
