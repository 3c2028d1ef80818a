/*
 * Runs FaceConversionUtil's init with App.appContext, which must already be set.
 */
package lww.elvoto.App;

import app.elvoto.utils.FaceConversionUtil;

class StartupRunnable implements Runnable {
	final App app;

	StartupRunnable(App app) {
		this.app = app;
	}

	@Override
	public void run() {
		FaceConversionUtil.getInstance().init(App.appContext);
	}
}
