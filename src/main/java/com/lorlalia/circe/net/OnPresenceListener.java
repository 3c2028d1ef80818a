/*
 * Because this runs on the reader thread, slow work here delays the packets behind it.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.jspp.PRESENCE;

/**
 * 收到在线状态时调用，在读线程上运行。
 */
public interface OnPresenceListener {
	void onPresence(PRESENCE presence);
}
