/*
 * Handles the reply to a praise toggle: on code "0" it reads the praise state, count and praiser
 * list from the nested data object and copies them onto every list entry whose content matches the
 * praised item, then redraws; other codes toast the server's msg.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.PraiseItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class PraiseCallback implements HttpCallback
{

	final CircleNewsActivity activity;
	private final AllNewsItem item;

	PraiseCallback(CircleNewsActivity activity, AllNewsItem allnewsitem)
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
					// data is a JSON string inside the reply, so it is parsed a second time;
					// zan_list is likewise parsed again as an array.
					String dataJson = json.getString("data");

					JSONObject dataJObject = new JSONObject(dataJson);

					int has_zan = dataJObject.getInt("has_zan");
					int zan_num = dataJObject.getInt("zan_num");
					String zan_list = dataJObject.getString("zan_list");

					JSONArray jsonArray = new JSONArray(zan_list);

					// Matching is by content, and the loop does not stop at the first hit, so
					// duplicate entries are all updated.
					for (int i = 0; i < activity.newsItems.size(); i++)
					{
						if (activity.newsItems.get(i)
								.content
								.equals(item.content))
						{
							activity.newsItems.get(i).hotLevel = zan_num;
							activity.newsItems.get(i).rank = has_zan;

							// The list is cleared and rebuilt, e.g. a zan_list of two objects
							// leaves exactly two PraiseItems built from user_id, nick_name and
							// avatar.
							activity.newsItems.get(i).praiseList
									.clear();
							for (int j = 0; j < jsonArray.length(); j++)
							{
								activity.newsItems
										.get(i)
										.praiseList
										.add(new PraiseItem(
												jsonArray.getJSONObject(
														j)
														.getString(
																"user_id"),
												jsonArray.getJSONObject(
														j)
														.getString(
																"nick_name"),
												jsonArray.getJSONObject(
														j)
														.getString(
																"avatar")));

							}

						}

					}

					activity.newsAdapter.setItems(activity.newsItems);
					return;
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
