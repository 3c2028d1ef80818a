/*
 * Runnable that scrolls the ScrollView it was built with to the bottom using
 * fullScroll(FOCUS_DOWN).
 */
package elvoto.activity;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {
	final GroupChatActivity activity;
	private final ScrollView view;

	ScrollToBottomTask(GroupChatActivity activity, ScrollView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		view.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
