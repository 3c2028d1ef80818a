/*
 * Static string helpers that treat null as a value rather than an error: blank checks, equality,
 * literal splitting and joining.
 */
package com.lorlalia.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具，null 安全。
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * null、空串或只含空白时为 true。
	 */
	public static boolean isBlank(String str) {
		// trim removes characters up to U+0020, so " \t" is blank but a non-breaking space is not.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 两个都为 null 时相等。
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 按整个分隔符拆分（不是正则），保留空字段。例如 split("a@^&@^&b", "@^&") 得到 {"a", "", "b"}。
	 * str 为 null 时返回 null。
	 */
	public static String[] split(String str, String separator) {
		if (str == null) {
			return null;
		}
		if (separator == null || separator.length() == 0) {
			// An empty or null separator does no splitting; the whole string comes back as one
			// element.
			return new String[] { str };
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = str.indexOf(separator, start)) >= 0) {
			parts.add(str.substring(start, index));
			// The search resumes after the whole separator, so matches never overlap: split("aaa",
			// "aa") gives {"", "a"}.
			start = index + separator.length();
		}
		// The tail is always added, so a trailing separator yields a final empty field, and ""
		// yields {""}.
		parts.add(str.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * null 元素按空串连接。
	 */
	public static String join(String[] array, String separator) {
		if (array == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				// A null separator appends the text "null".
				sb.append(separator);
			}
			if (array[i] != null) {
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}
}
