/*
 * Handles the server reply for the flower action on news detail. It hides the loading dialog, and
 * on code "0" opens the in-app web view on the URL held in "data". Other codes toast the server's
 * "msg".
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class NewsDetailFlowerCallback implements HttpCallback
{
	final NewsDetailActivity activity;
	
	NewsDetailFlowerCallback(NewsDetailActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onResult(Object result)
	{
		activity.showLoadingDialog(false, R.string.connecting);
		if(result != null){
			try
			{
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				// Both "code" and "msg" must be present. A missing field throws, and the catch
				// shows the request error toast instead.
				String msg = jsonObject.getString("msg");
				if (code != null && code.equals("0"))
				{
					String data = jsonObject.getString("data");
					String url = data;
					Intent intent = new Intent(activity,mWebview.class);
					intent.putExtra("url", url);
					intent.putExtra("model", 1);
					activity.startActivity(intent);
				}else{
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			}
			catch(Exception e){
				e.printStackTrace();
				ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
			}
		}
	}

}
