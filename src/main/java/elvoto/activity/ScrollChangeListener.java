/*
 * When the watched view's height shrinks, posts a ScrollToInputTask on the activity's handler to
 * run 500 ms later.
 */
package elvoto.activity;

import lww.elvoto.view.OnSizeChangedListener;

class ScrollChangeListener implements OnSizeChangedListener {
	final NewsDetailActivity activity;

	ScrollChangeListener(NewsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (oldh > h) {
			activity.handler.postDelayed(new ScrollToInputTask(this), 500);
		}
	}
}
