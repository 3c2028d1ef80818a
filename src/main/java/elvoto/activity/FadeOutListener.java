package elvoto.activity;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener
{
	final LookLargeImageActivity activity;
	
	FadeOutListener(final LookLargeImageActivity activity_) {
		activity = activity_;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE hides the bar but keeps its layout space, so content does not
		// shift.
		activity.titleBar.setVisibility(View.INVISIBLE);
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
