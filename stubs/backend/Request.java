package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the backend: the text fields and file parts of the app's multipart POST (and any
 * query string), and the user its token names.
 */
public class Request {
	public static class Part {
		public String name;
		public String filename;
		public byte[] data;
	}

	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final List<Part> files = new ArrayList<Part>();
	public Store.User user;
	public BackendServer server;

	/** The first value sent under this name (the app may send app_id twice), or null. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public Part file(String name) {
		for (Part p : files) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		return null;
	}

	public static Request parse(String query, String contentType, byte[] body) {
		Request r = new Request();
		if (query != null) {
			for (String kv : query.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					r.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		if (contentType != null && contentType.startsWith("multipart/")) {
			int b = contentType.indexOf("boundary=");
			String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
			r.parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
		} else if (body.length > 0) {
			parseForm(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void parseForm(Request r, String form) {
		for (String kv : form.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				r.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private void put(String k, String v) {
		if (!params.containsKey(k)) {
			params.put(k, v);
		}
	}

	private void parseMultipart(byte[] body, byte[] delim) {
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			start += 2; // CRLF after the boundary
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0) {
				return;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int next = indexOf(body, delim, headerEnd + 4);
			if (next < 0) {
				return;
			}
			byte[] data = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, data, 0, data.length);
			String name = attr(headers, "name");
			String filename = attr(headers, "filename");
			if (filename != null) {
				Part p = new Part();
				p.name = name;
				p.filename = filename;
				p.data = data;
				files.add(p);
			} else if (name != null) {
				put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		String k = " " + key + "=\"";
		int i = headers.indexOf(k);
		if (i < 0) {
			k = ";" + key + "=\"";
			i = headers.indexOf(k);
		}
		if (i < 0) {
			return null;
		}
		int s = i + k.length();
		return headers.substring(s, headers.indexOf('"', s));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
