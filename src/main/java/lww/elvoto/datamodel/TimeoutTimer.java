/*
 * One-shot ten-second timeout that carries many public text fields alongside it. start cancels any
 * running timer, then schedules a TimeoutTask. When that task fires it posts a message to the
 * handler set through setHandler. stop cancels both the Timer and its task and clears the
 * references, so calling it twice does nothing the second time.
 */
package lww.elvoto.datamodel;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer
{

	public int retryCount = 0;
	public int count;
	public int flag;

	public long startTime;
	private Timer timer;// 超时的 定时器
	private TimerTask timerTask;// 超时的 处理 task

	public String name;
	public String content;
	public String image;
	public String address;
	public String remark;
	public String time;
	public String url;
	public String type;
	public String status;
	public String extra;
	public String version = "1";
	public String note = "";

	/**
	 * Must be set before the task fires, because TimeoutTask.run calls sendMessage on it directly.
	 */
	Handler handler;

	public void start() {
		stop(); // stop privous timer first;

		// A cancelled java.util.Timer cannot schedule again, so each start creates a new Timer and
		// task.
		timer = new Timer();
		timerTask = new TimeoutTask(this);
		// Fires once after 10000 ms with no repeat, so each new timeout needs another call to
		// start.
		timer.schedule(timerTask, 10000L);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

}
