/*
 * Handles UpdateChecker's download messages on the Looper of the thread that built the checker, so
 * the toasts, dialog and progress bar are updated there.
 */
package app.elvoto.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import lww.qqschool.R;

class UpdateHandler extends Handler {
	final UpdateChecker checker;

	UpdateHandler(UpdateChecker checker) {
		super();
		this.checker = checker;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message codes come from UpdateChecker's class comment: 0, 1 and 2.
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			Toast.makeText(checker.context, "文件下载完成,正在安装更新", Toast.LENGTH_SHORT).show();
			// installApk may end the process, so the toast shown just before may be cut short.
			checker.installApk();
			break;

		case 1:
			// Requires showDownloadProgress to have run first, since that is where progressBar is
			// assigned.
			checker.progressBar.setProgress(checker.progress);
			break;

		// what 2 means the download failed: the progress dialog closes with the failure toast.
		case 2:
			checker.progressDialog.dismiss();
			Toast.makeText(checker.context, R.string.requrlexception, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
