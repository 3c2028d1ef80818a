package elvoto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorlalia.circe.net.AttachUtils;

import java.io.File;

import lww.qqschool.R;

import app.elvoto.utils.AppConfig;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.ToastUtil;

class SaveImageTask extends AsyncTask<String, Object, Integer>
{
	final LookLargeImageActivity activity;
	SaveImageTask(final LookLargeImageActivity activity_) {
		activity = activity_;
	}
	
	/**
	 * The uri arguments are ignored; the pager's current item is the image saved. Returns 0 on
	 * success and 1 on failure.
	 */
	protected Integer download(String... uri) {
		int res = 1;
		final String path = activity.resolvedPaths[activity.viewPager.getCurrentItem()];
		// The file name is the text after the last "/". With no "/", lastIndexOf gives -1 and the
		// whole path is used.
		final String nameString = path.substring(path.lastIndexOf("/") + 1);
		final String saveDir = AppConfig.imageSaveDir;
		FileUtil.makeDirs(saveDir);
		// saveDir is joined with no separator, so it must end with one.
		File result = AttachUtils.download(path, new File(saveDir + nameString));
		if (result != null) {
			// The media scan makes the saved file show in the gallery.
			Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			final Uri uriValue = Uri.fromFile(result); 
			intent.setData(uriValue);
			activity.sendBroadcast(intent);
			res = 0;
		}
		return res;
	}
	
	protected void showResult(Integer res) {
		if (res == 0) {
			ToastUtil.showToast(activity,R.string.hassave, Toast.LENGTH_SHORT);
		} else {
			ToastUtil.showToast(activity,R.string.savefaile, Toast.LENGTH_SHORT);
		}
		super.onPostExecute(res);
	}
	
	@Override
	protected Integer doInBackground(String... uri) {
		return download(uri);
	}

	@Override
	protected void onPostExecute(Integer res) {
		showResult(res);
	}
}
