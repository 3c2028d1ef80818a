/*
 * Handles the reply to confirming receipt of a notice from NewsDetailActivity, first hiding the
 * loading dialog. On code 0 the tapped view becomes a disabled, grey has_receive label, and an
 * update_notice_state broadcast carrying news_id tells other receivers about the change. Other
 * codes show the server's msg as a toast.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.net.HttpCallback;

import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class ReceiveNoticeCallback implements HttpCallback {
	final NewsDetailActivity activity;
	private final View view;
	private final String newsId;

	ReceiveNoticeCallback(NewsDetailActivity activity,View view, String newsId){
		this.activity = activity;
		this.view = view;
		this.newsId = newsId;
	}

	@Override
	public void onResult(Object result) {
		activity.showLoadingDialog(false, R.string.connecting);
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				String code = jsonObject.getString("code");
				// msg is read before the code check, so a reply without it throws and is only
				// logged, even when code is 0.
				String msg = jsonObject.getString("msg");
				if (code != null && code.equals("0")) {
					view.setBackgroundResource(R.drawable.has_receive_bg);
					((TextView)view).setText(R.string.has_receive);
					((TextView)view).setTextColor(activity.getResources().getColor(R.color.tag_textcolor_gray_light));
					view.setEnabled(false);
					Intent intent = new Intent("update_notice_state");
					intent.putExtra("news_id",newsId);
					activity.sendBroadcast(intent);
				} else {
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
