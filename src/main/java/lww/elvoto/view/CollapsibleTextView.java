/*
 * Shows a BaseTextView with a toggle label. After each text change or toggle tap, the next layout
 * pass checks the line count once, guarded by layoutDone. It then either hides the toggle for
 * short text or posts ExpandToggleTask to run after the layout.
 */
package lww.elvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lww.qqschool.R;

public class CollapsibleTextView extends LinearLayout implements
		View.OnClickListener {
	BaseTextView contentView;
	TextView toggleView;
	String spreadText;
	String shrinkUpText;
	int collapsedLines;
	private boolean layoutDone;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		shrinkUpText = context.getString(R.string.desc_shrinkup);
		spreadText = context.getString(R.string.desc_spread);
		View view = inflate(context, R.layout.collapsible_textview, this);
		view.setPadding(0, -1, 0, 0);
		contentView = (BaseTextView) view.findViewById(R.id.desc_tv);
		toggleView = (TextView) view.findViewById(R.id.desc_op_tv);
		toggleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View toggleView) {
		// Clearing layoutDone makes the next onLayout repeat the line check and post the task
		// again.
		layoutDone = false;
		requestLayout();
	}

	public final void setCollapsibleText(CharSequence text, TextView.BufferType type) {

		contentView.setTextWithLinks(text.toString(), type, 2);
		collapsedLines = 2;
		layoutDone = false;
		requestLayout();

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);

		if (layoutDone)
			return;
		layoutDone = true;

		int lines = this.contentView.getLineCount();
		// Five lines or fewer need no toggle: collapsedLines becomes 0 and up to six lines are
		// shown.
		if (lines <= 5) {
			this.collapsedLines = 0;
			this.toggleView.setVisibility(GONE);
			this.contentView.setMaxLines(6);
			return;
		}
		post(new ExpandToggleTask(this));
	}

	public TextView getdescTV() {
		return contentView;
	}
}
