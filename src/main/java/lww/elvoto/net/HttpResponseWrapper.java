package lww.elvoto.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装服务器返回的 {code, msg, data}，getMessage 给出 data 部分的文本。
 */
public class HttpResponseWrapper {
	private final String response;

	public HttpResponseWrapper(String response) {
		this.response = response;
	}

	/**
	 * data 为对象或数组时返回其 JSON 文本，为字符串时返回字符串本身；无法解析时返回 null。
	 */
	public String getMessage() {
		try {
			Object data = new JSONObject(response).opt("data");
			return data == null || data == JSONObject.NULL ? null : data.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
