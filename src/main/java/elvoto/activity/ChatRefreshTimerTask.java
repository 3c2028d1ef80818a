package elvoto.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Fires when a voice recording reaches the 60 s limit. It runs on the Timer's thread, so it posts
 * code 1003 and ChatHandler stops the recording on the UI thread.
 */
class ChatRefreshTimerTask extends TimerTask {
	final ChatActivity activity;

	ChatRefreshTimerTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1003;
		activity.msgHandler.sendMessage(msg);
	}
}
