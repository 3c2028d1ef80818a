/*
 * Handles a reply whose data field holds a URL. After hiding the loading dialog, code "0" starts
 * mWebview with that URL under "url" and 1 under "model"; other codes show the server's msg. Any
 * exception while parsing or starting the screen shows a fixed error toast instead.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class MyAppOpenUrlCallback implements HttpCallback {
	final MyAppActivity activity;
	
	MyAppOpenUrlCallback(MyAppActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		try {
			JSONObject object = new JSONObject((String) result);
			String code = object.getString("code");

			if (code.equals("0")) {
				String url = object.getString("data");

				Intent intent = new Intent(activity, mWebview.class);
				intent.putExtra("url", url);
				intent.putExtra("model", 1);
				activity.startActivity(intent);
			} else
			{
				String msg = object.getString("msg");
				ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
			}

		} catch (Exception e) {

			e.printStackTrace();
			ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
		}
		
	}
}
