/*
 * Runs GroupChatActivity's UI work on this handler's thread: code 1003, posted by RecordPollTask,
 * stops the recording, and code 1004 starts the AnimationDrawable carried in obj; every message
 * then also reaches the base handler.
 */
package elvoto.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

class GroupChatHandler extends Handler {

	final GroupChatActivity activity;

	GroupChatHandler(GroupChatActivity activity) {

		this.activity = activity;
	}

	

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// recording timed out
		case 1003:
			activity.stopRecord();
			break;
		// start the animation passed in obj
		case 1004:
			AnimationDrawable anim = (AnimationDrawable) msg.obj;
			anim.start();
			break;
		}

		super.handleMessage(msg);
	}

}
