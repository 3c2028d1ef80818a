package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Small helpers for the HTML pages the backend serves. */
class Pages {
	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	static String img(String url) {
		return url == null || url.isEmpty() ? "" : "<img src=\"" + esc(url) + "\" style=\"max-width:100%\">";
	}

	static String link(String href, String text) {
		return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
	}
}
