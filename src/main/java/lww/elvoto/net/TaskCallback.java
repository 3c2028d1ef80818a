package lww.elvoto.net;

/**
 * 以 HttpResponseWrapper 的形式接收 HttpRequestTask 的结果。
 */
public abstract class TaskCallback implements HttpCallback {

	public abstract void taskfinish(HttpResponseWrapper response);

	@Override
	public void onResult(Object result) {
		taskfinish(new HttpResponseWrapper((String) result));
	}
}
