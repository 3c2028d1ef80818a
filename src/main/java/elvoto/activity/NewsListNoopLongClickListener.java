/*
 * Returns false, so the long press is not consumed and the view's normal long-press handling still
 * applies.
 */
package elvoto.activity;

import android.view.View;

class NewsListNoopLongClickListener implements View.OnLongClickListener {

	private final NewsListActivity activity;

	/**
	 * 长按列表是无动作
	 */
	NewsListNoopLongClickListener(final NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(final View v) {
		return false;
	}
}
