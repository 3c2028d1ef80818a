/*
 * ClickableSpan that forwards clicks to an optional listener and leaves the text paint as it is.
 */
package app.elvoto.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {
	private View.OnClickListener listener;

	public LinkSpan(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		// A null listener makes the span inert rather than failing.
		if (listener != null) {
			listener.onClick(widget);
		}
	}

	/**
	 * The empty body skips ClickableSpan's default link color and underline, so the text keeps its
	 * surrounding style.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
	}
}
