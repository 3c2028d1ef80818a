/*
 * Adapts the untyped HttpCallback result: null becomes a failed status with empty text, and any
 * other result is cast to String and reported as success.
 */
package lww.elvoto.net;

/**
 * 以 (状态, 响应文本) 的形式接收 HttpRequestTask 的结果。
 */
public abstract class HttpCallBackListener implements HttpCallback {

	public abstract void onFinish(HttpResponseStatus status, String response);

	@Override
	public void onResult(Object result) {
		onFinish(new HttpResponseStatus(result != null), result == null ? "" : (String) result);
	}
}
