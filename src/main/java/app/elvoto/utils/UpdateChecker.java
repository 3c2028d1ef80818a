/*
 * checkVersion sends the request with a VersionResponseListener, which fills the static apkUrl and
 * calls showUpdateDialog when the server version is higher. showDownloadProgress opens a
 * non-cancelable dialog, keeps its ProgressBar for UpdateHandler, and starts ApkDownloadThread
 * with this instance. The fields context, progress, progressBar and progressDialog are read by the
 * handler, and installApk runs the downloaded file only after its signature check passes.
 */
package app.elvoto.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;

/**
 * Checks the server for a newer version, offers an update dialog, then downloads and installs the
 * APK. Completion, progress and a failed download arrive via UpdateHandler as what=0, 1 and 2.
 */
public class UpdateChecker {
	Context context;
	Handler handler;
	/**
	 * The folder in which installApk looks for "updateversion.apk".
	 */
	String downloadDir;
	ProgressBar progressBar;
	/**
	 * Static, so the URL from the last version response is shared by every instance.
	 */
	static String apkUrl;
	/**
	 * UpdateHandler copies this value into progressBar each time it receives what=1.
	 */
	int progress;
	Dialog progressDialog;
	public UpdateChecker(Context context) {
		super();
		// A no-argument Handler binds to the constructing thread's Looper, so this constructor has
		// to run on a thread that has one, such as the main thread.
		handler = new UpdateHandler(this);
		this.context = context;
	}

	/**
	 * Uses this.context rather than the parameter. It returns 0 when the package is not found, so
	 * then any positive server version counts as newer.
	 */
	int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = this.context.getPackageManager().getPackageInfo(
					"lww.qqschool", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * isForce 2 adds a "later" button; isForce 1 leaves only the update button and blocks back and
	 * outside taps; any other value gives a cancelable dialog with one button.
	 */
	final void showUpdateDialog(String versionName, String UpdateDesc,
			String size, int isForce) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("检测到新版本:" + versionName + "[" + size + "]");
		builder.setMessage("圈圈大学生" + versionName + UpdateDesc);

		builder.setPositiveButton("更新",
				new UpdateCancelClickListener(this));

		if (isForce == 2) {
			builder.setNegativeButton("稍后更新", new DismissClickListener(this));
		}

		Dialog dialog = builder.create();
		if (isForce == 1) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	private void startDownload() {
		new ApkDownloadThread(this).start();
	}

	final void installApk() {
		File file = new File(downloadDir, "updateversion.apk");
		if (file.exists() && hasInstalledAppSignature(file)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			LogUtils.log("TimeUtil", "filepath=" + file.toString() + "  "
					+ file.getPath());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Returns true only when the archive parses, has signatures, carries the expected package
	 * name, and its signature array equals the installed one element by element.
	 */
	private boolean hasInstalledAppSignature(File apk) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo("lww.qqschool",
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !"lww.qqschool".equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	boolean downloading = false;

	protected void showDownloadProgress() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在更新");
		View v = LayoutInflater.from(context).inflate(
				R.layout.downloaddialog, null);
		// Stored before startDownload, so progressBar is set before any what=1 message reaches
		// UpdateHandler.
		progressBar = (ProgressBar) v.findViewById(R.id.updateProgress);
		builder.setView(v);

		progressDialog = builder.create();
		progressDialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside tap closes the dialog; only the what=2 failure path in
		// UpdateHandler dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		startDownload();

	}

	/**
	 * mode is handed to VersionResponseListener, where mode 2 also shows a toast when no update is
	 * found; the request is sent with an empty parameter list.
	 */
	public void checkVersion(int mode) {
		String url = App.serverUrl + "/Api/Version/GetQQSchoolVersion";
		ArrayList list = new ArrayList();
		HttpRequestTask task = new HttpRequestTask(context, list, true, false,
				new VersionResponseListener(this, mode), handler);
		task.execute(url);
	}
}
