/*
 * Once the downloaded audio is prepared, sends code 1004 with the activity's animation to its
 * ChatHandler, which starts the animation on the handler's thread, and then starts playback.
 */
package elvoto.activity;

import android.media.MediaPlayer;
import android.os.Message;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioDownloadListener listener;

    AudioPreparedListener(AudioDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Message msg = new Message();
        msg.what = 1004;
        msg.obj = listener.owner.activity.animDrawable;
        listener.owner.activity.msgHandler.sendMessage(msg);
        player.start();
    }
}
