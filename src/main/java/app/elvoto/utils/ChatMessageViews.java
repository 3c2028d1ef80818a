/*
 * Builds one row view per chat message, with a from and a to variant for each of image, text,
 * voice and video, and each variant inflates its own layout. Every builder fills the same header:
 * the nickname, the avatar, whose name is turned into a full URL and loaded through ImageLoader,
 * and the send time formatted by TimeFormatUtil. The body then differs: text goes through
 * FaceConversionUtil, images are fetched to a local file and shown from it, and voice shows its
 * length in seconds. Image, voice and video bodies get a click listener from this package that
 * opens, plays or shows the media.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalia.circe.net.AttachUtils;
import com.lorlalia.circe.utils.AudioUtils;

import java.io.File;

import lww.qqschool.R;

/**
 * Holds only static builders. Each call inflates a new row with a null parent and returns it
 * unattached, for the caller to add to its list.
 */
public class ChatMessageViews {

	/**
	 * 创建传入图片消息视图
	 * */
	public static View fromImageMessage(Activity context, 
			String imageurl,String from_nickname,String from_icon,long sendTime) {
		// Takes an Activity because FromImageClickListener starts an activity from it.
		View rowView = LayoutInflater.from(context).inflate(
				R.layout.ui_chatting_from_message_image, null);
		
		ImageView iv_message_icon = (ImageView) rowView.findViewById(R.id.message_icon_ibtn);
		ImageView iv_message_body = (ImageView) rowView.findViewById(R.id.message_body_img);
		TextView nickname_from_message_txt = (TextView) rowView.findViewById(R.id.from_nickname_txt);
		
		// From variants set the nickname only when one is given, so a null leaves the layout's own
		// text. The view check allows layouts that have no nickname field.
		if(nickname_from_message_txt!=null&&from_nickname!=null){
			nickname_from_message_txt.setText(from_nickname);
		}
		if(from_icon!=null){
			// A bare name gets the base URL and the "mid_" prefix, so "a.png" becomes imageBaseUrl
			// + "mid_a.png". Names that already start with http are used as they are.
			if(!from_icon.startsWith("http")){
				from_icon = AppConfig.imageBaseUrl+"mid_"+from_icon;
			}
			// The tag holds the resolved URL, not the raw name, so code that reads it sees the
			// same address that was loaded.
			iv_message_icon.setTag(from_icon);
			ImageLoader.getInstance().displayImage(from_icon,iv_message_icon,R.drawable.user60_60,null);
		}
		// Some layouts may lack the date view, so it is checked before sendTime is formatted.
		TextView txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
		if(txt_datetime!=null){
			txt_datetime.setText(TimeFormatUtil.formatDateTime(sendTime));
		}
		
		LogUtils.event("AUDIO_CLICK", imageurl);
		// AttachUtils maps the URL to a local file. The body is pointed at that file's URI right
		// after download returns, while the click listener still receives the remote URL.
		File imagefile = AttachUtils.makeDownloadFile(context, imageurl);
		AttachUtils.download(imageurl,imagefile);
		Uri imageUri = Uri.fromFile(imagefile);
		iv_message_body.setImageURI(imageUri);
		
		FromImageClickListener clickListener = new FromImageClickListener(imageurl, context);
		iv_message_body.setOnClickListener(clickListener);
		
		return rowView;
	}
	
