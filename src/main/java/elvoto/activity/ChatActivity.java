/*
 * Runs a one-to-one chat screen with a single peer, optionally inside a circle, and can switch to
 * another peer without being recreated. onCreate calls initViews, which reads both identities from
 * the intent extras, starts the first history page load, restores the peer's draft, asks the
 * server whether chatting is allowed and registers a broadcast receiver. Outgoing text, voice,
 * image and video go through SessionEngine.sendMessage. createMessageItem wraps each returned
 * MESSAGE in a TimeoutTimer item, and appendMessageView records the item in chatMessages and
 * imageUrls and adds its bubble to chatBody. msgHandler is shared by item timers, the recorder and
 * the HTTP check, and drafts are stored per peer user id.
 */
package elvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.net.SessionEngine;
import com.lorlalia.circe.utils.ApplicationUtils;
import com.lorlalia.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.TimeoutTimer;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.BaseTextView;
import lww.elvoto.view.MyButton;
import lww.elvoto.view.ResizeLayout;
import lww.elvoto.view.mImageView;

import app.elvoto.utils.AppConfig;
import app.elvoto.utils.AudioRecorder;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.TimeFormatUtil;
import app.elvoto.utils.ToastUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnClickListener for the title buttons, send, copy, reply bar and resend actions, and
 * OnRefreshListener2 for the pull-to-refresh scroll view, where only pulling down does any work.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener2 {
    ScrollView scrollView;
    LinearLayout chatBody;
    PullToRefreshScrollView refreshView;

	PopupWindow picPopup;
	PopupWindow menuPopup;
	private PopupWindow resendPopup;

    /**
     * Holds TimeoutTimer items, with index 0 the oldest loaded item because history pages are
     * prepended and new sends are appended.
     */
    ArrayList chatMessages;
	/**
	 * Addresses of image messages, inserted at the same end as their item in chatMessages so their
	 * order follows the conversation; openConversation clears it.
	 */
	ArrayList imageUrls;
	ImageView voiceTipView;

	Handler handler;
	AudioRecorder recorder;
	MediaPlayer mediaPlayer;
	private MessageReceiver messageReceiver;

	View faceLayout;

	ResizeLayout resizeLayout;

	/**
	 * Time of the last accepted record start, used by startRecording to ignore presses that come
	 * within 500 ms of it.
	 */
	long lastClickTime;
	String audioPath;
	Button voiceButton;
	AnimationDrawable animDrawable;

	private VideoView videoView;
	private int retryCount=0;

	String otherChatId = "";

    String myChatId = "";

    String otherUserId ;
	String otherAvatar;
	String nickName;

	String myAvatar;
	String myNickName;

	String circleId;
	String circleName;

	/**
	 * History page counter; openConversation resets it to 1 before reloading.
	 */
	int pageIndex = 1;
	int pageSize = 10;

	private boolean autoScroll = true;
	private Timer recordTimer;
	private TimerTask recordTimerTask;

	boolean loadingFlag=true;
	private final int shortDelayMs = 1000;
	/**
	 * 60 000 ms, the delay before ChatRefreshTimerTask runs on a recording that has not been
	 * stopped.
	 */
	private final int recordLimitMs = 60*1000;

	/**
	 * These listeners get this activity so they can reach its fields and methods.
	 */
	View.OnLongClickListener longClickListener = new ChatLongClickListener(this);
	View.OnClickListener playClickListener = new ChatMediaClickListener(this);
	View.OnClickListener iconClickListener = new ContactClickListener(this);

	/**
	 * A single handler passed to every message item, to the recorder and to the can-talk request,
	 * so their callbacks all reach the same ChatHandler.
	 */
	Handler msgHandler= new ChatHandler(this);

	/**
	 * Copies a MESSAGE into a TimeoutTimer item, with type 0 rendered as an outgoing bubble and
	 * type 1 as an incoming one. The message id must parse as a long or a NumberFormatException is
	 * thrown, and name holds the reparsed value, so an id of "007" becomes "7". For audio
	 * attachments, flag holds the duration in whole seconds, rounded and never below 1: 2600 ms
	 * gives 2.6 and then 3, while 400 ms gives 0.4 and then 1.
	 */
	TimeoutTimer createMessageItem(MESSAGE msg,
			int type) {
		TimeoutTimer msgItem = new TimeoutTimer();
		msgItem.content = UserSession.getInstance().userId;
		msgItem.url = otherUserId;
		msgItem.startTime = Long.parseLong(msg.getId());
		msgItem.name = String.valueOf(Long.parseLong(msg.getId()));
		msgItem.count = type;
		// Only outgoing items are reset to retry state 0, which appendMessageView reads to choose
		// between the spinner and the failure icon.
		if (msgItem.count == 0) {
			msgItem.retryCount = 0;
		}
		msgItem.remark = msg.getBody();
		msgItem.status = msg.getTo_avatar();
		msgItem.type = msg.getTo_nickname();
		msgItem.version = msg.getCircle_id();
		msgItem.extra = msg.getCircle_name();

		if (msg.getAttach() != null) {
			msgItem.note = msg.getAttach().getType();
			msgItem.address = msg.getAttach().getBody();
			if (msg.getAttach().getType().equals("audio")) {
				float seconds = com.lorlalia.circe.utils.AudioUtils.getDuration(msg
						.getAttach().getBody()) / 1000.0F;
				if (seconds < 1)
					msgItem.flag = 1;
				else
					msgItem.flag = Math.round(seconds);
			}
		}
		msgItem.setHandler(msgHandler);
		return msgItem;

	}

	/**
	 * Switches the screen to the sender of the message shown in the reply bar.
	 */
	private void openConversation(MESSAGE msgItem) {
		findViewById(R.id.otherone_rl).setVisibility(View.GONE);

		// The current draft is saved under the old peer id before otherUserId is replaced; doing
		// this later would file the text under the new peer.
		EditText draftEdt = (EditText) findViewById(R.id.edittext);
		String draftValue = draftEdt.getText().toString();
		if (otherUserId != null && otherUserId.length() > 0) {
			if (draftValue.length() > 0) {
				saveInputCache(otherUserId, draftValue);
			} else {
				removeInputCache(otherUserId);
			}
		}
		draftEdt.setText("");

		// Both lists and all bubble views are cleared so the new peer's history is not mixed with
		// the old one.
		imageUrls.clear();

		otherUserId = new FROM(msgItem.getFrom()).getUid();
		App.extraInfo = otherUserId;
		otherChatId = otherUserId + "@session001";
		otherAvatar = msgItem.getAvatar();
		nickName = msgItem.getNickname();

		circleId = msgItem.getCircle_id();
		circleName = msgItem.getCircle_name();

		setTitleText(nickName);

		pageIndex = 1;
		chatMessages.clear();
		chatBody.removeAllViews();
		// The load and the draft restore run only after the peer fields are reassigned, because
		// both key off otherUserId and circleId.
		new MessageLoadTask(this,pageSize,true).execute(new Void[0]);
		restoreDraft(otherUserId);
		checkCanTalk();

		ChatDatabase.getInstance().markDialogRead(otherUserId, circleId);
	}

	/**
	 * Each item is prepended, so the last element ends up on top. A list ordered newest first,
	 * such as C, B, A, therefore displays as A, B, C from top to bottom.
	 */
	void addMessages(ArrayList msgs, boolean showBottom) {
		for (Iterator iterator = msgs.iterator(); iterator
				.hasNext();) {
			TimeoutTimer msg = (TimeoutTimer) iterator.next();
			appendMessageView(msg, false, false, false);
		}
		if (showBottom) {
			scrollView.post(new ChatScrollToEndRunnable(ChatActivity.this));
		}
	}

	/**
	 * Inflates one bubble for the item and adds it to chatBody, at the bottom when appendToEnd is
	 * set and at the top otherwise. The list check keeps an item from being stored twice, but the
	 * view is inflated and added in either case.
	 */
	final void appendMessageView(TimeoutTimer msgItem,
			boolean scrollToEnd, boolean appendToEnd, boolean showLoading) {

		if (!chatMessages.contains(msgItem)) {
			if (appendToEnd) {
                chatMessages.add(msgItem);
				if (msgItem.note.equals("image")) {
                    imageUrls.add(msgItem.address);
				}
			} else {
                chatMessages.add(0, msgItem);
				if (msgItem.note.equals("image")) {
					imageUrls.add(0, msgItem.address);
				}
			}
		}

		TextView timestampTV = null;
		ImageView userIconIBtn = null;
		ImageView imageIBtn = null;
		ImageView videoIBtn = null;
		ImageView voiceIBtn = null;
		TextView voiceTimeLongTV = null;
		BaseTextView gridText = null;
		View msgLayout = null;
		LinearLayout contentLayout = null;
		// count selects the layout. Both branches assign every view used after the switch, so
		// count is expected to be 0 or 1.
		switch (msgItem.count) {
		case 0:
			msgLayout = LayoutInflater.from(ChatActivity.this).inflate(
					R.layout.ui_chatting_to_message_right, null);
			 timestampTV = (TextView) msgLayout.findViewById(R.id.txt_datetime);
			 userIconIBtn = (ImageView) msgLayout
					.findViewById(R.id.message_icon_ibtn);
			 imageIBtn = (ImageView)
					msgLayout.findViewById(R.id.message_body_img);

			 videoIBtn = (ImageView)
					msgLayout.findViewById(R.id.message_body_video);

			 voiceIBtn = (ImageView)
					msgLayout.findViewById(R.id.message_body_voice);

			 voiceTimeLongTV = (TextView)
					msgLayout.findViewById(R.id.timelong);

			 gridText = (BaseTextView)
					msgLayout.findViewById(R.id.message_body_txt);
			 contentLayout = (LinearLayout) msgLayout
					.findViewById(R.id.msgcontent_ll);
			final ProgressBar progressBar = (ProgressBar) msgLayout
					.findViewById(R.id.pb);
			final ImageView sendFailIV = (ImageView) msgLayout
					.findViewById(R.id.sendfailiv);

            // An http avatar without "mid_" gets that prefix on its file name, so a path ending in
            // "/pics/a.png" becomes "/pics/mid_a.png".
            String senderAvatar = myAvatar;
            if(senderAvatar.startsWith("http") && !senderAvatar.contains("mid_")){
            	senderAvatar = senderAvatar.substring(0, senderAvatar.lastIndexOf("/")+1)+"mid_"+senderAvatar.substring(senderAvatar.lastIndexOf("/")+1);
            }
            userIconIBtn.setTag(senderAvatar);
			ImageLoader.getInstance().displayImage(senderAvatar,
					(ImageView) userIconIBtn, R.drawable.user60_60,null);

			if(msgItem.note.equals("audio")) { //audio格式

				voiceIBtn.setOnClickListener(playClickListener);
				voiceTimeLongTV.setText(msgItem.flag + "''");
				voiceIBtn.setBackgroundResource(R.anim.playvioce_right);
			} else if(msgItem.note.equals("video")) { //video格式
				videoIBtn.setOnClickListener(playClickListener);
			} else if (msgItem.note.equals("image")) {
				imageIBtn.setOnClickListener(playClickListener);
				String url = msgItem.address;
				imageIBtn.setTag(url);
				// An http image URL without "_s" is loaded as its small variant, so "/p/x.png"
				// becomes "/p/x_s.jpg" and the extension is forced to .jpg. The tag keeps the full
				// address for the click handler.
				if (url.startsWith("http") && !url.contains("_s")) {
					url = url.substring(0, url.lastIndexOf("."))+"_s"+".jpg";
				}
				ImageLoader.getInstance().displayImage(url, imageIBtn,
						R.drawable.no_image_bg,null);
			} else {    //图文混合显示
				gridText.setTextWithLinks(msgItem.remark,
						TextView.BufferType.NORMAL,1);
			}

			// With retry state 0, a freshly sent item shows the spinner and starts its timer,
			// while one loaded without showLoading shows the failure icon and stops its timer.
			// State 1 hides both views, and any other value leaves the layout defaults.
			if (msgItem.retryCount == 0) {
				if (showLoading) {
					progressBar.setVisibility(View.VISIBLE);
					sendFailIV.setVisibility(View.GONE);
					msgItem.start();
				} else {
					progressBar.setVisibility(View.GONE);
					sendFailIV.setVisibility(View.VISIBLE);
					msgItem.stop();
				}
			}else if (msgItem.retryCount == 1) {
				progressBar.setVisibility(View.GONE);
				sendFailIV.setVisibility(View.GONE);
			}

			// The spinner is tagged with the item name so the resend handler can find it with
			// findViewWithTag.
			progressBar.setTag(msgItem.name);
			sendFailIV.setOnClickListener(this);
			break;
		case 1:
			msgLayout = LayoutInflater.from(ChatActivity.this).inflate(
					R.layout.ui_chatting_from_message_left, null);
			final TextView nicknameTv = (TextView) msgLayout
					.findViewById(R.id.from_nickname_txt);
			timestampTV = (TextView) msgLayout.findViewById(R.id.txt_datetime);
			userIconIBtn = (ImageView) msgLayout
					.findViewById(R.id.message_icon_ibtn);
			imageIBtn = (ImageView) msgLayout
					.findViewById(R.id.message_body_img);

			videoIBtn = (ImageView)
					msgLayout.findViewById(R.id.message_body_video);

			voiceIBtn = (ImageView) msgLayout
					.findViewById(R.id.message_body_voice);

			voiceTimeLongTV = (TextView)
					msgLayout.findViewById(R.id.timelong);
			gridText = (BaseTextView) msgLayout
					.findViewById(R.id.message_body_txt);
			contentLayout = (LinearLayout) msgLayout
					.findViewById(R.id.msgcontent_ll);

			// This rewrite is stored back into otherAvatar, so later bubbles and sends reuse the
			// "mid_" form, and the contains check keeps it from being applied twice.
			if(otherAvatar != null && otherAvatar.startsWith("http") && !otherAvatar.contains("mid_")){
				otherAvatar = otherAvatar.substring(0, otherAvatar.lastIndexOf("/")+1)+"mid_"+otherAvatar.substring(otherAvatar.lastIndexOf("/")+1);
			}
			userIconIBtn.setTag(otherAvatar);
			ImageLoader.getInstance().displayImage(otherAvatar,
					(ImageView) userIconIBtn, R.drawable.user60_60,null);
			nicknameTv.setVisibility(View.GONE);

			if(msgItem.note.equals("audio")){
				voiceIBtn.setOnClickListener(playClickListener);
				voiceTimeLongTV.setText(msgItem.flag + "''");
				voiceIBtn.setBackgroundResource(R.anim.playvioce_left);
			}else if(msgItem.note.equals("video")){
				videoIBtn.setOnClickListener(playClickListener);
			}else if (msgItem.note.equals("image")) {
				imageIBtn.setOnClickListener(playClickListener);
				String url = msgItem.address;
				imageIBtn.setTag(url);
				LogUtils.verbose("ChatActivity","收到的图片url="+url);
				if (url.startsWith("http") && !url.contains("_s")) {
					url = url.substring(0, url.lastIndexOf("."))+"_s"+".jpg";
				}
				ImageLoader.getInstance().displayImage(url, imageIBtn,
						R.drawable.im_msg_image,null);
			}else{
				gridText.setTextWithLinks(msgItem.remark,
						TextView.BufferType.NORMAL,1);
			}
			break;

		}

		// These visibility rules cover both directions: audio shows the voice icon and duration,
		// audio and video show the duration, image shows the picture, and anything else shows the
		// text view.
		voiceIBtn.setVisibility((msgItem.note.equals("audio")) ? View.VISIBLE
				: View.GONE);
		voiceTimeLongTV.setVisibility((msgItem.note.equals("audio")||msgItem.note.equals("video")) ? View.VISIBLE
				: View.GONE);
		gridText.setVisibility((msgItem.note.equals("audio")
                  ||msgItem.note.equals("image")
                 ||msgItem.note.equals("video")) ?
                 View.GONE
                 : View.VISIBLE);
		imageIBtn.setVisibility((msgItem.note.equals("image")) ? View.VISIBLE
				: View.GONE);
		videoIBtn.setVisibility((msgItem.note.equals("video")) ? View.VISIBLE
				: View.GONE);
		timestampTV.setText(TimeFormatUtil.formatDateTime(msgItem.startTime));
		gridText.setOnLongClickListener(longClickListener);
		userIconIBtn.setOnClickListener(iconClickListener);
		// The item is stored on the content layout so the failure-icon click can recover it from
		// the bubble.
		contentLayout.setTag(msgItem);
		if (appendToEnd) {
			chatBody.addView(msgLayout);
		} else {
			chatBody.addView(msgLayout, 0);
		}
		if (scrollToEnd) {
			scrollView.post(new ChatScrollDownRunnable(ChatActivity.this)) ;
		}
	}

	/**
	 * Expects the intent extras to be present, since every getString call goes through getExtras()
	 * directly. The own avatar and nickname fall back to UserSession values when the extras are
	 * missing or empty.
	 */
	private void initViews() {
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.topersioninfo_s, true, this);
		imageUrls = new ArrayList();
		FileUtil.makeDirs(AppConfig.audioDir);

		otherUserId = getIntent().getExtras().getString("userid");
		App.extraInfo = otherUserId;
		myChatId = UserSession.getInstance().userId + "@session001";
		otherChatId = otherUserId + "@session001";
		otherAvatar = getIntent().getExtras().getString("avatar");
		nickName = getIntent().getExtras().getString("nick_name");
		myNickName = getIntent().getExtras().getString("mnick_name");
		myAvatar = getIntent().getExtras().getString("mavatar");

		if (myAvatar == null || myAvatar.equals("")) {
			myAvatar = UserSession.getInstance().avatar;

		}
		if (myNickName == null || myNickName.equals("")) {
			myNickName = UserSession.getInstance().nickName;
		}

		circleId = getIntent().getExtras().getString("circle_id");
		circleName = getIntent().getExtras().getString("circle_name");

		picPopup = CommonUtils.showPhotoPopup(this, R.string.send_pic);
		menuPopup = CommonUtils.showCopyPastePopup(this, false, this);

		resendPopup = CommonUtils.showSendStatusMenu(this, this);

		voiceTipView = (ImageView) findViewById(R.id.chatting_voice_recoding_tips);
		voiceButton = (Button) findViewById(R.id.voice_recode_btn);

		faceLayout = findViewById(R.id.ll_facechoose);

		findViewById(R.id.bq).setOnClickListener(this);
		findViewById(R.id.otherone_rl).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		setTitleText(nickName);

		handler = new Handler();

		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		refreshView.setOnRefreshListener(ChatActivity.this);

		chatBody = (LinearLayout) findViewById(R.id.chatting_body_llayout);
		scrollView = refreshView.getRefreshableView();
	    scrollView.setVerticalScrollBarEnabled(true);
		refreshView.setPullLabel(getResources().getString(R.string.loadhischats), Mode.PULL_FROM_START);
		refreshView.setRefreshingLabel(getResources().getString(R.string.xlistview_header_hint_loading), Mode.PULL_FROM_START);
		refreshView.setReleaseLabel(getResources().getString(R.string.xlistview_footer_hint_ready), Mode.PULL_FROM_START);

		// chatMessages must exist before MessageLoadTask runs, because loaded items are added to
		// it.
		chatMessages = new ArrayList();
		new MessageLoadTask(this,pageSize,true).execute(new Void[0]);
		restoreDraft(otherUserId);

		checkCanTalk();

		ChatDatabase.getInstance().markDialogRead(otherUserId, circleId);

		videoView = (VideoView) findViewById(R.id.chatting_video_view);

		final mImageView voiceIBtn = (mImageView) findViewById(R.id.chatting_voice_btn);

		voiceIBtn.setOnClickListener2(new InputModeToggleListener(ChatActivity.this,voiceIBtn));

		voiceButton.setFocusableInTouchMode(true);

		// The voice button bounds and the bottom bar height are measured here once and passed to
		// VoiceTouchListener, which decides what a touch on the record button does.
		int[] location = new int[2];
		voiceButton.getLocationInWindow(location);
		int x1=location[0];
		int y1=location[1];
		int y2=y1+CommonUtils.measureHeight(voiceButton);
		int x2=x1+CommonUtils.measureWidth(voiceButton);
		int y3=CommonUtils.measureHeight(findViewById(R.id.im_buttom_bar_ll));

		voiceButton.setOnTouchListener(new VoiceTouchListener(ChatActivity.this, x1, y1, y3, y2));

		final mImageView atchIBtn = (mImageView) findViewById(R.id.chatting_attach_btn);

		atchIBtn.setOnClickListener2(new AttachToggleListener(ChatActivity.this));

		MyButton sendBtn = (MyButton) findViewById(R.id.message_send_btn);
		sendBtn.setOnClickListener2(this);

		EditText inputEdt = (EditText) findViewById(R.id.edittext);

		ImageView recordIBtn = (ImageView) findViewById(R.id.chatting_video_ibtn);

		recordIBtn.setOnClickListener(new VideoRecordClickListener(ChatActivity.this));

		TextView pictureBtn = (TextView) findViewById(R.id.chatting_pic_ibtn);

		pictureBtn.setOnClickListener(new PopupToggleListener(ChatActivity.this));

		// Listens for the "cn.web.im2" and "clear.del.friend" actions. onDestroy unregisters the
		// receiver.
		messageReceiver=new MessageReceiver(this);
		IntentFilter filter = new IntentFilter("cn.web.im2");
		filter.addAction("clear.del.friend");
		registerReceiver(messageReceiver, filter);

		resizeLayout = (ResizeLayout) findViewById(R.id.resize);
		resizeLayout.setOnResizeListener(new ChatScrollListener(ChatActivity.this));

	}

	/**
	 * Shows a bar for a message from another conversation and stores the message as the bar's tag,
	 * so a click on the bar can open that conversation.
	 */
	void showReplyBar(MESSAGE msg){
    	findViewById(R.id.otherone_rl).setVisibility(View.VISIBLE);
    	findViewById(R.id.otherone_rl).setTag(msg);

    	// A URL is built only for an http avatar that lacks "mid_". Every other avatar, including
    	// one that already has the prefix, leaves null for the loader.
    	String senderAvatar = null;
    	if ((msg.getAvatar() != null)&&msg.getAvatar().startsWith("http") && !msg.getAvatar().contains("mid_")) {
			senderAvatar = msg.getAvatar().substring(0, msg.getAvatar().lastIndexOf("/")+1)+"mid_"+msg.getAvatar().substring(msg.getAvatar().lastIndexOf("/")+1);
		}

    	ImageLoader.getInstance().displayImage(senderAvatar,
    			(ImageView)findViewById(R.id.otherone_head), R.drawable.user60_60,null);

    	((TextView)findViewById(R.id.otherone_name)).setText(msg
    			.getNickname());

    	String replyTo = msg.getBody();

    	// Attachment messages are shown as a bracketed label for voice, video or image instead of
    	// their body.
    	if(msg.getAttach()!=null)
			if (msg.getAttach().getType().equals("audio")) {
				replyTo = "[语音]";
			}else if(msg.getAttach().getType().equals("video")){
				replyTo = "[视频]";
			}else if(msg.getAttach().getType().equals("image")){
				replyTo = "[图片]";
			}

    	((BaseTextView)findViewById(R.id.otherone_content)).setTextWithLinks(replyTo,
				TextView.BufferType.NORMAL,2);
	}

	/**
	 * 开始录音
	 */
	final synchronized void startRecording() {
		// A press within 500 ms of the previous stamp restamps and is ignored, and a real start
		// restamps again below.
		if (System.currentTimeMillis() - lastClickTime < 500)
		{
			lastClickTime = System.currentTimeMillis();
			return;
		}

		try {
			// A new recorder is started only when none exists or the current one has stopped, so a
			// second press during recording does nothing. The file is named by the current
			// milliseconds under the audio directory, and 8000 is passed to AudioRecorder.
			if (recorder == null || !recorder.isRecording()) {
				audioPath = AppConfig.audioDir + System.currentTimeMillis() + ".mp3";

				recorder = new AudioRecorder(audioPath,8000);
				recorder.setHandler(msgHandler);
				recorder.start();

				lastClickTime = System.currentTimeMillis();
				// Arms the 60-second limit for this recording.
				startRecordTimer();

					this.voiceTipView.setVisibility(View.VISIBLE);
				      this.voiceTipView.setImageResource(R.drawable.recoding_01);

				LogUtils.debug("RECODER_KEY_DOWN","startup recoder");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停录音
	 */
	final synchronized void stopRecording() {

		// The limit timer is cancelled first so it cannot fire for a recording that is already
		// being stopped.
		cancelRecordTimer();
		try {
			// SendAudioRunnable runs 100 ms later on ApplicationUtils rather than immediately.
			postDelayed(new SendAudioRunnable(ChatActivity.this), 100);
			if (voiceTipView!=null)
				voiceTipView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startRecordTimer() {
		// Cancels any earlier timer so that only one limit task is ever pending. The task runs
		// once, after recordLimitMs.
		cancelRecordTimer();
		recordTimer = new Timer();
		recordTimerTask = new ChatRefreshTimerTask(ChatActivity.this);
		recordTimer.schedule(recordTimerTask, recordLimitMs);
	}

	/**
	 * Can be called any number of times, since both references are cleared after cancelling and a
	 * later call finds them null.
	 */
	private void cancelRecordTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}

		if (recordTimerTask != null) {
			recordTimerTask.cancel();
			recordTimerTask = null;
		}
	}

	/**
	 * Posts circle_id and user_id to the CheckCanTalk endpoint. BottomBarVisibilityCallback
	 * handles the reply, and circleId may be null when the intent did not carry one.
	 */
	private void checkCanTalk(){
    	String url = App.serverUrl + "/Api/Chat/CheckCanTalk";
   	 	List params = new ArrayList();
   	 	params.add(new BasicNameValuePair("circle_id", circleId));
   	 	params.add(new BasicNameValuePair("user_id", otherUserId));

		new HttpRequestTask(ChatActivity.this, params, true, true, new BottomBarVisibilityCallback(ChatActivity.this), msgHandler).execute(url);
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Loads the next older page through ChatPageLoader after a 200 ms delay on the activity
		// handler.
		handler.postDelayed(new ChatPageLoader(this), 200);
	}

	protected void postDelayed(Runnable runnable, long delayMs) {
		ApplicationUtils.postDelayed(runnable, delayMs);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_chatting);
		initViews();
	}

	/**
	 * Looks up the draft stored under the peer user id, with an empty string when there is none,
	 * and inserts it at the start of the input after expression conversion. Existing text is not
	 * cleared, which is why openConversation empties the field first.
	 */
	public void restoreDraft(String id) {
		if (id == null || id.length() <= 0)
			return;

		String draft = getInputCachePrefs().getString(id, "");

		EditText userInputTxt = (EditText) findViewById(R.id.edittext);

		Editable editable = userInputTxt.getText();

		// 还原草稿中的表情
		editable.insert(0,
				FaceConversionUtil.getInstance().convertExpressions(this, draft, 1));

	}

	  @Override
	  public boolean dispatchTouchEvent(MotionEvent ev) {
	        // Handles ACTION_DOWN only, hit-testing by window position. Bounds are strict, so a
	        // touch on a view's edge pixel counts as outside.
	        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        	MyButton sedBtn = (MyButton) findViewById(R.id.message_send_btn);
	        	int[] location = new int[2];
		   	    sedBtn.getLocationInWindow(location);
		   	    int x1=location[0];
		   	    int y1=location[1]; 
		   	    int y2=y1+sedBtn.getHeight();
		   	    int x2=x1+sedBtn.getWidth();

				// A touch on the send button fires its listener directly, and returning false
				// stops the event from reaching the child views.
				if((ev.getX()>x1&&ev.getX()<x2)&&(ev.getY()>y1&&ev.getY()<y2)){
					sedBtn.invokeClickListener();
					return false;
				}

	        	LinearLayout attachLayout = (LinearLayout) findViewById(R.id.input_attach_flayout);
	        	location = new int[2];
	        	attachLayout.getLocationInWindow(location);
	        	x1=location[0];
	        	y1=location[1]; 
	        	y2=y1+attachLayout.getHeight();
	        	x2=x1+attachLayout.getWidth();

				// A touch inside the attachment panel leaves it open. A touch outside it either
				// toggles the attach button or hides the panel and then checks the voice button.
				if((ev.getX()>x1&&ev.getX()<x2)&&(ev.getY()>y1&&ev.getY()<y2)){

				}else{
					mImageView btn = (mImageView) findViewById(R.id.chatting_attach_btn);
					location = new int[2];
					btn.getLocationInWindow(location);
					x1=location[0];
					y1=location[1];
					y2=y1+btn.getHeight();
					x2=x1+btn.getWidth();

					if((ev.getX()>x1&&ev.getX()<x2)&&(ev.getY()>y1&&ev.getY()<y2)){
						btn.performClick2();
					}else{
						attachLayout.setVisibility(View.GONE);
						btn = (mImageView) findViewById(R.id.chatting_voice_btn);
						location = new int[2];
						btn.getLocationInWindow(location);
						x1=location[0];
						y1=location[1];
						y2=y1+btn.getHeight();
						x2=x1+btn.getWidth();

						if((ev.getX()>x1&&ev.getX()<x2)&&(ev.getY()>y1&&ev.getY()<y2)){
							btn.performClick2();
						}else{
							attachLayout.setVisibility(View.GONE);
						}
					}
				}

				RelativeLayout facelay = (RelativeLayout) findViewById(R.id.ll_facechoose);
				location = new int[2];
				facelay.getLocationInWindow(location);
				x1=location[0];
				y1=location[1];
				y2=y1+facelay.getHeight();
				x2=x1+facelay.getWidth();

				// The face panel is hidden by any touch outside its bounds, independently of the
				// attachment checks above.
				if((ev.getX()>x1&&ev.getX()<x2)&&(ev.getY()>y1&&ev.getY()<y2)){

				} else {
					facelay.setVisibility(View.GONE);
				}

	        }

	        return super.dispatchTouchEvent(ev);

	    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.debug("onIntentResult", requestCode + "," + resultCode + "," + data);
		// Request 19800 returns a recorded video whose path is in the "FILE" extra. It is sent as
		// a video message and shown with a spinner.
		if (requestCode == 19800
				&& resultCode == RESULT_OK) {
			LogUtils.info("ChatActivity","录像回调");
			String filePath = data.getStringExtra("FILE");
			if (SessionEngine.getInstance() != null)
			{
				MESSAGE msgItem = SessionEngine.getInstance().sendMessage(
						myChatId, otherChatId, filePath, "chat",
						"video", myNickName, myAvatar,
						nickName, otherAvatar,circleId,circleName);
				TimeoutTimer msg = createMessageItem(msgItem,0);
				appendMessageView(msg, true, true,true);
				  
			}else{
				ToastUtil.showToast(ChatActivity.this, R.string.network_no_good, Toast.LENGTH_SHORT);
			}
		}
		// Request 2 is a camera capture written to tempImagePath. It is recompressed at quality 90
		// into a new file under imageDir named by the current milliseconds, and nothing is sent if
		// the photo file is absent.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				String filePath = AppConfig.imageDir + System.currentTimeMillis() + ".jpg";
				File verifyFile = new File(AppConfig.tempImagePath);
				File dirFile = new File(AppConfig.imageDir);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}

				if (verifyFile.exists()){
					try {
						AppConfig.compressImage(AppConfig.tempImagePath, filePath, 90, true);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// compressImage writes nothing when it cannot decode the photo.
					if (!new File(filePath).exists()) {
						return;
					}

					if (SessionEngine.getInstance() != null)
					{
						MESSAGE msgItem = SessionEngine.getInstance().sendMessage(myChatId, otherChatId, filePath,
								"chat", "image", myNickName, myAvatar, nickName, otherAvatar,circleId,circleName);
						TimeoutTimer msg = createMessageItem(msgItem,0);
						appendMessageView(msg, true, true,true);
					}else{
						ToastUtil.showToast(ChatActivity.this, R.string.network_no_good, Toast.LENGTH_SHORT);
					}

				}
			}
			LogUtils.info("ChatActivity","照像机回调");
		}
		// Request 3 is a gallery pick. Its content URI is resolved to a file path before going
		// through the same compression and send steps as a camera photo.
		if (requestCode == 3 && resultCode == RESULT_OK && data != null) {

			String realPath = FileUtil.getRealPathFromUri(ChatActivity.this, data.getData());

			String filePath = AppConfig.imageDir + System.currentTimeMillis() + ".jpg";
			File dirFile = new File(AppConfig.imageDir);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
				AppConfig.compressImage(realPath, filePath, 90, true);
			if (!new File(filePath).exists()) {
				return;
			}

			LogUtils.debug("RETURN_CODE_CAMERA_PHOTO",realPath);

			if (SessionEngine.getInstance() != null)
			{
				MESSAGE msgItem = SessionEngine.getInstance().sendMessage(myChatId, otherChatId, filePath,
						"chat", "image", myNickName, myAvatar, nickName, otherAvatar,circleId,circleName);
				TimeoutTimer msg = createMessageItem(msgItem,0);
				appendMessageView(msg, true, true,true);
			}else{
				ToastUtil.showToast(ChatActivity.this, R.string.network_no_good, Toast.LENGTH_SHORT);
			}
		}
		// The friend info screen is started with R.layout.circleintro as the request code, and
		// returning that same value as the result closes this chat.
		if (requestCode == R.layout.circleintro && resultCode == R.layout.circleintro){
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			// A missing circle id, or circle "1", opens the plain friend info screen for a result.
			// Any other circle opens the circle member screen without one.
			if (circleId == null
					|| circleId.equals("1")) {
				Intent intent = new Intent(ChatActivity.this, FriendInfoActivity.class);
				intent.putExtra("user_id", otherUserId);
				startActivityForResult(intent, R.layout.circleintro);
			}else{
				Intent intent = new Intent(ChatActivity.this, Friend_Cir_InfoActivity.class);
				intent.putExtra("circle_id", circleId);
				intent.putExtra("circle_name", circleName);
				intent.putExtra("user_id", otherUserId);
				startActivity(intent);
			}

			break;
		case R.id.bq:
			showOrHideFaceUI(v);
			break;
        case R.id.otherone_rl:
        	openConversation((MESSAGE)v.getTag());
        	break;
		case R.id.message_send_btn:
			InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The flag value 2 is InputMethodManager.SHOW_FORCED.
			inputManager.showSoftInput(v, 2);

			EditText inputEdt = (EditText) findViewById(R.id.edittext);
			String body = inputEdt.getText().toString();
			// Blank input sends nothing. A sent message is also added to the engine's stored
			// history for this peer when that list exists.
			if (!StringUtils.isBlank(body)) {
				if (SessionEngine.getInstance() != null)
				{
					MESSAGE msgItem = SessionEngine.getInstance()
							.sendMessage(myChatId, otherChatId, body, "chat", "", myNickName, myAvatar, nickName,
									otherAvatar,circleId,circleName);

					inputEdt.setText("");

					TimeoutTimer msg = createMessageItem(msgItem,0);
					appendMessageView(msg, true, true,true);
					List msgHis = SessionEngine.getInstance().getMessages(otherUserId);
					if (msgHis != null) {
						msgHis.add(msgItem);
					}
				}else{
					ToastUtil.showToast(ChatActivity.this, R.string.network_no_good, Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.cancel:
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			if (resendPopup.isShowing()) {
				resendPopup.dismiss();
			}
			break;
		case R.id.close:
			findViewById(R.id.otherone_rl).setVisibility(View.GONE);
			break;
		case R.id.copy:
			CommonUtils.copyToClipboard(this, (String) menuPopup.getContentView().getTag());
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			break;
		case R.id.sendfailiv:
			// The failure icon's grandparent holds the bubble's content layout, whose tag is the
			// item. The item is handed to the resend button before the popup is toggled.
			TimeoutTimer msg = (TimeoutTimer) ((View)v.getParent().getParent()).findViewById(R.id.msgcontent_ll).getTag();
			resendPopup.getContentView().findViewById(R.id.resend).setTag(msg);
			if (resendPopup.isShowing()) {
				resendPopup.dismiss();
			} else {
				resendPopup.showAtLocation((View) findViewById(R.id.chatform), Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.resend:
			if (SessionEngine.getInstance() == null) {
				ToastUtil.showToast(ChatActivity.this, R.string.network_no_good, Toast.LENGTH_SHORT);
				break;
			}
			// Resends the existing item through the engine, then uses the spinner tagged with the
			// item name to switch the bubble back to the sending state and restart the item's
			// timer.
			TimeoutTimer msgSend = (TimeoutTimer) v.getTag();
			LogUtils.info("chatactivity","重发的msg.id="+msgSend.name);
			SessionEngine.getInstance().sendMessage(msgSend
					,myChatId, otherChatId,"chat",myNickName,myAvatar);

			ProgressBar pb = (ProgressBar) chatBody.findViewWithTag(msgSend.name);
			ImageView ivError = (ImageView) ((View)pb.getParent()).findViewById(R.id.sendfailiv);
			pb.setVisibility(View.VISIBLE);
			ivError.setVisibility(View.GONE);
			msgSend.start();
			if (resendPopup.isShowing()) {
				resendPopup.dismiss();
			}
		    break;
		}

	}
	@Override
	protected void onDestroy() {
		// Stops the recording timer and recorder and releases the media player before the views
		// and receiver are torn down.
		cancelRecordTimer();
		if (recorder != null) {
			recorder.stop();
		}
		if(mediaPlayer != null){
			try{
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if (picPopup.isShowing()) {
			picPopup.dismiss();
		}
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		// Marks the dialog read only if at least one message was loaded.
		if (chatMessages != null && chatMessages.size() > 0){
			ChatDatabase.getInstance().markDialogRead(otherUserId, circleId);
		}
		unregisterReceiver(messageReceiver);
		// The input field is read before super.onDestroy, so the draft is saved under the current
		// peer, or removed when the field is empty.
		EditText userInputTxt = (EditText) findViewById(R.id.edittext);

		String value=userInputTxt.getText().toString();

		if(value.length()>0){
			if (otherUserId != null && otherUserId.length() > 0)
			saveInputCache(otherUserId,value);
		}else{
			if (otherUserId != null && otherUserId.length() > 0)
			removeInputCache(otherUserId);
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Clears the push notification with id 1 whenever the chat returns to the foreground.
		JPushInterface.clearNotificationById(this,1);
		super.onResume();
	}

	/**
	 * Toggles the emoji panel, closing the attachment panel when the emoji panel opens. The soft
	 * keyboard is hidden in both cases.
	 */
	public void showOrHideFaceUI(View v){
		if (faceLayout.getVisibility() == View.VISIBLE) {
			faceLayout.setVisibility(View.GONE);
		} else {
			faceLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.input_attach_flayout).setVisibility(View.GONE);
		}
		CommonUtils.hideSoftInput(this, v);
	}
}
