package chatserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Reads the parts of a multipart/form-data body (RFC 7578) for the attachment server: each part is
 * "--boundary", header lines, an empty line, the bytes, then CRLF before the next "--boundary".
 */
class Multipart {
	static class Part {
		String name;
		String filename;
		byte[] data;
	}

	/** The first part with this field name, or null. */
	static Part find(byte[] body, String boundary, String field) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return null; // the closing delimiter
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0) {
				return null;
			}
			byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int end = indexOf(body, next, headersEnd + 4);
			if (end < 0) {
				return null;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
					p.name = param(line, "name");
					p.filename = param(line, "filename");
				}
			}
			if (field.equals(p.name)) {
				p.data = Arrays.copyOfRange(body, headersEnd + 4, end);
				return p;
			}
			at = end + 2;
		}
		return null;
	}

	/** A parameter's value in a Content-Disposition line: key="value" or key=value. */
	private static String param(String line, String key) {
		for (String piece : line.split(";")) {
			String t = piece.trim();
			if (t.regionMatches(true, 0, key + "=", 0, key.length() + 1)) {
				String v = t.substring(key.length() + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
