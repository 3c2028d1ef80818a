package elvoto.activity;

import lww.elvoto.view.OnSizeChangedListener;

/**
 * When the soft keyboard opens the chat gets shorter; the messages are then scrolled down so the
 * last one stays in view.
 */
class ChatScrollListener implements OnSizeChangedListener {
	final ChatActivity activity;

	ChatScrollListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 只在变矮时滚动，等 500 ms 让布局完成
		if (oldh > h) {
			activity.handler.postDelayed(new ChatScrollDownRunnable(activity), 500);
		}
	}
}
