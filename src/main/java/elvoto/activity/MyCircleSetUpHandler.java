/*
 * Handler tied to MyCircleSetUpActivity. handleMessage reads the message's what value and takes no
 * action for any message.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class MyCircleSetUpHandler extends Handler {
	final MyCircleSetUpActivity activity;
	
	MyCircleSetUpHandler(MyCircleSetUpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;

	}

}
