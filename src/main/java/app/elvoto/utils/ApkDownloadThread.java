/*
 * Downloads the update APK from UpdateChecker.apkUrl on a background thread and saves it as
 * updateversion.apk in the download folder of external storage. It reports through the shared
 * UpdateChecker: it sets downloadDir and progress there and sends handler codes 1 after each read,
 * 0 when the stream ends, and 2 when storage is not mounted or a URL or I/O error occurs. After
 * each chunk is written, the loop reads updater.downloading and stops once it is true.
 */
package app.elvoto.utils;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 新版本下载线程
 */

public class ApkDownloadThread extends Thread {
	final UpdateChecker updater;
	public ApkDownloadThread(UpdateChecker updater) {
		this.updater = updater;
	}

	public void run() {
		super.run();

		Message msgObj;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// Without mounted external storage there is nowhere to save, so code 2 is sent and no
			// connection is opened.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				updater.handler.sendEmptyMessage(2);
				return;
			}
			updater.downloadDir = Environment.getExternalStorageDirectory()
					+ "/";
			updater.downloadDir += "download";

			URL url = new URL(UpdateChecker.apkUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
			int fileSize = conn.getContentLength(); // 获得文件的大小
			is = conn.getInputStream(); // 等到InputStream

			File file = new File(updater.downloadDir);
			if (!file.exists()) {
				file.mkdir();
			}
			File apkFile = new File(updater.downloadDir,
					"updateversion.apk");
			fos = new FileOutputStream(apkFile);

			byte[] buf = new byte[1024];
			int len = 0;
			int loadSize = 0;

			// 开始读取，直到读完或被取消
			do {
				len = is.read(buf);
				loadSize += len;
				// The float cast keeps the division from truncating to 0 before the multiply. For
				// 1024 of 4096 bytes, 0.25 times 100 gives 25, cut to an int.
				updater.progress = (int) (((float) loadSize / fileSize) * 100);
				msgObj = new Message();
				msgObj.what = 1;
				updater.handler.sendMessage(msgObj);
				// A non-positive read ends the download: the dialog is closed and code 0 is sent
				// before leaving the loop.
				if (len <= 0) {
					updater.progressDialog.dismiss();
					msgObj = new Message();
					msgObj.what = 0;
					updater.handler.sendMessage(msgObj);
					break;
				}
				fos.write(buf, 0, len);
			} while (!updater.downloading);

			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			updater.handler.sendEmptyMessage(2);
		} catch (IOException e) {
			e.printStackTrace();
			updater.handler.sendEmptyMessage(2);
		} finally {
			// Closing again here covers the exception paths. Close errors are swallowed so that
			// disconnect still runs.
			try { if (fos != null) fos.close(); } catch (IOException ignored) {}
			try { if (is != null) is.close(); } catch (IOException ignored) {}
			if (conn != null) conn.disconnect();
		}
	}

	
}
