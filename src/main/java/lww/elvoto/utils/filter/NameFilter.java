/*
 * Turns text into two sort and search keys. Characters in the available set pass through
 * unchanged, Han characters are transliterated to lowercase ASCII and then filtered, and
 * everything else is dropped. Both public methods lock on the class, so the shared character set
 * and the transliterator are only touched under that lock.
 */
package lww.elvoto.utils.filter;

import android.icu.text.Transliterator;

import java.util.Set;

/**
 * 把昵称等文字转成只含可输入字符的串，用来排序和搜索：汉字换成拼音，其它不在字符表里的字符去掉。
 * 例如 "张三abc!" 得到 {"zhangsanabc", "zsabc"}。
 * <p>
 * 汉字转拼音用 ICU 的 Han-Latin 转写(Android 10 起提供)。
 */
public class NameFilter {
	/**
	 * Raw set that is matched against boxed Character values.
	 */
	private static Set availableChars;
	private static Transliterator transliterator;

	/**
	 * 设置可保留的字符(Character 的集合)。没设置时保留英文字母和数字。
	 */
	public static synchronized void setAvailableChars(Set chars) {
		availableChars = chars;
	}

	/**
	 * @return [0] 全拼(汉字逐字换成拼音后的整串)，[1] 每个汉字取拼音首字母、其它字符原样的简拼。
	 *         输入为 null 时两项都是 ""。
	 */
	public static synchronized String[] filter(String text) {
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (isAvailable(c)) {
					full.append(c);
					initials.append(c);
				} else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
					// The transliterated text is filtered again, so a custom set without letters
					// turns each Han character into nothing.
					String pinyin = keepAvailable(toPinyin(c));
					// An empty result adds nothing to either key, so the two keys can have
					// different lengths.
					if (pinyin.length() > 0) {
						full.append(pinyin);
						initials.append(pinyin.charAt(0));
					}
				}
			}
		}
		return new String[] { full.toString(), initials.toString() };
	}

	private static boolean isAvailable(char c) {
		if (availableChars == null) {
			return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
		}
		// Lookup boxes the char, so a set of Strings instead of Characters would match nothing and
		// drop every character.
		return availableChars.contains(Character.valueOf(c));
	}

	private static String keepAvailable(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (isAvailable(s.charAt(i))) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	private static String toPinyin(char c) {
		if (transliterator == null) {
			// Created on first use and then reused for every later call.
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return transliterator.transliterate(String.valueOf(c));
	}
}
