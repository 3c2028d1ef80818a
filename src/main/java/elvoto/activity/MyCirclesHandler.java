/*
 * Handler tied to MyCirclesListActivity. handleMessage adds no behaviour of its own and defers
 * every message to the base Handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class MyCirclesHandler extends Handler {

	final MyCirclesListActivity activity;
	
	MyCirclesHandler(MyCirclesListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		
		
		super.handleMessage(msg);
	}

}
