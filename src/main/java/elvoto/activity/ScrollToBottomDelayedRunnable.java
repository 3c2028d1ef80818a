/*
 * When run, scrolls the detail view to its bottom and then gives the comment input box focus, in
 * that order.
 */
package elvoto.activity;

import android.widget.ScrollView;

class ScrollToBottomDelayedRunnable implements Runnable
{
	final NewsDetailActivity activity;
	
	ScrollToBottomDelayedRunnable(NewsDetailActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run()
	{
		activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		activity.focusEditText();
	}
}
