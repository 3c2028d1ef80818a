/*
 * TimerTask that, when it fires on the Timer's thread, sends the owner's handler a message with
 * what 100 and the owning TimeoutTimer as obj.
 */
package lww.elvoto.datamodel;

import android.os.Message;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final TimeoutTimer owner;

	TimeoutTask(TimeoutTimer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 100;
		message.obj = this.owner;
		this.owner.handler.sendMessage(message);
	}
}
