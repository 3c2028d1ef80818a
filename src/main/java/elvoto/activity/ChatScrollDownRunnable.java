package elvoto.activity;

/**
 * Smoothly scrolls the chat down to the bottom of the message list, after a message was added or
 * the keyboard made the view smaller.
 */
class ChatScrollDownRunnable implements Runnable {
	final ChatActivity activity;

	ChatScrollDownRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int bottom = activity.chatBody.getHeight() - activity.scrollView.getHeight();
		if (bottom > 0) {
			activity.scrollView.smoothScrollTo(0, bottom);
		}
	}
}
