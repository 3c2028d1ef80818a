/*
 * Click handler that opens VideoRecorderActivity for a result with request code 19800, so the
 * activity's result handling must match that code. Any exception while launching is printed and
 * the click has no further effect.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import com.lorlalia.circe.activity.VideoRecorderActivity;
import com.lorlalia.circe.utils.ApplicationUtils;

class VideoRecordListener implements View.OnClickListener {

	final GroupChatActivity activity;

	VideoRecordListener(GroupChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			intent.setClass(activity, VideoRecorderActivity.class);
			ApplicationUtils.startActivityForResult(activity, intent,
					19800);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
