package com.zxing.decode;

/**
 * CaptureHandler 的状态: PREVIEW while frames are being decoded, SUCCESS after a result (or
 * before the first frame), DONE once the scanner has shut down.
 */
enum State {
	PREVIEW, SUCCESS, DONE
}
