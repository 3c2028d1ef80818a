package elvoto.activity;

import android.view.View;

import lww.qqschool.R;

class CirclesTabClickListener implements View.OnClickListener
{
	final MainTabActivity activity;
	
	CirclesTabClickListener(MainTabActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onClick(View view) {
		// Tapping the tab already shown does nothing. The id is stored before switching.
		if (activity.defaultTabId != R.id.my_circles_fl) {
			activity.defaultTabId = R.id.my_circles_fl;
			activity.switchTab(activity.defaultTabId);
		}
	}
}
