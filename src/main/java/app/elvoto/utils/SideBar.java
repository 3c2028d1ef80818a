/*
 * Draws the 27 index labels in equal slots down the view and maps touch height to a label. choose
 * holds the highlighted slot, so onDraw and dispatchTouchEvent work from the same state. Changes
 * are reported once per new slot, and lifting or cancelling the touch clears the highlight.
 */
package app.elvoto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条。按住或滑过某个字母时通知监听器(参数为该字母)，并在 setTextView 给的
 * TextView 里放大显示它；松手后隐藏。
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private StringResultListener listener;
	private TextView letterDialog;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 触摸时显示当前字母的 TextView。
	 */
	public void setTextView(TextView letterDialog) {
		this.letterDialog = letterDialog;
	}

	public void setOnTouchingLetterChangedListener(StringResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Integer division: a height of 540 gives 20-pixel slots and text of at most 14 pixels, or
		// 80% of the width if that is smaller.
		int singleHeight = height / LETTERS.length;
		float textSize = Math.min(singleHeight * 0.7f, width * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.GRAY);
			}
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the bottom of slot i, so the text is drawn within that slot.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight();
		// Touch height is scaled over the whole view: y = 100 in a 540-pixel view gives 100 / 540
		// * 27 = 5, which is "E".
		int index = height > 0 ? (int) (event.getY() / height * LETTERS.length) : -1;

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (letterDialog != null) {
				letterDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			// Every event is consumed, so the view keeps receiving moves for the whole gesture.
			return true;
		}

		// Reporting only on a change fires once per letter while sliding; touches outside the view
		// keep the previous letter.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			if (listener != null) {
				listener.onResult(LETTERS[index]);
			}
			if (letterDialog != null) {
				letterDialog.setText(LETTERS[index]);
				letterDialog.setVisibility(View.VISIBLE);
			}
			choose = index;
			invalidate();
		}
		return true;
	}
}
