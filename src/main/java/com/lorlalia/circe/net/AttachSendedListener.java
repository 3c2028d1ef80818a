/*
 * Single-method callback, usable as an anonymous class or lambda.
 */
package com.lorlalia.circe.net;

/**
 * 附件上传完成时调用，参数为服务器返回的下载 URL，在上传线程上运行。
 */
public interface AttachSendedListener {
	void onComplate(String url);
}
