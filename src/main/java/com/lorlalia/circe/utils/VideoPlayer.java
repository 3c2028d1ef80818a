/*
 * Starts playing a URI in a given VideoView, attaching fresh media controls on each call, and
 * hides the view once playback completes; callers make the view visible beforehand.
 */
package com.lorlalia.circe.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayer {
	
	public static void play(final Context context,final VideoView videoView,String url){
		Uri uri = Uri.parse(url);
		videoView.setMediaController(new MediaController(context));
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.setVisibility(View.GONE);
			}});
		videoView.start();
	}
}
