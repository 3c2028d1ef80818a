package elvoto.activity;

import android.view.View;

/**
 * Jumps the chat to its last message, once the loaded page has been laid out.
 */
class ChatScrollToEndRunnable implements Runnable {
	final ChatActivity activity;

	ChatScrollToEndRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
