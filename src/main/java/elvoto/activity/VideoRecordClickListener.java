/*
 * Launches VideoRecorderActivity for a result with request code 19800, so the returned result can
 * be told apart by that code. Launch failures are only logged.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import com.lorlalia.circe.activity.VideoRecorderActivity;
import com.lorlalia.circe.utils.ApplicationUtils;

class VideoRecordClickListener implements View.OnClickListener {
    final ChatActivity activity;

    VideoRecordClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent videoIun = new Intent();
            videoIun.setClass(activity, VideoRecorderActivity.class);
            ApplicationUtils.startActivityForResult(activity, videoIun, 19800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
