/*
 * Handler built with the no-argument constructor, so it is bound to the creating thread's Looper.
 * handleMessage reads what and acts on no message.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class MyAppHandler extends Handler {
	final MyAppActivity activity;
	
	MyAppHandler(MyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;

	}
}
