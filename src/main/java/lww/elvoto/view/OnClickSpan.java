package lww.elvoto.view;

import android.view.View;

/**
 * A click on the text outside its links: opens the item the text view's tag names.
 */
class OnClickSpan implements View.OnClickListener {
	final BaseTextView textView;

	OnClickSpan(BaseTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		textView.openItemDetail();
	}
}
