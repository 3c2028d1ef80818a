/*
 * Handles the server reply to deleting a news item. After calling showLoadingDialog with false, it
 * parses the JSON string. On code "0" it removes the item from the activity's list, re-sets the
 * adapter, deletes stored replies for the news id, closes the delete popup and shows a success
 * toast; any other code shows the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import app.elvoto.utils.ToastUtil;
import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpCallback;

import org.json.JSONObject;

class AllNewsDeleteCallback implements HttpCallback {
	final AllNewsActivity activity;

	private final AllNewsItem newsItem;

	private final String newsId;

	AllNewsDeleteCallback(AllNewsActivity activity, AllNewsItem item, String newsId)
	{
		this.activity = activity;

		newsItem = item;
		this.newsId = newsId;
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
					activity.newsItems.remove(newsItem);
					activity.newsAdapter.setItems(activity.newsItems);
					ChatDatabase.getInstance().deleteDynmReplies(newsId);
					activity.dismissPopup(activity.deletePopup);
					ToastUtil.showToast(activity, R.string.delete_news_suss,
							Toast.LENGTH_SHORT);
				} else
				{
					String msg = resultObj.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception e)
			{
				// A non-string result, bad JSON or a missing code or msg key ends here with
				// nothing shown to the user.
				e.printStackTrace();
			}
		}
	}
}
