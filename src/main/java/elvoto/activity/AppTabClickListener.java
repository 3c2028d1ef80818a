package elvoto.activity;

import android.view.View;

import lww.qqschool.R;

class AppTabClickListener implements View.OnClickListener
{
	final MainTabActivity activity;
	
	AppTabClickListener(MainTabActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onClick(View view) {
		// Re-tapping the current tab does nothing. The id is stored first, then switched to.
		if (activity.defaultTabId != R.id.my_app_fl) {
			activity.defaultTabId = R.id.my_app_fl;
			activity.switchTab(activity.defaultTabId);
		}
	}
}
