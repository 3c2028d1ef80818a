/*
 * Shows the outcome of a report request from NewsDetailActivity after hiding the loading dialog.
 * Code 0 shows the report_suss string as a toast, and any other code shows the server's msg. Null
 * results and parse errors show nothing.
 */
package elvoto.activity;

import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ReportCallback2 implements HttpCallback {
	final NewsDetailActivity activity;

	ReportCallback2(NewsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				if (code != null && code.equals("0")) {
					ToastUtil.showToast(activity, R.string.report_suss, Toast.LENGTH_SHORT);
				} else {
					String msg = jsonObject.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
