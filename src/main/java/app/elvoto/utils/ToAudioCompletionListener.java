/*
 * Cleans up after an outgoing voice clip finishes: it releases the player and stops the bubble
 * animation back at its first frame.
 */
package app.elvoto.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

class ToAudioCompletionListener implements MediaPlayer.OnCompletionListener {
	final ToAudioDownloadListener parent;
    private final AnimationDrawable drawable;

    ToAudioCompletionListener(ToAudioDownloadListener parent, AnimationDrawable drawable) {
        this.parent = parent;
        this.drawable = drawable;
    }

	public void onCompletion(MediaPlayer mp) {
        // The player is released here and must not be used after completion.
        mp.release();
        drawable.stop();
        drawable.selectDrawable(0); // back to the first frame
	}
	

}
