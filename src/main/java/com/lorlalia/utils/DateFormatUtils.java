/*
 * Formats epoch milliseconds with a new SimpleDateFormat on each call, so calls from different
 * threads share no formatter.
 */
package com.lorlalia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 毫秒时间按 SimpleDateFormat 的模式格式化，使用默认时区。
 */
public final class DateFormatUtils {

	private DateFormatUtils() {
	}

	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
