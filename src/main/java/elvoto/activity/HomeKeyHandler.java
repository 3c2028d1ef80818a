package elvoto.activity;

import app.elvoto.utils.HomeKeyListener;
import app.elvoto.utils.LogUtils;

class HomeKeyHandler implements HomeKeyListener
{

	final MainTabActivity activity;
	
	HomeKeyHandler(MainTabActivity activity_) {		
		activity = activity_;
	}
	
	@Override
	public void onHomePressed() {
		LogUtils.info("MainTabActivity","按了home键");
		// A home press sends the app to the background. Release is ignored.
		activity.moveToHome();
	}

	@Override
	public void onHomeReleased() {
	}

}
