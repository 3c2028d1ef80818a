/*
 * Scrolls the listener's activity scroll view to the bottom and then focuses its edit text, so the
 * input is in view first.
 */
package elvoto.activity;

import android.widget.ScrollView;

class ScrollToInputTask implements Runnable {
	final  ScrollChangeListener listener;

	ScrollToInputTask(ScrollChangeListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		listener.activity.focusEditText();
	}
}
