package elvoto.activity;

import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.net.SessionEngine;

import java.io.File;

import lww.elvoto.datamodel.TimeoutTimer;
import app.elvoto.utils.LogUtils;

/**
 * Runs shortly after the voice button is released (or the 60 s limit is reached): stops the
 * recorder and sends audioPath as an "audio" message. A recording cancelled by sliding off the
 * button (loadingFlag false), or of one second or less, is deleted instead of sent.
 */
class SendAudioRunnable implements Runnable {
	private static final long MIN_RECORD_MS = 1000;
	final ChatActivity activity;

	SendAudioRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 已经停止（例如 60 秒到时后又松开按钮）就不再发送
		if (activity.recorder == null || !activity.recorder.isRecording()) {
			return;
		}
		try {
			activity.recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// lastClickTime 在开始录音时记下
		long elapsed = System.currentTimeMillis() - activity.lastClickTime;
		if (!activity.loadingFlag || elapsed <= MIN_RECORD_MS) {
			LogUtils.debug("RECODER_KEY_UP", "recording dropped, " + elapsed + " ms");
			new File(activity.audioPath).delete();
			return;
		}

		MESSAGE msgItem = SessionEngine.getInstance().sendMessage(activity.myChatId,
				activity.otherChatId, activity.audioPath, "chat", "audio", activity.myNickName,
				activity.myAvatar, activity.nickName, activity.otherAvatar, activity.circleId,
				activity.circleName);
		TimeoutTimer msg = activity.createMessageItem(msgItem, 0);
		activity.appendMessageView(msg, true, true, true);
	}
}
