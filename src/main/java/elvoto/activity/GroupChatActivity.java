/*
 * Runs a group chat screen for the circle named in the launching intent. Setup starts a background
 * task that connects a room. Typed text, held-button voice recordings, videos, and camera or
 * gallery pictures each end in a roomEngine.sendMessage call tagged "groupchat" with an attachment
 * type. Incoming messages reach onMessage, move to the UI thread through MessageDispatchTask, and
 * are drawn by addOwnMessage or addOtherMessage, each of which appends a row and scrolls down.
 * Recording starts and stops on worker threads under a one-shot 60 second timer; onDestroy cancels
 * that timer, then detaches and closes the engine.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.lorlalia.circe.Room;
import com.lorlalia.circe.jspp.ATTACH;
import com.lorlalia.circe.jspp.FROM;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.net.OnMessageListener;
import com.lorlalia.circe.net.RoomEngine;
import com.lorlalia.circe.utils.ApplicationUtils;
import com.lorlalia.circe.utils.ImageScaleUtils;
import com.lorlalia.json.JSON;
import com.lorlalia.utils.StringUtils;
import com.lorlalia.utils.Threads;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import lww.qqschool.R;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.AudioRecorder;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.ChatMessageViews;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.LogUtils;

public class GroupChatActivity extends BaseActivity implements View.OnClickListener, OnMessageListener {

	/**
	 * Handed to every voice message row built below, for both own and other messages.
	 */
	Handler uiHandler = new GroupChatHandler(this);
	String sessionId;
	String audioPath;
	String targetId;

	// 录音
	ImageView recodingTips;
	AudioRecorder recorder;
	long recordStartTime;
	
	/**
	 * Timer and task for the 60 second limit; both are null when no limit is pending, which is the
	 * state cancelTimeout restores.
	 */
	private Timer timeoutTimer;
	private TimerTask timeoutTask;
	RoomEngine roomEngine;
	Room room;
	/** 表情选择 */
	View faceChooseView;

	boolean initialized = true;

	String circleId;
	private String circleName;
	/** 照相获取图片 */
	PopupWindow picPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat);
		initViews();
	}

	private void initViews() {

		// Both values are read through getExtras(), so the activity relies on being started with
		// an extras bundle; circlename later becomes the title text.
		circleId = getIntent().getExtras().getString("circleId");
		circleName = getIntent().getExtras().getString("circlename");

		// 调出照片选修的ppmenuwindow
		picPopup = CommonUtils.showPhotoPopup(this, R.string.send_pic);
		// 返回按钮
		setLeftButton(R.drawable.title_back, true, this);

		sessionId = new StringBuilder(String.valueOf(UserSession.getInstance().userId)).append("@session001").toString();

		FileUtil.deleteDirectory(AppConfig.tempDir);
		faceChooseView = findViewById(R.id.ll_facechoose);

		// Creates the room and starts its connection on a worker thread; setup goes on without
		// waiting for the connection to finish.
		initRoom();
		// 初始化房间

		setTitleText(circleName);
		recodingTips = (ImageView) findViewById(R.id.chatting_voice_recoding_tips);
		// 语音录制
		ImageView voiceButton = (ImageView) findViewById(R.id.chatting_voice_btn);
		voiceButton.setOnClickListener(new InputPlanToggleListener(this));
		Button recoderButton = (Button) findViewById(R.id.voice_recode_btn);
		recoderButton.setFocusableInTouchMode(true);
		recoderButton.setOnTouchListener(new GroupChatVoiceTouchListener(this));

		Button sendButton = (Button) findViewById(R.id.message_send_btn);
		sendButton.setOnClickListener(this);

		ImageView attachButton = (ImageView) findViewById(R.id.chatting_attach_btn);
		attachButton.setOnClickListener(new GroupChatAttachToggleListener(this));
		ImageView videoIbtn = (ImageView) findViewById(R.id.chatting_video_ibtn);
		videoIbtn.setOnClickListener(new VideoRecordListener(this));
		ImageView pic_ibtn = (ImageView) findViewById(R.id.chatting_pic_ibtn);
		// 照相
		pic_ibtn.setOnClickListener(new GroupChatPictureToggleListener(this));
	}

	/**
	 * 添加本人消息
	 * 
	 * @param msg
	 */
	void addOwnMessage(MESSAGE msg) {
		// Draws a message sent by this user. With no attachment it becomes a text row; otherwise
		// the attachment type "audio", "video" or "image" picks the row and the attachment body is
		// shown. The name and avatar always come from the session, and the message id is parsed as
		// a long. Nothing is added if the chat body layout is not found.
		LinearLayout inflater = (LinearLayout) findViewById(R.id.chatting_body_llayout);
		if (inflater != null) {
			View chat = null;
			ATTACH attach = msg.getAttach();
			if (attach == null) {
				chat = ChatMessageViews.toTextMessage(this, msg.getBody(), UserSession.getInstance().nickName,
						UserSession.getInstance().avatar, Long.parseLong(msg.getId()));
			} else {
				if (attach.getType().equals("audio")) {
					chat = ChatMessageViews
							.toVoiceMessage(this, msg.getAttach().getBody(), UserSession.getInstance().nickName,
									UserSession.getInstance().avatar, Long.parseLong(msg.getId()), uiHandler);
				} else if (attach.getType().equals("video")) {
					chat = ChatMessageViews
							.toVideoMessage(this, msg.getAttach().getBody(), UserSession.getInstance().nickName,
									UserSession.getInstance().avatar, Long.parseLong(msg.getId()));
				} else if (attach.getType().equals("image")) {
					chat = ChatMessageViews
							.toImageMessage(this, msg.getAttach().getBody(), UserSession.getInstance().nickName,
									UserSession.getInstance().avatar, Long.parseLong(msg.getId()));
				}
			}
			inflater.addView(chat);
			scrollToBottom();
		}
	}

	/**
	 * Draws a message from the room. The sender is parsed from the from field with FROM: if its
	 * uid equals the session user id, the session nickname and avatar are used; otherwise those
	 * carried in the message. The row is then chosen by attachment type, as in addOwnMessage.
	 */
	void addOtherMessage(MESSAGE msg) {
		LinearLayout inflater = (LinearLayout) findViewById(R.id.chatting_body_llayout);
		if (inflater != null) {
			FrienddataItem fd = new FrienddataItem();

			String from = msg.getFrom();

			FROM f = new FROM(from);

			String othername = null;
			String otherurl = null;
			if (f.getUid().equals(UserSession.getInstance().userId)) {
				othername = UserSession.getInstance().nickName;
				otherurl = UserSession.getInstance().avatar;
			} else {
				othername = msg.getNickname();
				otherurl = msg.getAvatar();
			}

			View chat = null;
			ATTACH attach = msg.getAttach();
			if (attach == null) {
				chat = ChatMessageViews.fromTextMessage(this, msg.getBody(), othername, otherurl,
						Long.parseLong(msg.getId()));
			} else {
				if (attach.getType().equals("audio")) {
					chat = ChatMessageViews.fromVoiceMessage(this, msg.getAttach().getBody(),
							othername, otherurl, Long.parseLong(msg.getId()), uiHandler);
				} else if (attach.getType().equals("video")) {
					chat = ChatMessageViews.fromVideoMessage(this, msg.getAttach().getBody(),
							othername, otherurl, Long.parseLong(msg.getId()));
				} else if (attach.getType().equals("image")) {
					chat = ChatMessageViews
							.fromImageMessage(this, msg.getAttach().getBody(), othername, otherurl,
									Long.parseLong(msg.getId()));
				}
			}
			inflater.addView(chat);
			scrollToBottom();
		}
	}

	/**
	 * Posts the scroll instead of scrolling at once, so it runs from the view's message queue
	 * after the current call returns, once the newly added row can be laid out.
	 */
	private void scrollToBottom() {
		final ScrollView scrollView = (ScrollView) findViewById(R.id.chatting_body_scro);
		scrollView.post(new ScrollToBottomTask(this, scrollView));
	}

	/**
	 * Creates a fresh Room and connects it on a worker thread through RoomConnectTask; the
	 * connection finishes after this method returns.
	 */
	public void initRoom() {
		room = new Room();
		Threads.startup(new RoomConnectTask(this));
	}

	/**
	 * 启动录音事件
	 */
	final void startRecord() {
		// The field holds the last press, start or stop time. On the first call it is 0, so the
		// elapsed time is the full current time and recording starts. A press under 500 ms after
		// it only stores the current time and starts nothing.
		if (System.currentTimeMillis() - recordStartTime < 500) {
			recordStartTime = System.currentTimeMillis();
		} else {
			// A recording already in progress makes a further press do nothing.
			if (recorder != null && recorder.isRecording()) {
				return;
			} else {
				try {
					// The recorder starts on a worker thread, while the tips image is shown at
					// once with the recoding_01 drawable.
					Threads.startup(new RecordStartTask(this));
					recodingTips.setVisibility(View.VISIBLE);
					recodingTips.setImageResource(R.drawable.recoding_01);
					LogUtils.debug("RECODER_KEY_DOWN", "startup recoder");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	final void sendAudio() {
		// Sends the path of the recorded file as an "audio" attachment to targetId; the trailing
		// arguments are the same as in every other send in this class.
		roomEngine.sendMessage(
				sessionId,
				targetId,
				audioPath,
				"groupchat",
				"audio",
				UserSession.getInstance().nickName, UserSession.getInstance().avatar, "", "", "1", "一起聊001");
	}

	/**
	 * 停止录音事件
	 */
	final void stopRecord() {
		// Does nothing if no recorder was set. join() makes the calling thread wait until
		// RecordStopTask ends, so the tips image is hidden only after the stop work is done; if an
		// exception is thrown, it is printed and the tips stay visible.
		if (recorder != null) {
			try {
				Threads.startup(new RecordStopTask(this)).join();
				LogUtils.debug("RECODER_KEY_UP", "stop recoder");
				if (recodingTips != null) {
					recodingTips.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 启动60秒计时
	 */
	final void startTimeout() {
		// Cancelling first means a second call replaces the pending limit instead of adding
		// another. RecordPollTask runs once, 60 000 ms after scheduling, on the Timer's own thread
		// rather than the UI thread.
		cancelTimeout();
		timeoutTimer = new Timer();
		timeoutTask = new RecordPollTask(this);
		timeoutTimer.schedule(timeoutTask, 60000);

	}

	/**
	 * 取消计时
	 */
	final void cancelTimeout() {
		// Cancelling a Timer also drops its scheduled tasks; nulling both fields lets this run
		// again harmlessly, as startTimeout and onDestroy both call it.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}

	}



	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_send_btn:// 输入内容并发送
			EditText mEditText = (EditText) findViewById(R.id.edittext);
			String text = mEditText.getText().toString();
			// Blank input is ignored. The field is cleared and the keyboard hidden only after a
			// send, and the text goes out with an empty attachment type.
			if (!StringUtils.isBlank(text)) {
				roomEngine.sendMessage(sessionId, targetId, text,
						"groupchat", "", UserSession.getInstance().nickName, UserSession.getInstance().avatar,
						"", "", "1", "一起聊001");
				mEditText.setText("");
				ApplicationUtils.hiddenSoftInputWindow(this);
			}
			break;
		case R.id.titleleft:// 返回
			finish();
			break;
		}

	}


	// 录音录像文件回调方法
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		LogUtils.debug("onIntentResult", requestCode + "," + resultCode + "," + intent);
		// Three request codes are checked independently: 19800 for a recorded video whose path
		// arrives in the "FILE" extra, 2 for a camera shot written to AppConfig.tempImagePath, and
		// 3 for a picture picked from the gallery. Any other result is only logged.
		if (requestCode == 19800) {// 录像
			// 获取并上传录像
			if (resultCode == Activity.RESULT_OK) {
				LogUtils.info("ChatActivity", "录像回调");
				String path = intent.getStringExtra("FILE");
				roomEngine.sendMessage(sessionId, targetId, path,
						"groupchat", "video",
						UserSession.getInstance().nickName, UserSession.getInstance().avatar, "", "", "1", "一起聊001");
			}
		}
		// 照相获取图片
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				String sdcard = AppConfig.imageDir;
				// The sent copy is named by the current time in milliseconds; at time 12345 it
				// becomes imageDir plus "12345.jpg", so each capture gets its own file.
				String fileName = System.currentTimeMillis() + ".jpg";
				String ImagePath = sdcard + fileName;
				File ImageFile = new File(AppConfig.tempImagePath);
				File path = new File(sdcard);
				if (!path.exists()) {
					path.mkdirs();
				}
				if (ImageFile.exists()) {
					try {
						// If scaling throws, the error is only printed and no message is sent.
						ImageScaleUtils.scaleAs(AppConfig.tempImagePath, ImagePath, 10, 1);
						roomEngine.sendMessage(
								sessionId,
								targetId,
								ImagePath,
								"groupchat",
								"image",
								UserSession.getInstance().nickName, UserSession.getInstance().avatar, "", "", "1", "一起聊001");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// deleteOnExit only marks the temporary shot for removal when the virtual machine
				// exits; the file is not deleted here.
				ImageFile.deleteOnExit();
			}
			LogUtils.info("ChatActivity", "照像机回调");
		}
		// 从本地相册获取图片
		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					// The content URI is turned into a file path, scaled into a new time-named
					// file under imageDir, and that copy's path is sent.
					Uri uri = intent.getData();
					String sourcePath = FileUtil.getRealPathFromUri(GroupChatActivity.this, uri);

					String targetPath = AppConfig.imageDir + System.currentTimeMillis() + ".jpg";
					ImageScaleUtils.scaleAs(sourcePath, targetPath, 10, 2);
					LogUtils.debug("RETURN_CODE_CAMERA_PHOTO", sourcePath);
					roomEngine.sendMessage(
							sessionId,
							targetId,
							targetPath,
							"groupchat",
							"image",
							UserSession.getInstance().nickName, UserSession.getInstance().avatar, "", "", "1", "一起聊001");

				}
			}
		}
	}

	@Override
	public void onMessage(MESSAGE message) {
		// runOnUiThread runs the dispatch on the UI thread, at once if already there and otherwise
		// by posting it, since rows can only be added on that thread.
		LogUtils.debug("onMessage", JSON.fromJavaObject(message).toJSONString());
		runOnUiThread(new MessageDispatchTask(this, message));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending 60 second limit, removes the message listener for this room's id and
		// the chatter-enter listener, then closes the engine; any exception from these steps is
		// printed so destruction still completes.
		cancelTimeout();
		try {
			roomEngine.setOnMessageListener(room.getId(), null);
			roomEngine.setOnChatterEnterListener(null);
			roomEngine.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示或隐藏表情选择, 并隐藏软键盘 */
	public void showOrHideFaceUI(View view) {
		// Showing the face panel also hides the attach panel, so only one of the two is open; the
		// soft keyboard is hidden in both cases.
		if (faceChooseView.getVisibility() == View.VISIBLE) {
			faceChooseView.setVisibility(View.GONE);
		} else {
			faceChooseView.setVisibility(View.VISIBLE);
			findViewById(R.id.input_attach_flayout).setVisibility(View.GONE);
		}
		CommonUtils.hideSoftInput(this, view);

	}

}
