package backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's envelope: {code, errcode, msg, data}. code is sent as a string, errcode as a number
 * with the same value, so both answer flavours the app reads are served by one reply.
 */
public class Reply {
	/** An HTML page (agreement, share pages). */
	public static class Page {
		final String html;

		Page(String html) {
			this.html = html;
		}
	}

	/**
	 * Thrown by an endpoint to answer at once with a failure: BackendServer sends its reply.
	 */
	public static class Fail extends RuntimeException {
		final JSONObject reply;

		Fail(int code, String msg) {
			super(msg);
			reply = fail(code, msg);
		}
	}

	/** A failure to throw: code (also the errcode), the message shown to the user. */
	public static Fail error(int code, String msg) {
		return new Fail(code, msg);
	}

	public static JSONObject ok(Object data) {
		return make(0, "操作成功", data);
	}

	public static JSONObject ok(String msg, Object data) {
		return make(0, msg, data);
	}

	public static JSONObject fail(int code, String msg) {
		return make(code, msg, "");
	}

	public static JSONObject make(int code, String msg, Object data) {
		try {
			JSONObject o = new JSONObject();
			o.put("code", String.valueOf(code));
			o.put("errcode", code);
			o.put("msg", msg);
			o.put("data", data == null ? "" : data);
			return o;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Page page(String title, String body) {
		return new Page("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>");
	}
}
