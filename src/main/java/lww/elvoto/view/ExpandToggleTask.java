/*
 * Flips a CollapsibleTextView between a five-line limit and no limit, with collapsedLines as its
 * state: 2 becomes 1 and shows the spread label, and 1 becomes 2 and shows the shrink label; any
 * other value leaves the view untouched.
 */
package lww.elvoto.view;

import android.view.View;

class ExpandToggleTask implements Runnable {
	final CollapsibleTextView textView;

	ExpandToggleTask(final CollapsibleTextView textView) {
		this.textView = textView;
	}

	@Override
	public void run() {
		if (textView.collapsedLines == 2) {
			// 如果原来是展开状态，那么点击后就会折叠
			textView.contentView.setMaxLines(5);
			textView.toggleView.setVisibility(View.VISIBLE);
			textView.toggleView.setText(textView.spreadText);
			textView.collapsedLines = 1;
		} else if (textView.collapsedLines == 1) {
			// 如果原来是折叠状态，那么点击后就会展开
			textView.contentView.setMaxLines(Integer.MAX_VALUE);
			textView.toggleView.setVisibility(View.VISIBLE);
			textView.toggleView.setText(textView.shrinkUpText);
			textView.collapsedLines = 2;
		}
	}
}
