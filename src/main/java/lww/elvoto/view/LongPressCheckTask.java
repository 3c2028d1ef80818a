/*
 * On the timer's own thread, tells a MyImageView's titleListener that the view is not selected.
 */
package lww.elvoto.view;

import java.util.TimerTask;

class LongPressCheckTask extends TimerTask {
	final MyImageView imageView;

	LongPressCheckTask(MyImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void run() {
		imageView.titleListener.onViewStateChanged(imageView, false);
	}
}
