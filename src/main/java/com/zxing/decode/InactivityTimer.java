package com.zxing.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫描页无操作计时: finishes the activity after five minutes without a scan, so the camera is not
 * left running. onActivity starts the count again; shutdown stops it.
 */
public final class InactivityTimer {
	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService inactivityTimer = Executors
			.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public synchronized void onActivity() {
		cancel();
		if (!inactivityTimer.isShutdown()) {
			inactivityFuture = inactivityTimer.schedule(new FinishTask(activity),
					INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private synchronized void cancel() {
		if (inactivityFuture != null) {
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}

	public void shutdown() {
		cancel();
		inactivityTimer.shutdown();
	}

	private static final class FinishTask implements Runnable {
		private final Activity activity;

		FinishTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}

	/** The timer thread must not keep the process alive. */
	private static final class DaemonThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "InactivityTimer");
			thread.setDaemon(true);
			return thread;
		}
	}
}
