/*
 * Runs once an outgoing voice clip is saved locally. It posts the bubble's animation drawable to
 * the chat handler as message 1004, then builds a player for the file and starts it.
 * ToAudioCompletionListener is attached to stop the animation when playback ends.
 */
package app.elvoto.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import com.lorlalia.circe.net.AttachSavedListener;
import com.lorlalia.circe.utils.AudioUtils;

import java.io.File;

class ToAudioDownloadListener implements AttachSavedListener {
	final ToAudioClickListener parent;
    private final AnimationDrawable background;
    private final Handler handler;
    private final Context context;

    ToAudioDownloadListener(ToAudioClickListener parent, AnimationDrawable background,Handler hand,Context context) {
        this.parent = parent;
        this.background = background;
        this.handler = hand;
        this.context = context;
    }

    public void onSaved(File file) {
    	
        LogUtils.event("AUDIO_DOWNLOADED", file.getAbsolutePath());
     // 在handler的handleMessage方法中处理传递过来的消息, Message
        Message message = new Message();
        // The drawable travels in obj, so the handler and the completion listener work on the same
        // instance.
        message.what = 1004;
        message.obj = background;
        handler.sendMessage(message);
        
        
	    AudioUtils.getMediaPlayer(context, file.getAbsolutePath(),
	    		false,new ToAudioCompletionListener(this, background)).start();
    }

}
