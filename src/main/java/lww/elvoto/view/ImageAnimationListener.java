/*
 * When an animation on a MyImageView ends, rescales the image to the screen and then centres it;
 * start and repeat events are ignored.
 */
package lww.elvoto.view;

import android.view.animation.Animation;

class ImageAnimationListener implements Animation.AnimationListener {
	final MyImageView imageView;

	ImageAnimationListener(MyImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		imageView.fitToScreen();
		imageView.centerImage();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}
}
