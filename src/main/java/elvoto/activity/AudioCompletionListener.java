/*
 * Runs when playback started by AudioDownloadListener ends: it releases the finished player, stops
 * the activity's voice animation and rewinds it to its first frame.
 */
package elvoto.activity;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioDownloadListener listener;

    AudioCompletionListener(AudioDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        listener.owner.activity.animDrawable.stop();
        listener.owner.activity.animDrawable.selectDrawable(0);
    }
}
