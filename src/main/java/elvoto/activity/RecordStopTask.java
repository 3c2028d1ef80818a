/*
 * Stops the current recording and keeps it only when it is long enough: recordStartTime briefly
 * holds the elapsed milliseconds, so a 1500 ms clip in an initialized chat is sent and an 800 ms
 * clip is deleted.
 */
package elvoto.activity;

import app.elvoto.utils.FileUtil;

import java.io.File;

class RecordStopTask implements Runnable {
 
	final GroupChatActivity activity;
	
	RecordStopTask(GroupChatActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.cancelTimeout();
		activity.recorder.stop();
		activity.recordStartTime = (System.currentTimeMillis() - activity.recordStartTime);
		if (activity.initialized && activity.recordStartTime > 1000) {
			activity.sendAudio();
		} else {
			FileUtil.deleteRecursive(new File(activity.audioPath));
		}
		activity.recorder = null;
		// recorder must be set by RecordStartTask before this runs, and it is cleared here.
		activity.recordStartTime = System.currentTimeMillis();
	}
    
}
