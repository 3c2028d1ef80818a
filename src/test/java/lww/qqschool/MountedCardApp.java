package lww.qqschool;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app on a phone whose SD card, with room, is mounted before the app starts: FileUtil reads
 * the storage state once, during App.onCreate, and keeps its data files (schools.txt, major.txt,
 * the default avatar) only on a mounted card. robolectric.properties names this Application for
 * the program's start and the tests.
 */
public class MountedCardApp extends lww.elvoto.App.App {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		super.onCreate();
	}
}
