/*
 * Handles the reply to a personal background image upload. On code "0", the returned URL goes into
 * the header row, the session and the saved preference persion_bg_url, and the list is refreshed.
 * If the signature image file is non-empty, its path is also broadcast. Any other code shows the
 * server's msg.
 */
package elvoto.activity;

import android.content.Intent;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserNewsListItem;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class NewsListBgUploadCallback implements HttpCallback {

	private final NewsListActivity activity;

	NewsListBgUploadCallback(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		// Runs before any parsing, so it also happens for a null or unparsable reply.
		activity.showLoadingDialog(false, R.string.upload_person_imagebg);

		if (result != null) {
			try {
				final JSONObject rspObj = new JSONObject((String) result);
				final String code = rspObj.getString("code");
				if (code != null && code.equals("0")) {
					((UserNewsListItem) activity.newsList.get(0)).signUrl = rspObj.getString("data");
					UserSession.getInstance().personBgUrl = rspObj.getString("data");
					activity.saveDefaultString("persion_bg_url", UserSession.getInstance().personBgUrl);
					activity.adapter.setNewsList(activity.newsList);

					if (FileUtil.isFileNonEmpty(AppConfig.signatureImagePath)) {
						Intent intent = new Intent();
						intent.setAction("has_changed_signnature_image");
						intent.putExtra("signnature_image_url", AppConfig.signatureImagePath);
						activity.sendBroadcast(intent);
					}
				} else {
					ToastUtil.showToast(activity, rspObj.getString("msg"), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
