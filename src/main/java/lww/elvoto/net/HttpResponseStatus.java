/*
 * Holds one request's success flag, which is fixed when the object is built and only read
 * afterwards.
 */
package lww.elvoto.net;

/**
 * 请求的传输结果：服务器以 200 返回了内容即为成功。
 */
public class HttpResponseStatus {
	private final boolean success;

	public HttpResponseStatus(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
