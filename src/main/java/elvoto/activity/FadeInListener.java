package elvoto.activity;

import android.view.View;
import android.view.animation.Animation;

class FadeInListener implements Animation.AnimationListener
{
	final LookLargeImageActivity activity;
	
	FadeInListener(final LookLargeImageActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.titleBar.setVisibility(View.VISIBLE);
		// The bar counts as shown only once the fade-in ends, so the auto-hide timer starts here.
		activity.scheduleHide();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		//do nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		//do nothing
	}

}
