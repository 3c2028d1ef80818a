/*
 * Validates push aliases against a fixed character set and shows toasts from any thread by posting
 * to the main looper.
 */
package app.elvoto.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 推送别名/标签相关的小工具。网络是否连接用 CommonUtils.isNetworkConnected。
 */
public class NetworkUtils {
	/** 推送别名和标签允许的字符：汉字、字母、数字和 _!@#$&*+=.| */
	private static final Pattern ALIAS_PATTERN = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	/**
	 * 别名是否可以注册到推送服务：非空且只含允许的字符。
	 */
	public static boolean isValidAlias(String alias) {
		// The null check must come first, because matcher would throw on null.
		if (alias == null || alias.length() == 0) {
			return false;
		}
		return ALIAS_PATTERN.matcher(alias).matches();
	}

	/**
	 * 记日志并在主线程弹出提示；推送回调不在主线程，所以转到主线程再弹。
	 */
	public static void showMessage(final String msg, final Context context) {
		LogUtils.debug("NetworkUtils", msg);
		if (msg == null || context == null) {
			return;
		}
		// A new main-looper handler is made on each call, so this works from threads that have no
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
