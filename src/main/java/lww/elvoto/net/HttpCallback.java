/*
 * HttpRequestTask calls onResult with the response text, but only when that text is non-null.
 */
package lww.elvoto.net;

/**
 * 服务器请求后，回调接口
 */
public interface HttpCallback {

	public void onResult(Object result);
}
