/*
 * Because this runs on the reader thread, slow work here delays the packets behind it.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.jspp.MESSAGE;

/**
 * 收到消息时调用，在读线程上运行。
 */
public interface OnMessageListener {
	void onMessage(MESSAGE message);
}