	/**
	 * 传入文字消息
	 * */
	public static View fromTextMessage(
			Context context, 
			String content, 
			String from_nickname, 
			String from_icon, 
			long sendTime) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_from_message_text,null);
		ImageView iv_message_icon = (ImageView) rowView.findViewById(R.id.message_icon_ibtn);
		TextView tv_message_body = (TextView) rowView.findViewById(R.id.message_body_txt);
		TextView nickname_from_message_txt = (TextView) rowView.findViewById(R.id.from_nickname_txt);

		if(nickname_from_message_txt!=null&&from_nickname!=null){
			nickname_from_message_txt.setText(from_nickname);
		}
		
		if(from_icon!=null){
			if(!from_icon.startsWith("http")){
				from_icon = AppConfig.imageBaseUrl+"mid_"+from_icon;
			}
			iv_message_icon.setTag(from_icon);
			ImageLoader.getInstance().displayImage(from_icon,iv_message_icon,R.drawable.user60_60,null);
		}
		
		TextView txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
		if(txt_datetime!=null){
			txt_datetime.setText(TimeFormatUtil.formatDateTime(sendTime));
		}
		
		// The raw content is not shown directly; FaceConversionUtil converts its expressions
		// first, and the result is set on the body.
		tv_message_body.setText(FaceConversionUtil.getInstance().convertExpressions(context,content,1));
		
		return rowView;
	}
	
	
	/**
	 * 传入语音消息
	 * */
	public static View fromVoiceMessage(Context context, String audiourl,String from_nickname,String from_icon,long sendTime,Handler handler) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_from_message_voice, null);
		ImageView iv_message_icon = (ImageView) rowView.findViewById(R.id.message_icon_ibtn);
		ImageView iv_message_body = (ImageView) rowView.findViewById(R.id.message_body_img);
		
		TextView tv_message_body = (TextView) rowView.findViewById(R.id.timelong);
		// The float cast avoids integer division. The value is divided by 1000 and rounded to
		// whole seconds, so 3400 shows as 3'' and 2600 also shows as 3''.
		float dimen = (float) AudioUtils.getDuration(audiourl) / 1000;
		tv_message_body.setText(Math.round(dimen)+ "''");
		TextView nickname_from_message_txt = (TextView) rowView.findViewById(R.id.from_nickname_txt);
		if(nickname_from_message_txt!=null&&from_nickname!=null){
			nickname_from_message_txt.setText(from_nickname);
		}
		if(from_icon!=null){
			if(!from_icon.startsWith("http")){
				from_icon = AppConfig.imageBaseUrl+"mid_"+from_icon;
			}
			iv_message_icon.setTag(from_icon);
			ImageLoader.getInstance().displayImage(from_icon,iv_message_icon,R.drawable.user60_60,null);
		}
		
		TextView txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
		if(txt_datetime!=null){
			txt_datetime.setText(TimeFormatUtil.formatDateTime(sendTime));
		}
		
		// The handler is passed on so that, once the clip is saved, the row's animation drawable
		// can be posted to it under code 1004.
		FromAudioClickListener clickListener = new FromAudioClickListener(audiourl,context,handler);
		iv_message_body.setOnClickListener(clickListener);
		return rowView;
	}
	
	

	
	/**
	 * Matches fromImageMessage but uses the to layout and ToImageClickListener. The nickname is
	 * set here even when it is null.
	 */
	public static View toImageMessage(Activity context, String imageurl
			,String from_nickname
			,String from_icon
			,long sendTime) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_image, null);
		
		ImageView iv_message_icon = (ImageView) rowView.findViewById(R.id.message_icon_ibtn);
		ImageView iv_message_body = (ImageView) rowView.findViewById(R.id.message_body_img);
		TextView nickname_from_message_txt = (TextView) rowView.findViewById(R.id.from_nickname_txt);
		
		if(nickname_from_message_txt!=null){
			nickname_from_message_txt.setText(from_nickname);
		}
		
		if(from_icon!=null){
			if(!from_icon.startsWith("http")){
				from_icon = AppConfig.imageBaseUrl+"mid_"+from_icon;
			}

			iv_message_icon.setTag(from_icon);
			ImageLoader.getInstance().displayImage(from_icon,iv_message_icon,R.drawable.user60_60,null);
		}
		
		TextView txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
		if(txt_datetime!=null){
			txt_datetime.setText(TimeFormatUtil.formatDateTime(sendTime));
		}
		
		File imagefile = AttachUtils.makeDownloadFile(context, imageurl);
		AttachUtils.download(imageurl, imagefile);
		Uri imageUri = Uri.fromFile(imagefile);
		iv_message_body.setImageURI(imageUri);
		
		ToImageClickListener clickListener = new ToImageClickListener(imageurl, context);
		iv_message_body.setOnClickListener(clickListener);
		return rowView;
	}
	

	/**
	 * Same as fromTextMessage on the to layout, except that the nickname is set even when it is
	 * null.
	 */
	public static View toTextMessage(Context context
			,String content
			,String from_nickname
			,String from_icon
			,long sendTime
			) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_text, null);
		ImageView iv_message_icon = (ImageView) rowView.findViewById(R.id.message_icon_ibtn);
		TextView tv_message_body = (TextView) rowView.findViewById(R.id.message_body_txt);
		TextView nickname_from_message_txt = (TextView) rowView.findViewById(R.id.from_nickname_txt);
		if(nickname_from_message_txt!=null){
			nickname_from_message_txt.setText(from_nickname);
		}
		
		TextView txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
		if(txt_datetime!=null){
			txt_datetime.setText(TimeFormatUtil.formatDateTime(sendTime));
		}
		
		if(from_icon!=null){
			if(!from_icon.startsWith("http")){
				from_icon = AppConfig.imageBaseUrl+"mid_"+from_icon;
			}
			iv_message_icon.setTag(from_icon);
			ImageLoader.getInstance().displayImage(from_icon,iv_message_icon,R.drawable.user60_60,null);
		}
		tv_message_body.setText(FaceConversionUtil.getInstance().convertExpressions(context,content,1));
		
		return rowView;
	}
	
	/**
	 * Same as fromVoiceMessage on the to layout, using ToAudioClickListener. The nickname is set
	 * even when it is null.
	 */
	public static View toVoiceMessage(Context context, String audiourl
			,String from_nickname
			,String from_icon
			,long sendTime
			,Handler handler) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_voice, null);
		ImageView iv_message_icon = (ImageView) rowView.findViewById(R.id.message_icon_ibtn);
		ImageView iv_message_body = (ImageView) rowView.findViewById(R.id.message_body_img);
		
		TextView tv_message_body = (TextView) rowView.findViewById(R.id.timelong);
		float dimen = (float) AudioUtils.getDuration(audiourl) / 1000;
		tv_message_body.setText(Math.round(dimen)+ "''");
		TextView nickname_from_message_txt = (TextView) rowView.findViewById(R.id.from_nickname_txt);
		if(nickname_from_message_txt!=null){
			nickname_from_message_txt.setText(from_nickname);
		}
		if(from_icon!=null){
			if(!from_icon.startsWith("http")){
				from_icon = AppConfig.imageBaseUrl+"mid_"+from_icon;
			}
			
			iv_message_icon.setTag(from_icon);
			ImageLoader.getInstance().displayImage(from_icon,iv_message_icon,R.drawable.user60_60,null);
		}
		
		
		TextView txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
		if(txt_datetime!=null){
			txt_datetime.setText(TimeFormatUtil.formatDateTime(sendTime));
		}
		
		ToAudioClickListener clickListener = new
				ToAudioClickListener(audiourl,
						context,handler);
		iv_message_body.setOnClickListener(clickListener);
		return rowView;
	}
	
	/**
	 * Video rows get no preview in the body. The click listener looks up chatting_video_view in
	 * this activity, so the activity's layout must contain that view.
	 */
	public static View fromVideoMessage(Activity context, String videourl,String from_nickname,String from_icon,long sendTime) {
		 View rowView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_from_message_video, null);
		ImageView iv_message_icon = (ImageView) rowView.findViewById(R.id.message_icon_ibtn);
		ImageView iv_message_body = (ImageView) rowView.findViewById(R.id.message_body_img);
		TextView nickname_from_message_txt = (TextView) rowView.findViewById(R.id.from_nickname_txt);
		if(nickname_from_message_txt!=null&&from_nickname!=null){
			nickname_from_message_txt.setText(from_nickname);
		}
		if(from_icon!=null){
			if(!from_icon.startsWith("http")){
				from_icon = AppConfig.imageBaseUrl+"mid_"+from_icon;
			}
			iv_message_icon.setTag(from_icon);
			ImageLoader.getInstance().displayImage(from_icon,iv_message_icon,R.drawable.user60_60,null);
		}
		TextView txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
		if(txt_datetime!=null){
			txt_datetime.setText(TimeFormatUtil.formatDateTime(sendTime));
		}
		FromVideoClickListener clickListener = new FromVideoClickListener(videourl, context);
		iv_message_body.setOnClickListener(clickListener);
		
		return rowView;
	}
	
	/**
	 * Mirrors fromVideoMessage on the to layout and sets the nickname even when it is null.
	 */
	public static View toVideoMessage(Activity context, String videourl
			,String from_nickname
			,String from_icon
			,long sendTime) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.ui_chatting_to_message_video, null);
		
		ImageView iv_message_icon = (ImageView) rowView.findViewById(R.id.message_icon_ibtn);
		ImageView iv_message_body = (ImageView) rowView.findViewById(R.id.message_body_img);
		TextView nickname_from_message_txt = (TextView) rowView.findViewById(R.id.from_nickname_txt);
		
		if(nickname_from_message_txt!=null){
			nickname_from_message_txt.setText(from_nickname);
		}
		
		if(from_icon!=null){
			if(!from_icon.startsWith("http")){
				from_icon = AppConfig.imageBaseUrl+"mid_"+from_icon;
			}

			iv_message_icon.setTag(from_icon);
			ImageLoader.getInstance().displayImage(from_icon,iv_message_icon,R.drawable.user60_60,null);
		}
		
		TextView txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
		if(txt_datetime!=null){
			txt_datetime.setText(TimeFormatUtil.formatDateTime(sendTime));
		}
		ToVideoClickListener clickListener = new ToVideoClickListener(videourl, context);
		iv_message_body.setOnClickListener(clickListener);
		
		
		return rowView;
	}
	 
}
