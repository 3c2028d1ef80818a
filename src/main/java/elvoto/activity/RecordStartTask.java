/*
 * Starts a voice recording. It names a file under AppConfig.audioDir after the current time,
 * starts an AudioRecorder on it, stamps recordStartTime and arms the timeout. RecordStopTask later
 * reads these same activity fields.
 */
package elvoto.activity;

import app.elvoto.utils.AppConfig;
import app.elvoto.utils.AudioRecorder;

class RecordStartTask implements Runnable {
    
	final GroupChatActivity activity;
	
	RecordStartTask(GroupChatActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {

		try {
			activity.audioPath = AppConfig.audioDir
					+ System.currentTimeMillis() + ".mp3";
			activity.recorder = new AudioRecorder(activity.audioPath, 8000);
			activity.recorder.start();
			activity.recordStartTime = System.currentTimeMillis();
			activity.startTimeout();
		}catch (Exception e) {
		
			e.printStackTrace();
		}
		
	}
    
}
