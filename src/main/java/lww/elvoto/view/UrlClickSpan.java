package lww.elvoto.view;

import android.view.View;

/**
 * A click on one link of the text: opens its url in the in-app web view.
 */
class UrlClickSpan implements View.OnClickListener {
	final BaseTextView textView;
	private final String url;

	UrlClickSpan(BaseTextView textView, String url) {
		this.textView = textView;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		textView.openUrl(url);
	}
}
