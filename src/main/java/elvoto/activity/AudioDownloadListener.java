/*
 * Runs once a voice attachment has been saved to a file. It stores the local path on the message,
 * stops and frees any player the activity is still playing, and builds a new player for the file.
 * That player gets AudioCompletionListener and AudioPreparedListener, which start the animation
 * and playback once it is ready.
 */
package elvoto.activity;

import com.lorlalia.circe.net.AttachSavedListener;
import com.lorlalia.circe.utils.AudioUtils;

import app.elvoto.utils.LogUtils;
import lww.elvoto.datamodel.TimeoutTimer;

import java.io.File;

class AudioDownloadListener implements AttachSavedListener {
    final ChatMediaClickListener owner;
    private final TimeoutTimer audioMessage;

    AudioDownloadListener(ChatMediaClickListener owner, TimeoutTimer audioMessage) {
        this.owner = owner;
        this.audioMessage = audioMessage;
    }

    @Override
    public void onSaved(File file) {
        LogUtils.info("AUDIO_DOWNLOADED", file.getAbsolutePath());
        audioMessage.address = file.getAbsolutePath();
        if (owner.activity.mediaPlayer != null) {
            try {
                // Only a player that is currently playing is stopped, reset and released before
                // the field is overwritten.
                if (owner.activity.mediaPlayer.isPlaying()) {
                    owner.activity.mediaPlayer.stop();
                    owner.activity.mediaPlayer.reset();
                    owner.activity.mediaPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        owner.activity.mediaPlayer = AudioUtils.getMediaPlayer(owner.activity, file.getAbsolutePath(), false, new AudioCompletionListener(this));
        owner.activity.mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this));
    }
}
