/*
 * Single-method callback; file is where the attachment now lies on disk.
 */
package com.lorlalia.circe.net;

import java.io.File;

/**
 * 附件下载完成时调用，在下载线程上运行。
 */
public interface AttachSavedListener {
	void onSaved(File file);
}
