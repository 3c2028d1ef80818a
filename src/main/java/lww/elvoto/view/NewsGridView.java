/*
 * A GridView that always measures its height with an AT_MOST limit of Integer.MAX_VALUE >> 2, so
 * it takes the full height of all its rows.
 */
package lww.elvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度完全展开的gridview
 *
 */
public class NewsGridView extends GridView {
	public NewsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the value inside the size bits of a MeasureSpec, whose top two bits hold
		// the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
