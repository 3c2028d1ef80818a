/*
 * Appends one page of users from the reply's "data" array: to the received list for noticeType 1,
 * to the not-received list for any other type. A non-"0" code sets hasMore to false and shows
 * either the loaded-finish text (code "2440") or the server's message. For any non-null reply that
 * parses, onLoadFinished and switchTab then run, so the current tab is redrawn with the longer
 * list.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.NoticeItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadNoticesCallback implements HttpCallback
{
	final NewsDetailActivity activity;
	private final int noticeType;
	
	LoadNoticesCallback(NewsDetailActivity activity, int noticeType)
	{
		this.activity = activity;
		this.noticeType = noticeType;
	}
	
	@Override
	public void onResult(Object result)
	{
		// loadingFooter is cleared before anything else, so it is reset even for a null reply or a
		// parse failure.
		activity.loadingFooter = false;
		try
		{
			if (result != null)
			{
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				if (code != null && code.equals("0"))
				{
					
					if (noticeType == 1)
					{
						String replyList = jsonObject.getString("data");
						JSONArray replays = new JSONArray(replyList);
						// Items are appended without clearing, unlike the full reload, so each
						// page adds to the entries already there.
						for (int i = 0; i < replays.length(); i++)
						{
							activity.hasReceiveList.add(new NoticeItem(replays.getJSONObject(i).getString("avatar"), replays.getJSONObject(i).getString("nick_name"), replays.getJSONObject(i)
									.getString("reply_time"), replays.getJSONObject(i).getString("user_id"), replays.getJSONObject(i).getString("is_friend")));
						}
					} else
					{
						String unReplyList = jsonObject.getString("data");
						JSONArray unReplays = new JSONArray(unReplyList);
						for (int i = 0; i < unReplays.length(); i++)
						{
							activity.noReceiveList.add(new NoticeItem(unReplays.getJSONObject(i).getString("avatar"), unReplays.getJSONObject(i).getString("nick_name"), null, unReplays
									.getJSONObject(i).getString("user_id"), unReplays.getJSONObject(i).getString("is_friend")));
						}
					}
				} else
				{
					activity.hasMore = false;
					// 加载完毕
					if (code.equals("2440"))
					{
						String msg = activity.getResources().getString(R.string.loaded_finish);
						ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
					} else
					{
						String msg = jsonObject.getString("msg");
						ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
					}
				}
				// These run for success and for non-"0" codes alike, but are skipped when the
				// reply is null or fails to parse.
				activity.onLoadFinished();
				activity.switchTab(activity.currentTab);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
