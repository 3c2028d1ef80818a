/*
 * Handles the reply to a pin request. On code "0" it broadcasts "cn.wec.circle.update" with the
 * circle id and name, sets isTop to "1", closes the options popup and shows a success toast. Any
 * other code shows the server's "msg". The loading dialog is closed first, even for a null reply.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class TopCircleCallback implements HttpCallback
{
	final NewsDetailActivity activity;
	private final String circleId;
	
	TopCircleCallback(NewsDetailActivity activity, String circleId)
	{
		this.activity = activity;
		this.circleId = circleId;
	}
	@Override
	public void onResult(Object result)
	{
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				if (code != null && code.equals("0"))
				{
					Intent intent = new Intent("cn.wec.circle.update");
					intent.putExtra("circleId", circleId);
					intent.putExtra("circlename", activity.circleName);
					activity.sendBroadcast(intent);
					
					// "1" marks the news as pinned; CancelTopCircleCallback sets the matching
					// value "2".
					activity.isTop = "1";
					if(activity.deleteNewsPopup.isShowing()){
						activity.deleteNewsPopup.dismiss();
					}
					ToastUtil.showToast(activity, activity.getString(R.string.top_success), Toast.LENGTH_SHORT);
				} else
				{
					String msg = jsonObject.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
