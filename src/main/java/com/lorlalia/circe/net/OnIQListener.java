package com.lorlalia.circe.net;

import com.lorlalia.circe.jspp.IQ;

/**
 * 收到 IQ 应答（按请求 id 找到）时调用，在读线程上运行。
 */
public interface OnIQListener {
	void onIQ(IQ iq);
}
