package elvoto.activity;

import android.view.View;

import lww.qqschool.R;

class AllNewsTabClickListener implements View.OnClickListener
{
	final MainTabActivity activity;
	
	AllNewsTabClickListener(MainTabActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onClick(View v) {
		// Re-tapping the current tab does nothing. The id is stored first, then switched to.
		if (activity.defaultTabId != R.id.allnewsbar) {
			activity.defaultTabId = R.id.allnewsbar;
			activity.switchTab(activity.defaultTabId);
		}
	}

}
