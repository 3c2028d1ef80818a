package lww.elvoto.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that hands the click to a View.OnClickListener. The text keeps the colour and
 * underline set by the other spans on it.
 */
class ClickSpan extends ClickableSpan {
	private final View.OnClickListener listener;

	ClickSpan(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		listener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// 不改变文字的颜色和下划线
	}
}
