/*
 * Detects Home and recent-apps presses through the broadcast the system sends when it closes
 * system dialogs. setOnHomeListener creates the receiver, and startWatch and stopWatch register
 * and unregister it on the given context. setOnHomeListener must be called first.
 */
package app.elvoto.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听 Home 键：系统关闭对话框的广播带 reason "homekey"(按 Home)或 "recentapps"(长按 Home)。
 * startWatch 注册广播，stopWatch 注销。
 */
public class ResumeHelper {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private final Context context;
	private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private HomeKeyListener listener;
	private BroadcastReceiver receiver;

	public ResumeHelper(Context context) {
		this.context = context;
	}

	public void setOnHomeListener(HomeKeyListener listener) {
		this.listener = listener;
		// The receiver exists only after this call, so startWatch and stopWatch do nothing before
		// it.
		receiver = new HomeKeyReceiver();
	}

	public void startWatch() {
		if (receiver != null) {
			// RECEIVER_EXPORTED exists from API 33; older releases only have the two-argument
			// overload.
			if (Build.VERSION.SDK_INT >= 33) {
				// 系统广播，标成可接收外部广播
				context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
		}
	}

	public void stopWatch() {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// 没有注册过
			}
		}
	}

	private class HomeKeyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The action is checked again, and the listener may be cleared after registration.
			if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || listener == null) {
				return;
			}
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				listener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				listener.onHomeReleased();
			}
		}
	}
}
