/*
 * Handles the reply to a praise request. After calling showLoadingDialog with false, on code "0"
 * it parses the nested data string for has_zan, zan_num and zan_list. It writes these into the
 * matching list items and re-sets the adapter; other codes show the server's msg, and parse errors
 * are only printed.
 */
package elvoto.activity;

import android.widget.Toast;

import app.elvoto.utils.ToastUtil;
import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class AllNewsPraiseCallback implements HttpCallback {
	final AllNewsActivity activity;

	private final AllNewsItem newsItem;

	AllNewsPraiseCallback(AllNewsActivity activity,
			AllNewsItem item)
	{
		this.activity = activity;

		newsItem = item;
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
					String data = resultObj.getString("data");
					JSONObject dataObj = new JSONObject(data);
					int rank = dataObj.getInt("has_zan");
					int praiseCount = dataObj.getInt("zan_num");
					String praises = dataObj.getString("zan_list");
					JSONArray praiseArray = new JSONArray(praises);
					for (int i = 0; i < activity.newsItems.size(); i++)
					{
						// Items are matched by content text, not identity, so every post whose
						// text equals the praised one gets the new rank, count and praise list.
						if (((AllNewsItem) activity.newsItems.get(i)).content.equals(newsItem.content))
						{
							((AllNewsItem) activity.newsItems.get(i)).hotLevel = praiseCount;
							((AllNewsItem) activity.newsItems.get(i)).rank = rank;
							((AllNewsItem) activity.newsItems.get(i)).praiseList.clear();
							// praiseList is cleared and rebuilt from zan_list, so it mirrors the
							// server; e.g. two array entries give two PraiseItem objects built
							// from user_id, nick_name and avatar.
							for (int j = 0; j < praiseArray.length(); j++)
							{
								((AllNewsItem) activity.newsItems.get(i)).praiseList.add(new PraiseItem(
										praiseArray.getJSONObject(j).getString(
												"user_id"), praiseArray
												.getJSONObject(j).getString(
														"nick_name"),
										praiseArray.getJSONObject(j).getString(
												"avatar")));
							}
						}
					}
					activity.newsAdapter.setItems(activity.newsItems);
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
