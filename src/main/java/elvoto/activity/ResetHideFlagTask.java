package elvoto.activity;

import java.util.TimerTask;

class ResetHideFlagTask extends TimerTask
{
	final MainTabReceiver owner;
	
	ResetHideFlagTask(final MainTabReceiver owner_) {
		owner = owner_;
	}
	
	@Override
	public void run() {
		// Ends the double hide_app window that MainTabReceiver opened one second earlier.
		MainTabActivity.sInitialized = false;
	}
}
