/*
 * When run, scrolls the detail view fully down and then moves focus to the comment input box.
 */
package elvoto.activity;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable
{
	final NewsDetailActivity activity;
	
	ScrollToBottomRunnable(NewsDetailActivity activity)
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
