/*
 * Wraps android.util.Log with alias methods that forward to debug, info and error. The static
 * DEBUG flag gates the debug, verbose and info levels, while warn and error always log.
 */
package app.elvoto.utils;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 日志输出工具，DEBUG 为 false 时只输出警告和错误。
 */
public class LogUtils {
	/**
	 * Public and mutable; it is read on each call, so changing it takes effect at once.
	 */
	public static boolean DEBUG = true;

	public static void log(String tag, Object msg) {
		debug(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void debug(String tag, Object msg) {
		if (DEBUG) {
			// String.valueOf turns any object, including null, into text before logging.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void verbose(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void info(String tag, Object msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void logMessage(String tag, String msg) {
		info(tag, msg);
	}

	/** 记录用户操作事件，如点击语音、视频 */
	public static void event(String event, String detail) {
		// Goes through info, so events are dropped when DEBUG is false.
		info("event", event + ": " + detail);
	}

	public static void logBitmap(String tag, Bitmap bitmap) {
		// Only the dimensions are logged, never pixel data.
		debug(tag, bitmap == null ? "bitmap=null"
				: "bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
