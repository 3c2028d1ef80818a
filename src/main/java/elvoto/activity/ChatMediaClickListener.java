package elvoto.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.VideoView;

import com.lorlalia.circe.net.AttachSavedListener;
import com.lorlalia.circe.net.AttachUtils;
import com.lorlalia.circe.utils.AudioUtils;
import com.lorlalia.circe.utils.VideoPlayer;

import java.io.File;
import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.TimeoutTimer;
import app.elvoto.utils.LogUtils;

/**
 * Click on a voice, video or image bubble. Voice plays the message's audio (downloading it first
 * when it is a URL not yet saved), with the bubble's speaker animation running while it plays.
 * Video plays in the chat's video view. Image opens the large-image viewer on all images of the
 * chat, starting at the clicked one.
 */
class ChatMediaClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ChatMediaClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * The message of a bubble is the tag of its msgcontent_ll view; it is looked up from the
	 * clicked view outwards. Null when none is found.
	 */
	static TimeoutTimer messageOf(View v) {
		View view = v;
		while (view != null) {
			View content = view.findViewById(R.id.msgcontent_ll);
			if (content != null && content.getTag() instanceof TimeoutTimer) {
				return (TimeoutTimer) content.getTag();
			}
			ViewParent parent = view.getParent();
			view = parent instanceof View ? (View) parent : null;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_body_voice:
			playVoice(v);
			break;
		case R.id.message_body_video:
			playVideo(v);
			break;
		case R.id.message_body_img:
			showImage(v);
			break;
		default:
			break;
		}
	}

	private void playVoice(View v) {
		TimeoutTimer msg = messageOf(v);
		if (msg == null || msg.address == null) {
			return;
		}
		LogUtils.event("AUDIO_CLICK", msg.address);
		// 上一条的动画停在第一帧
		if (activity.animDrawable != null) {
			activity.animDrawable.stop();
			activity.animDrawable.selectDrawable(0);
		}
		if (v.getBackground() instanceof AnimationDrawable) {
			activity.animDrawable = (AnimationDrawable) v.getBackground();
		}

		String path = msg.address;
		if (path.startsWith("http")) {
			File file = AttachUtils.makeDownloadFile(activity, path);
			if (!file.exists()) {
				// 下载完成后由 AudioDownloadListener 在界面线程上播放：播放器的"准备好"通知发到界面线程，
				// 这样它不会在设好监听之前就到达
				final AudioDownloadListener player = new AudioDownloadListener(this, msg);
				AttachUtils.download(path, file, new AttachSavedListener() {
					@Override
					public void onSaved(final File saved) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								player.onSaved(saved);
							}
						});
					}
				});
				return;
			}
			path = file.getAbsolutePath();
			msg.address = path;
		}

		stopPlayer();
		activity.mediaPlayer = AudioUtils.getMediaPlayer(activity, path, false,
				new VoiceCompletionListener(this));
		activity.mediaPlayer.setOnPreparedListener(new VoicePreparedListener(this));
	}

	/**
	 * Stops and releases the player that is still playing, so only one voice plays at a time.
	 */
	private void stopPlayer() {
		if (activity.mediaPlayer != null) {
			try {
				if (activity.mediaPlayer.isPlaying()) {
					activity.mediaPlayer.stop();
					activity.mediaPlayer.reset();
					activity.mediaPlayer.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void playVideo(View v) {
		TimeoutTimer msg = messageOf(v);
		if (msg == null || msg.address == null) {
			return;
		}
		LogUtils.event("VIDEO_CLICK", msg.address);
		VideoView videoView = (VideoView) activity.findViewById(R.id.chatting_video_view);
		videoView.setVisibility(View.VISIBLE);
		VideoPlayer.play(activity, videoView, msg.address);
	}

	private void showImage(View v) {
		// The full-size URL is on the view's tag (the bubble shows the _s thumbnail).
		String url = (String) v.getTag();
		if (url == null) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		int index = activity.imageUrls.indexOf(url);
		if (index >= 0) {
			for (Object path : activity.imageUrls) {
				paths.add((String) path);
			}
		} else {
			paths.add(url);
			index = 0;
		}
		Intent intent = new Intent(activity, LookLargeImageActivity.class);
		intent.putExtra("begin_show_id", index);
		intent.putExtra("imagepath", paths);
		intent.putExtra("model", 2);
		activity.startActivity(intent);
	}
}
