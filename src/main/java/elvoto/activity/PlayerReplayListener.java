package elvoto.activity;

import android.media.MediaPlayer;

/**
 * Rewinds the beep when it has played, so the next scan can play it again.
 */
class PlayerReplayListener implements MediaPlayer.OnCompletionListener {
	final CaptureActivity activity;

	PlayerReplayListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
