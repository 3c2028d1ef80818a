/*
 * Message 1003 calls showLoadingDialog with false on the handler's thread. Timer and receiver code
 * post it here, and other codes go only to the base handler.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

import lww.qqschool.R;

class OpenContactsHandler extends Handler {

	private final OpenContactsActivity activity;

	OpenContactsHandler(final OpenContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 1003:
				activity.showLoadingDialog(false, R.string.connecting);
				break;
		}

		super.handleMessage(msg);
	}

}
