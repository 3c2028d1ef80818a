package elvoto.activity;

import android.view.View;

import lww.qqschool.R;

class MyAppTabClickListener implements View.OnClickListener
{
	final MainTabActivity activity;
	
	MyAppTabClickListener(MainTabActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onClick(View view) {
		// Re-tapping the current tab does nothing. The id is stored first, then switched to.
		if (activity.defaultTabId != R.id.my_app) {
			activity.defaultTabId = R.id.my_app;
			activity.switchTab(activity.defaultTabId);
		}
	}
}
