/*
 * Handles code 1111, a failed request from HotNewsActivity: it shows the request-error toast and,
 * when pageParams exists, ends the refresh indicator and calls onLoadFinished so the list leaves
 * its loading state.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.elvoto.utils.ToastUtil;

import lww.qqschool.R;

class HotNewsHandler extends Handler {
	final HotNewsActivity activity;
	
	HotNewsHandler(HotNewsActivity activity) {
		this.activity = activity;
		
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {

		// request failed
		case 1111:
			ToastUtil.showToast(activity, R.string.requrlexception, Toast.LENGTH_SHORT);
			// Without pageParams, only the toast is shown.
			if (activity.pageParams != null) {
				activity.pageParams.setRefreshing(false);
				activity.onLoadFinished();
			}
			break;

		
		}
		super.handleMessage(msg);
	}
}
