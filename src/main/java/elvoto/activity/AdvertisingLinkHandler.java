/*
 * Reacts to messages posted for AdvertisingLinkActivity: code 1003 calls showLoadingDialog with
 * false and the connecting text, other codes do nothing, and every message then reaches the base
 * Handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

import lww.qqschool.R;

class AdvertisingLinkHandler extends Handler {
	final AdvertisingLinkActivity	activity;
	
	AdvertisingLinkHandler(AdvertisingLinkActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			activity.showLoadingDialog(false, R.string.connecting);
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
