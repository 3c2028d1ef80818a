package lww.elvoto.view;

import java.util.TimerTask;

import app.elvoto.utils.LogUtils;

class ClickCheckTask extends TimerTask {
	final MyImageView imageView;

	ClickCheckTask(MyImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void run() {
		// The timer thread hands the check to the view, so it and the listener run on the UI thread.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				// Fires only if lastTapTime is still positive.
				if (imageView.lastTapTime > 0) {
					LogUtils.log("MyImageView", "点击事件");
					imageView.clickListener.onClick(imageView);
				}
			}
		});
	}
}
