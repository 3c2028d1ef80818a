/*
 * When the player is ready, sends code 1004 to the ChatHandler to start the activity's voice
 * animation, then starts playback at once.
 */
package elvoto.activity;

import android.media.MediaPlayer;
import android.os.Message;

class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
    final ChatMediaClickListener owner;

    VoicePreparedListener(ChatMediaClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Message msg = new Message();
        msg.what = 1004;
        msg.obj = owner.activity.animDrawable;
        owner.activity.msgHandler.sendMessage(msg);
        player.start();
    }
}
