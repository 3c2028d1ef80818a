/*
 * TextView that colours a keyword inside a source string through HTML font tags, either as its
 * first whole occurrence or character by character. It keeps the unstyled source, which getText
 * returns instead of the displayed text.
 */
package lww.elvoto.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorTextView extends TextView {
	private String sourceText;
	private int highlightColor = Color.RED;

	public ColorTextView(Context context) {
		this(context, null);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHighlightText(String source, String keyWord) {
		if ((source == null) || (keyWord == null)) {
			super.setText(source);
			sourceText = source;
			return;
		}
		// toHexString of an opaque colour gives eight digits with alpha first, so the first two
		// are dropped: Color.RED gives ffff0000, then ff0000.
		String color = Integer.toHexString(highlightColor);
		if (color.length() > 6)
			color = color.substring(2);
		// match the keyword literally
		String regex = Pattern.quote(keyWord);

		String temp = String.format("<font color=\"#%s\">%s</font>", color,
				keyWord);
		// Pattern.quote and quoteReplacement make the keyword and the tag literal, so regex
		// characters or $ are not interpreted; only the first match is wrapped.
		String converTed = source.replaceFirst(regex,
				Matcher.quoteReplacement(temp));
		super.setText(Html.fromHtml(converTed));
		sourceText = source;
	}

	public void setHighlightChars(String source, String keyWord) {
		if ((source == null) || (keyWord == null)) {
			super.setText(source);
			sourceText = source;
			return;
		}
		if (keyWord.length() == 1) {
			setHighlightText(source, keyWord);
			return;
		}
		String color = Integer.toHexString(highlightColor);
		if (color.length() > 6)
			color = color.substring(2);
		int startIndex = 0;
		int spanStartIndex = 0;
		StringBuilder list = new StringBuilder();

		// Each keyword character is searched for after the previous match, so the characters are
		// coloured as an in-order subsequence and the loop stops at the first missing one.
		// Example: source abcde with keyword bd gives a, coloured b, c, coloured d, e.
		for (int i = 0; i < keyWord.length(); i++) {
			String temp = keyWord.substring(i, i + 1);
			startIndex = source.indexOf(temp, spanStartIndex);
			if (startIndex < 0)
				break;
			// 截取
			String outcome = source.substring(spanStartIndex, startIndex);
			list.append(outcome);
			outcome = String.format("<font color=\"#%s\">%s</font>", color,
					temp);
			list.append(outcome);
			spanStartIndex = startIndex + 1;
		}
		if (spanStartIndex < source.length())
			list.append(source.substring(spanStartIndex, source.length()));

		super.setText(Html.fromHtml(list.toString()));
		sourceText = source;
	}

	public int getHighlightTextColor() {
		return this.highlightColor;
	}

	@Override
	public CharSequence getText() {
		return this.sourceText;
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	public void setHighlightTextColor(int color) {
		this.highlightColor = color;
	}
}
