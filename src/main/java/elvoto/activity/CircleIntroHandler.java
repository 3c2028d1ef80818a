/*
 * Handler bound to CircleIntroActivity whose handleMessage reads msg.what and returns without
 * further work.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class CircleIntroHandler extends Handler {
	final CircleIntroActivity	activity;
	
	CircleIntroHandler(CircleIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
	}
}
