/*
 * Static helpers shared by screens: dialogs, keyboard hiding, layout inflation, choosing a save
 * path, and toasts and delayed runs that hop threads. A single Handler bound to the main Looper is
 * the only shared state. toast and postDelayed queue their work on that Handler, while the other
 * helpers run on the calling thread.
 */
package com.lorlalia.circe.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

/**
 * 界面和文件的常用操作。toast 和 postDelayed 走主线程，可以在任何线程调用。
 */
public class ApplicationUtils {
	/**
	 * Built on the main Looper when the class loads, so anything posted from any thread runs on
	 * the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 带一个确定按钮的提示框，listener 可以为 null（点确定只关闭）。
	 */
	public static void alert(Activity activity, String title, String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener).show();
	}

	public static void hiddenSoftInputWindow(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With no focused view, the decor view's window token is used, so the keyboard can still
		// be hidden.
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * 外部存储已挂载且可写时为 true。
	 */
	public static boolean isExistsSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static View loadLayout(Activity activity, int layoutResId) {
		// With a null parent, the root's layout_ attributes are not turned into layout params; the
		// caller attaches the returned view.
		return LayoutInflater.from(activity).inflate(layoutResId, null);
	}

	/**
	 * 应用自己的文件目录下的绝对路径，有外部存储时用外部存储，目录不存在时先创建。
	 */
	public static String makeSaveAsFile(Context context, String name) {
		File dir = null;
		if (isExistsSDCard()) {
			// getExternalFilesDir can return null, which is why the internal files directory is
			// used below as a fallback.
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			// Created on demand; only a path is returned, and no file is created for name itself.
			dir.mkdirs();
		}
		return new File(dir, name).getAbsolutePath();
	}

	/**
	 * 在主线程上延迟执行。
	 */
	public static void postDelayed(Runnable action, long delayMillis) {
		mainHandler.postDelayed(action, delayMillis);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * duration 为毫秒：超过 2000 用长提示，否则用短提示。
	 */
	public static void toast(final Context context, final String message, final int duration) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example: a duration of 2000 gives the short length, and 2001 gives the long one.
				Toast.makeText(context, message,
						duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
}
