/*
 * TimerTask that posts code 1003 to the activity's uiHandler, where that code stops the recording
 * on the handler's thread when the timer fires.
 */
package elvoto.activity;

import android.os.Message;

import java.util.TimerTask;

class RecordPollTask extends TimerTask {
	
	final GroupChatActivity activity;
	
	RecordPollTask(GroupChatActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1003;
		activity.uiHandler.sendMessage(msg);
	}

}
