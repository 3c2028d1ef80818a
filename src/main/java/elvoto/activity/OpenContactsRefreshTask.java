/*
 * Timer task that posts message 1003 to the activity's handler, so the dialog call runs there and
 * not on the timer thread.
 */
package elvoto.activity;

import android.os.Message;

import java.util.TimerTask;

class OpenContactsRefreshTask extends TimerTask {

	private final OpenContactsActivity activity;

	OpenContactsRefreshTask(final OpenContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Message m = new Message();
		m.what = 1003;
		activity.handler.sendMessage(m);
	}
}
