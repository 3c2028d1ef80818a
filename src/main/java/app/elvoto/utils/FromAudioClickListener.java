/*
 * Plays an incoming voice message when its bubble is clicked. It maps the clip URL to a local file
 * and downloads it, and FromAudioDownloadListener starts playback once the file is saved.
 */
package app.elvoto.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.lorlalia.circe.net.AttachUtils;

import java.io.File;

class FromAudioClickListener implements View.OnClickListener {
    private final Context context;
    private final String path;
    private final Handler handler;

    FromAudioClickListener(String path,Context context,Handler hand) {
        this.path = path;
        this.context = context;
        this.handler = hand;
    }

    public void onClick(View view) {
        ImageView imageView = (ImageView) view;
        // The clicked view must be an ImageView whose background is an AnimationDrawable, or these
        // casts throw.
        AnimationDrawable back = (AnimationDrawable) imageView.getBackground();
        String audioPath = path;
        LogUtils.event("AUDIO_CLICK",audioPath);
        File audioFile = AttachUtils.makeDownloadFile(context, audioPath);
        AttachUtils.download(audioPath,audioFile,new FromAudioDownloadListener(this,back,handler,context));
    }
}
