package com.lorlalia.utils;

/**
 * 文件名工具。
 */
public final class FilenameUtils {

	private FilenameUtils() {
	}

	/**
	 * 最后一段路径（"/" 或 "\" 之后）中最后一个 "." 之后的文字，没有扩展名时返回 ""。
	 * 例如 "http://host/file/9f3c.mp3" 得到 "mp3"，"a.b/c" 得到 ""。
	 */
	public static String getExtension(String filename) {
		if (filename == null) {
			return null;
		}
		int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		int dot = filename.lastIndexOf('.');
		if (dot <= slash) {
			return "";
		}
		return filename.substring(dot + 1);
	}
}
