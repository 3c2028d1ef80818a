package elvoto.activity;

import android.view.View;

import lww.qqschool.R;

class SettingTabClickListener implements View.OnClickListener
{
	final MainTabActivity activity;
	
	SettingTabClickListener(MainTabActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onClick(View view) {
		// Tapping the tab already shown does nothing. Otherwise the id is stored, then switched
		// to.
		if (activity.defaultTabId != R.id.usercenter_setting) {
			activity.defaultTabId = R.id.usercenter_setting;
			activity.switchTab(activity.defaultTabId);
		}
	}
}
