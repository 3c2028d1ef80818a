/*
 * Single-method callback with no arguments; the caller decides when a sound is due.
 */
package com.lorlalia.circe.net;

/**
 * 需要播放提示音时调用。
 */
public interface AudioPlayLiestener {
	void play();
}
