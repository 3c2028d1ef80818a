/*
 * Handles the reply to deleting a news item: on code "0" the item leaves the in-memory list, the
 * adapter redraws, locally stored replies for that news id are deleted and the confirm popup
 * closes; any other code toasts the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class DeleteNewsCallback implements HttpCallback
{

	final CircleNewsActivity activity;
	private final AllNewsItem item;
	private final String newsId;

	DeleteNewsCallback(CircleNewsActivity activity, AllNewsItem allnewsitem,
			String s)
	{
		this.activity = activity;
		this.item = allnewsitem;
		this.newsId = s;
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
					// The list is changed before setItems so the redraw no longer shows the
					// deleted item.
					activity.newsItems.remove(item);
					activity.newsAdapter.setItems(activity.newsItems);

					ChatDatabase.getInstance().deleteDynmReplies(
							newsId);
					activity.dismissPopup(activity.deleteConfirmPopup);
					ToastUtil.showToast(activity,
							R.string.delete_news_suss, Toast.LENGTH_SHORT);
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
			// A malformed reply only prints a stack trace; no toast is shown.
			e.printStackTrace();
		}

	}
}
