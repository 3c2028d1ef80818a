package lww.elvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, so it can sit inside a ScrollView or another list
 * row without scrolling on its own.
 */
public class MAXListview extends ListView {

	public MAXListview(Context context) {
		super(context);
	}

	public MAXListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MAXListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，显示全部条目
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
