/*
 * Clips drawing to a circle. The path is rebuilt on every size change, and draw applies it around
 * the normal drawing, so both the image and the background are cut.
 */
package lww.elvoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: an ImageView whose picture (and background) is cut to the largest circle that fits in
 * the view.
 */
public class RoundImageView extends ImageView {
	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		// The radius is half the shorter side. For 100x60, the circle is centred at (50,30) with
		// radius 30.
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		// 裁剪成圆形后再绘制
		int save = canvas.save();
		// Before the first size change the path is empty, so the view draws unclipped.
		if (!clipPath.isEmpty()) {
			canvas.clipPath(clipPath);
		}
		super.draw(canvas);
		// Restoring drops the clip, so later drawing on the same canvas is not cut.
		canvas.restoreToCount(save);
	}
}
