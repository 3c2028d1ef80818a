/*
 * Downloads a URL into a file by streaming it to a temporary file beside the target and then
 * renaming that file into place, using the same timeouts as HttpClient.
 */
package com.lorlalia.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * URL 下载工具。
 */
public final class URLUtils {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	private URLUtils() {
	}

	/**
	 * 下载到文件，父目录不存在时先创建。先写到同目录的 .tmp 文件，完成后再改名，
	 * 所以失败时不会留下半个文件。HTTP 状态码不是 2xx 时抛出 IOException。
	 */
	public static void downloadToFile(URL url, File file) throws IOException {
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// Non-HTTP connections, such as file: URLs, skip the status check.
		if (conn instanceof HttpURLConnection) {
			// getResponseCode connects and reads the status line, so the check runs before any
			// file is touched.
			int code = ((HttpURLConnection) conn).getResponseCode();
			if (code < 200 || code >= 300) {
				((HttpURLConnection) conn).disconnect();
				throw new IOException("HTTP " + code + " " + url);
			}
		}
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// For example, "/x/a.mp3" is first written as "/x/a.mp3.tmp".
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		InputStream in = conn.getInputStream();
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		// Removed first, because renameTo may not replace an existing file on every platform.
		if (file.exists()) {
			file.delete();
		}
		// If the rename fails, the temporary copy is deleted too, so this call leaves neither file
		// behind.
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("cannot rename to " + file);
		}
	}
}
