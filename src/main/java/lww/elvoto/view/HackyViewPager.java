/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the base class, logs them, and reports the event as not
 * intercepted.
 */
package lww.elvoto.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.elvoto.utils.LogUtils;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// If either exception is caught, res stays false, so the pager does not claim the gesture
		// and the touch goes on to its children.
		boolean res = false;
		try {
			res = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtils.info("HackyViewPager", "hacky viewpager error1");
		} catch (ArrayIndexOutOfBoundsException e) {
			LogUtils.info("HackyViewPager", "hacky viewpager error2");
		}
		return res;
	}
}
