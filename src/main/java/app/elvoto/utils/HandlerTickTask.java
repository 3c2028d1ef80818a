/*
 * Timer task that, on each run, posts a message with what=1 to the handler held by the given
 * LocationHelper.
 */
package app.elvoto.utils;

import android.os.Message;

import java.util.TimerTask;

class HandlerTickTask extends TimerTask {
	final LocationHelper helper;
	
	HandlerTickTask(LocationHelper helper) {
		super();
		this.helper = helper;
	}

	@Override
	public void run() {
		// A fresh Message is built on every run, so the handler receives a separate message for
		// each tick.
		Message msg = new Message();
		msg.what = 1;
		helper.handler.sendMessage(msg);
	}
}
