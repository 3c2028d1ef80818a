/*
 * Inflates chat bubble views for text, image, video and voice messages, with one builder per type
 * for each direction, plus avatar tiles for room members. Every bubble builder fills the optional
 * nickname and sets the default icon; the image, video and voice builders also attach a click
 * handler, which plays or shows the media. The "From" image and voice builders fetch remote media
 * through AttachUtils into a local file. The "To" builders use the url as a local path or hand it
 * straight to the player. Audio playback goes through AudioUtils and video through VideoPlayer.
 */
package com.lorlalia.circe.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlalia.circe.data.Chatter;
import com.lorlalia.circe.net.AttachSavedListener;
import com.lorlalia.circe.net.AttachUtils;

import java.io.File;

import lww.qqschool.R;
import app.elvoto.utils.LogUtils;

public class ChatUIUtils {
	/**
	 * Downloads the image into a file chosen by AttachUtils.makeDownloadFile, toasts that file's
	 * path, and shows the file; the ImageView points at the local file rather than the url.
	 */
	public static View makeChatFromImageView(final Activity activity,final String url,String nickname,String from){
    	View contentView =LayoutInflater.from(activity).inflate(R.layout.ui_chatting_from_message_image, null);
		ImageButton btnIcon = (ImageButton) contentView.findViewById(R.id.message_icon_ibtn);
		ImageView imgMessageImg = (ImageView) contentView.findViewById(R.id.message_body_img);
		TextView nicknameTxt =(TextView)contentView.findViewById(R.id.from_nickname_txt);
		// The null check allows layouts that have no nickname TextView; the same check recurs in
		// every builder below.
		if(nicknameTxt != null){
			nicknameTxt.setText(nickname);
		}
		btnIcon.setImageResource(R.drawable.icon);
		LogUtils.debug("AUDIO_CLICK", url);
		File file = AttachUtils.makeDownloadFile(activity, url);
		ApplicationUtils.toast(activity, file.getAbsolutePath(), 2000);

		AttachUtils.download(url, file);
		imgMessageImg.setImageURI(Uri.fromFile(file));
		return contentView;
    }
	
	/**
	 * Builds an incoming text bubble; nothing in it reacts to clicks.
	 */
	public static View makeChatFromTextView(final Context context,String text,String nickname,String from){
		View contentView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_from_message_text, null);
		
		
		ImageButton btnIcon =(ImageButton) contentView.findViewById(R.id.message_icon_ibtn);
		TextView textMessageText = (TextView) contentView.findViewById(R.id.message_body_txt);
		TextView ntext =(TextView)contentView.findViewById(R.id.from_nickname_txt);
		
