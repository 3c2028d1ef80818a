package elvoto.activity;

import android.os.Message;

import java.util.TimerTask;

class HideTimerTask extends TimerTask
{
	final LookLargeImageActivity activity;
	HideTimerTask(LookLargeImageActivity activity_) {
		activity = activity_;
	}
	
	@Override
	public void run() {
		// This runs on the timer thread, so the hide is posted to the handler as what 0 with
		// false.
		Message msg = Message.obtain(activity.handler, 0);
		msg.obj = false;
		activity.handler.sendMessage(msg);
	}

}
