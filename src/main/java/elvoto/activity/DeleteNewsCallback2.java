/*
 * On a successful delete reply (code "0") it removes this news's replies from the local chat
 * database, shows a toast, broadcasts the removal, drops the cached input for this news and closes
 * the screen. Other codes, null replies and parse errors change nothing.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class DeleteNewsCallback2 implements HttpCallback
{
	final NewsDetailActivity activity;
	
	DeleteNewsCallback2(NewsDetailActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onResult(Object result)
	{
		if (result != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				// The read has no use for its value, but a reply without "msg" throws here and
				// skips every deletion step.
				jsonObject.getString("msg");
				if (code != null && code.equals("0"))
				{
					//把消息列表中的回复消息删了
					ChatDatabase.getInstance().deleteDynmReplies(activity.newsCode);
					
					ToastUtil.showToast(activity, R.string.delete_news_suss, Toast.LENGTH_SHORT);
					activity.sendRemoveBroadcast(1);
					activity.removeInputCache(activity.newsCode);
					activity.finish();
				} else if(code.equals("2440")){
					
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
