package lww.elvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows (for use inside a ScrollView) and remembers the
 * column width it was given, so its adapter can size the cells before the grid is laid out.
 */
public class MyGridView extends GridView {
	/** Set by setColumnWidth, also when the XML gives android:columnWidth. */
	private int columnWidth;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
		super.setColumnWidth(columnWidth);
	}

	/**
	 * The width set with setColumnWidth, else the one the grid worked out in its last layout.
	 */
	public int getGidColumnWidth() {
		if (columnWidth > 0) {
			return columnWidth;
		}
		return getColumnWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
