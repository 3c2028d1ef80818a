/*
 * Plays an incoming video in the chat screen's shared video view when the bubble is clicked.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.view.View;
import android.widget.VideoView;

import com.lorlalia.circe.utils.VideoPlayer;

import lww.qqschool.R;

class FromVideoClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String path;

    FromVideoClickListener(String path,Activity activity) {
        this.path = path;
        this.activity = activity;
    }

    public void onClick(View view) {
        String videoPath = path;
        LogUtils.event("VIDEO_CLICK",videoPath);
        // The view is found in the activity, not in the row, so the activity's layout must hold
        // chatting_video_view. It is made visible before VideoPlayer plays the path.
        VideoView videoView = (VideoView)activity.findViewById(R.id.chatting_video_view);
        videoView.setVisibility(View.VISIBLE);
        VideoPlayer.play(activity,videoView, videoPath);
    }
}