		if(ntext != null){
			ntext.setText(nickname);
		}
		btnIcon.setImageResource(R.drawable.icon);
		// The text passes through SmileyUtils so that bracketed smiley tags render as images.
		textMessageText.setText(SmileyUtils.smiley(context, text));
		return contentView;
	}
	
	public static View makeChatFromVideoView(final Activity activity,final String url,String nickname,String from){
		View contentView =LayoutInflater.from(activity).inflate(R.layout.ui_chatting_from_message_video, null);
		final ImageButton btnIcon = (ImageButton) contentView.findViewById(R.id.message_icon_ibtn);
		ImageView imgMessageImg = (ImageView) contentView.findViewById(R.id.message_body_img);
		TextView nicknameTxt =(TextView)contentView.findViewById(R.id.from_nickname_txt);
		if(nicknameTxt != null){
			nicknameTxt.setText(nickname);
		}
		btnIcon.setImageResource(R.drawable.icon);
		// The video plays in the shared chatting_video_view, looked up from the activity, so the
		// activity's layout must contain that view; VideoPlayer hides it again on completion.
		imgMessageImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.debug("VIDEO_CLICK", url);
				VideoView videoView = (VideoView)activity.findViewById(R.id.chatting_video_view);
				videoView.setVisibility(View.VISIBLE);
				VideoPlayer.play(activity,videoView, url);
			}
		});
		return contentView;
	}


	/**
	 * Builds an incoming voice bubble; nothing is downloaded until the image is clicked.
	 */
	public static View makeChatFromVoiceView(final Context context,final String url,String nickname,String from){
		View contentView =LayoutInflater.from(context).inflate(R.layout.ui_chatting_from_message_voice, null);
		ImageButton btnIcon = (ImageButton) contentView.findViewById(R.id.message_icon_ibtn);
		ImageView imgMessageImg = (ImageView) contentView.findViewById(R.id.message_body_img);
		TextView nicknameTxt =(TextView)contentView.findViewById(R.id.from_nickname_txt);
		if(nicknameTxt != null){
			nicknameTxt.setText(nickname);
		}
		btnIcon.setImageResource(R.drawable.icon);
		imgMessageImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.debug("AUDIO_CLICK", url);
				// Each click builds the target file and starts a fresh download; playback begins
				// only in onSaved, once AttachUtils reports the file as saved.
				File file = AttachUtils.makeDownloadFile(context, url);
				ApplicationUtils.toast(context, file.getAbsolutePath(), 2000);
				AttachUtils.download(url,file,new AttachSavedListener() {
					@Override
					public void onSaved(File file) {
						LogUtils.debug("AUDIO_DOWNLOADED",file.getAbsolutePath());
						// vibrate is false, and the listener releases the player after playback.
						// getMediaPlayer has already prepared the player, so start can follow
						// directly.
						AudioUtils.getMediaPlayer(context, file.getAbsolutePath(), false,
                                new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mediaPlayer.release();
                                    }
                                }).start();
					}
				});
			}
		});
		return contentView;
	}
	
	
	  /**
	   * Builds an outgoing image bubble; a click only toasts the url.
	   */
	  public static View makeChatToImageView(final Context context,final String url,final String nickname,final  String from){
	    	View contentView =LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_image, null);
	    	ImageButton btnIcon = (ImageButton) contentView.findViewById(R.id.message_icon_ibtn);
			ImageView imgMessageImg = (ImageView) contentView.findViewById(R.id.message_body_img);
			TextView nicknameTxt =(TextView)contentView.findViewById(R.id.from_nickname_txt);
			if(nicknameTxt != null){
				nicknameTxt.setText(nickname);
			}
			btnIcon.setImageResource(R.drawable.icon);
			imgMessageImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApplicationUtils.toast(context, url, 2000);
				}
			});
			// Here url is treated as a local file path, not a remote address.
			imgMessageImg.setImageURI(Uri.fromFile(new File(url)));
			return contentView;
          }
			
           /**
            * Same as the incoming text builder but inflates the outgoing layout.
            */
           public static View makeChatToTextView(Context context,String text,String nickname,String from){
		   View contentView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_text, null);

           ImageButton btnIcon =(ImageButton) contentView.findViewById(R.id.message_icon_ibtn);
	       TextView textMessageText = (TextView) contentView.findViewById(R.id.message_body_txt);
	       TextView ntext =(TextView)contentView.findViewById(R.id.from_nickname_txt);
	
		   if(ntext != null){
		       ntext.setText(nickname);
		   }
		   btnIcon.setImageResource(R.drawable.icon);
		   textMessageText.setText(SmileyUtils.smiley(context, text));

		return contentView;
    }


	/**
	 * Unlike the incoming video builder, this one takes the VideoView from the caller instead of
	 * looking it up in an activity.
	 */
	public static View makeChatToVideoView(final Context context,final VideoView videoView,final String url,String nickname,String from){
		View contentView =LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_video, null);
		ImageButton btnIcon = (ImageButton) contentView.findViewById(R.id.message_icon_ibtn);
		ImageView imgMessageImg = (ImageView) contentView.findViewById(R.id.message_body_img);
		TextView nicknameTxt =(TextView)contentView.findViewById(R.id.from_nickname_txt);
		if(nicknameTxt != null){
			nicknameTxt.setText(nickname);
		}
		btnIcon.setImageResource(R.drawable.icon);
		imgMessageImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationUtils.toast(context, url, 2000);
				// The view is made visible before play because VideoPlayer sets it to GONE when
				// playback finishes.
				videoView.setVisibility(View.VISIBLE);
				VideoPlayer.play(context, videoView, url);

			}
		});
		return contentView;
	}

	/**
	 * Builds an outgoing voice bubble that plays the url directly on click, with no download step.
	 */
	public static View makeChatToVoiceView(final  Context context,final String url,String nickname,String from){
		View contentView =LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_voice, null);

		ImageButton btnIcon = (ImageButton) contentView.findViewById(R.id.message_icon_ibtn);
		ImageView imgMessageImg = (ImageView) contentView.findViewById(R.id.message_body_img);
		TextView nicknameTxt =(TextView)contentView.findViewById(R.id.from_nickname_txt);
		if(nicknameTxt != null){
			nicknameTxt.setText(nickname);
		}
		btnIcon.setImageResource(R.drawable.icon);
		imgMessageImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationUtils.toast(context, url, 2000);
				// The url goes straight to setDataSource, so it may be a local path or a network
				// address; each click creates a new player, which is released on completion.
				AudioUtils.getMediaPlayer(context, url, false,
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();
                            }
                        }).start();
			}
		});
		return contentView;
	}

    /**
     * Builds a fixed-size avatar tile for a room member; with a null file only the avatar
     * background shows.
     */
    public static View makeRoomChatterView(final Context context,final Chatter chatter,File file){
        ImageView img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // Sizes and margins here are raw pixels: an 87 by 87 tile with a 15 pixel gap on its
        // right.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(87, 87);
        layoutParams.setMargins(0, 0, 15, 0);
        img.setLayoutParams(layoutParams);
        if(file != null){
            img.setImageURI(Uri.fromFile(file));
        }
        img.setBackgroundResource(R.drawable.avatar_bg);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toasts the member as nickname:id, so nickname Ann with id 42 shows "Ann:42".
                ApplicationUtils.toast(context, chatter.getNickname()+":"+chatter.getId() ,2000);
            }
        });
        return img;
    }

}
