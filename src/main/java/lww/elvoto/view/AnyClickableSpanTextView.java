/*
 * TextView that splits its text on the ideographic comma and makes each piece a clickable span
 * bound to the string spanMap holds for it. setClickableText stores the map before the spans are
 * built and installs LinkMovementMethod so the spans receive taps.
 */
package lww.elvoto.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public class AnyClickableSpanTextView extends TextView {
	String leftTag;
	String rightTag;
	Context context;
	private HashMap spanMap;

	public AnyClickableSpanTextView(Context context) {
		this(context, null);
		this.context = context;
	}

	public AnyClickableSpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AnyClickableSpanTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private SpannableStringBuilder buildSpannable(String s) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(s);

		String[] words = s.split("、");
		if (words.length > 0) {
			for (int i = 0; i < words.length; i++) {
				String w = words[i];
				// indexOf finds the first occurrence, so a repeated piece places every span at its
				// first position; a piece missing from spanMap passes null.
				int pos = s.indexOf(w);
				spannable.setSpan(
						new SpanClickListener(this, (String) spanMap.get(w)),
						pos, pos + w.length(), 0);
			}
		}
		return spannable;
	}

	public void setClickableText(CharSequence text, HashMap spanMap,
			String leftTag, String rightTag, BufferType type) {
		this.spanMap = spanMap;
		this.leftTag = leftTag;
		this.rightTag = rightTag;
		setMovementMethod(LinkMovementMethod.getInstance());
		super.setText(buildSpannable(text.toString()), type);
	}
}
