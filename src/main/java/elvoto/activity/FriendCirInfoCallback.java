/*
 * Handles the reply that loads a circle's details. On code "0" it registers the activity as
 * refresh listener, sets the right button and passes the data string to showCircleInfo. Otherwise
 * it toasts msg and closes the activity.
 */
package elvoto.activity;


import lww.qqschool.R;

import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class FriendCirInfoCallback implements HttpCallback {
	final Friend_Cir_InfoActivity activity;

	FriendCirInfoCallback(Friend_Cir_InfoActivity friendCirInfoActivity) {
		super();
		activity = friendCirInfoActivity;
	}

	@Override
	public void onResult(Object result) {
		// This ends the refresh state first, so it runs even for a null or unparsable reply.
		activity.finishRefresh();
		if (result != null) {
			try {
				JSONObject json = new JSONObject((String) result);
				String code = json.getString("code");
				String msg = json.getString("msg");
				if (code.equals("0")) {

					activity.refreshScrollView.setOnRefreshListener(activity);
					activity.setRightButton(R.drawable.threepoint, true,
							activity);

					// Old views are removed only when requestCount is 0; otherwise they stay in
					// place when showCircleInfo runs.
					if (activity.requestCount == 0) {
						activity.newsListLayout.removeAllViews();
					}
					activity.showCircleInfo(json.getString("data"));
				} else {

					ToastUtil.showToast(activity, msg, 2000);
					activity.finish();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
