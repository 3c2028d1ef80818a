/*
 * Hides the loading dialog, then handles the reply for this item. On code "0" it broadcasts the
 * item's circle id as "circleid" on "cn.wec.circle.quit" and passes the item to removeItem; other
 * codes show the server's msg. A null result does nothing beyond hiding the dialog.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.circledataItem;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class MyCirclesQuitCallback implements HttpCallback {
	final MyCirclesListActivity activity;
	private final circledataItem item;
	
	MyCirclesQuitCallback(MyCirclesListActivity activity, circledataItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onResult(Object result) {
		
		activity.showLoadingDialog(false, R.string.connecting);
		try {

			if (result != null) {
				JSONObject object = new JSONObject((String) result);
				String code = object.getString("code");
				if (code != null && code.equals("0")) {
					Intent intent = new Intent("cn.wec.circle.quit");
					intent.putExtra("circleid", item.circleId);
					activity.sendBroadcast(intent);

					activity.removeItem(item);
				} else {
					String msg = object.getString("msg");
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}
	
}
