package com.lorlalia.circe.client;

/**
 * 读包出错（连接断开、包长度不对、JSON 解析失败）时由 JSPPSocket 调用。
 */
public interface PacketErrorListener {
	void onPacketError();
}
