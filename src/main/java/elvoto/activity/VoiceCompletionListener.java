/*
 * Runs when playback for a ChatMediaClickListener ends: it releases the player, stops the voice
 * animation and resets it to its first frame.
 */
package elvoto.activity;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final ChatMediaClickListener owner;

    VoiceCompletionListener(ChatMediaClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        owner.activity.animDrawable.stop();
        owner.activity.animDrawable.selectDrawable(0);
    }
}
