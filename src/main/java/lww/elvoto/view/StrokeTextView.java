package lww.elvoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字: a TextView whose text has a dark outline, so it stays readable on a picture (the user
 * name on the feed cover). The outline is drawn by a second TextView that copies this one's text,
 * size, font and gravity and strokes it underneath.
 */
public class StrokeTextView extends TextView {
	private static final int STROKE_COLOR = Color.argb(0x99, 0, 0, 0);
	private final TextView outlineView;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		outlineView = new TextView(context, attrs, defStyle);
		TextPaint paint = outlineView.getPaint();
		// 描边宽度约 2dp
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		paint.setStyle(Paint.Style.STROKE);
		outlineView.setTextColor(STROKE_COLOR);
	}

	/**
	 * Gives the outline the same text, look and bounds as this view.
	 */
	private void syncOutline(int width, int height) {
		CharSequence text = getText();
		if (!text.equals(outlineView.getText())) {
			outlineView.setText(text);
		}
		if (outlineView.getTextSize() != getTextSize()) {
			outlineView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getTextSize());
		}
		if (outlineView.getTypeface() != getTypeface()) {
			outlineView.setTypeface(getTypeface());
		}
		outlineView.setGravity(getGravity());
		outlineView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
				getPaddingBottom());
		outlineView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		outlineView.layout(0, 0, width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		syncOutline(getWidth(), getHeight());
		// 先画描边，再画文字本身
		outlineView.draw(canvas);
		super.onDraw(canvas);
	}
}
