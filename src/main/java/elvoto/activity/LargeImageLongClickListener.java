package elvoto.activity;

import android.view.View;

class LargeImageLongClickListener implements View.OnLongClickListener
{
	final LookLargeImageActivity activity;

	LargeImageLongClickListener(LookLargeImageActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public boolean onLongClick(View v) {
		activity.animateTitleBar(true);
		// Returning false leaves the long click unconsumed, so other handlers still get it.
		return false;
	}
}
