/*
 * A RelativeLayout that logs its measure, layout and size-change passes and forwards layout and
 * size changes to optional listeners set through the two setters. Each listener is called after
 * the base class has handled the pass, and a null listener is skipped.
 */
package lww.elvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.elvoto.utils.LogUtils;

public class ResizeLayout extends RelativeLayout {
	private OnLayoutChangedListener layoutListener;
	private OnSizeChangedListener resizeListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		LogUtils.info("onLayoutd", "onLayout l=" + l + " t=" + t + " r=" + r + " b=" + b);
		// The listener gets the same changed flag and bounds this layout received.
		if (layoutListener != null)
			layoutListener.onLayoutChanged(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		LogUtils.info("onMeasure", "onMeasure");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Logging happens before the base call; the listener is notified only afterwards, with the
		// new and old sizes unchanged.
		LogUtils.info("onSizeChanged", "onSizeChanged w=" + w + " h=" + h + " oldw=" + oldw + " oldh=" + oldh);
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null)
			resizeListener.onSizeChanged(w, h, oldw, oldh);
	}

	public void setOnResizeListener(OnSizeChangedListener listener) {
		resizeListener = listener;
	}

	public void setmLayoutListener(OnLayoutChangedListener listener) {
		layoutListener = listener;
	}
}
