/*
 * Handles the server reply to accepting a circle invite shown in NewCircleActivity, first hiding
 * the loading dialog. On code 0 it turns the tapped TextView into a disabled label with a
 * transparent background, sets the SysMsgData status to 1, deletes the stored invite for that user
 * and circle, and refreshes the activity's list. Code 2480 also deletes the stored invite but only
 * toasts the server's msg, and any other code just toasts msg.
 */
package elvoto.activity;

import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.SysMsgData;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ApplyAgreeCallback implements HttpCallback {
	final NewCircleActivity activity;
	private final TextView view;
	private final SysMsgData item;

	ApplyAgreeCallback(NewCircleActivity activity,TextView s1,SysMsgData item1){
		this.activity = activity;
		this.view = s1;
		this.item = item1;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				if (code != null && code.equals("0")) {
					view.setText(activity.getString(R.string.hasagree));
					view.setEnabled(false);
					item.status = 1;
					view.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
					view.setTextColor(activity.getResources().getColor(R.color.main_bar_text));
					ChatDatabase.getInstance().deleteCircleMemberInvite(item.userId,item.circleId);
					activity.refreshList();
				}else if(code.equals("2480")){
					ChatDatabase.getInstance().deleteCircleMemberInvite(item.userId,item.circleId);
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(activity,msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
