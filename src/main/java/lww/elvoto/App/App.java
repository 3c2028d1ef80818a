/*
 * Application subclass that fills process-wide static fields at startup and offers app-wide
 * helpers. onCreate assigns appContext first. It then reads screen metrics into screenWidth,
 * screenHeight and isLowResolution, touches the ChatDatabase singleton, starts a background thread
 * for StartupRunnable and configures the image loader. Other code reads these statics directly, so
 * they hold 0, null or -1 until onCreate has run. StartupRunnable and initImageLoader both read
 * appContext, which is why it is assigned before either of them runs.
 */
package lww.elvoto.App;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

import elvoto.activity.BaseActivity;
import lww.elvoto.db.ChatDatabase;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.LogUtils;
import lww.wecircle.utils.cleanup.ResourceCleaner;

public class App extends Application {
	ArrayList activities = new ArrayList();
	public static String serverUrl = "http://www.wquan.net";
	/** WeChat's and QQ's web APIs that sign-in asks for a token and the user's profile. */
	public static String wxApiUrl = "https://api.weixin.qq.com";
	public static String qqApiUrl = "https://graph.qq.com";
	public static String packageName = "lww.qqschool";
	public static Context appContext;
	public static int screenWidth = 0, screenHeight = 0;
	public static boolean isLowResolution = false;

	public static String extraInfo = "";
	public static double latitude = -1;
	public static double longitude = -1;
	public static String city = null;
	public static String province = null;
	public static String district = null;

	/**
	 * Returns the shorter side, e.g. 1080 for a 1080x1920 screen in either orientation, or 0
	 * before onCreate.
	 */
	public static int getMinScreenSize() {
		if (screenHeight > screenWidth) {
			return screenWidth;
		} else {
			return screenHeight;
		}
	}

	public static int getMaxScreenSize() {
		if (screenHeight > screenWidth) {
			return screenHeight;
		} else {
			return screenWidth;
		}
	}

	/**
	 * Builds the configuration from appContext, not from the context argument, so onCreate must
	 * have assigned appContext first.
	 */
	public static void initImageLoader(Context context) {

		File cacheDir = new File(AppConfig.imageCacheDir);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// Memory and disk cache settings for the shared image loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
				.memoryCacheSize(4 * 1024 * 1024)
				.memoryCache(new LruMemoryCache(
						4 * 1024 * 1024))
				.diskCache(
						new UnlimitedDiskCache(
								new File(AppConfig.imageCacheDir)
								))
				.diskCacheSize(10 * 1024 * 1024).memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null)
				.diskCacheFileCount(100).diskCacheFileNameGenerator(new Md5FileNameGenerator()).threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// The app's ImageLoader gets a 4 MB LRU memory cache and disk caching in imageCacheDir
		// under MD5 file names. LIFO order makes the most recently queued load start first.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = App.this;

		// screen width
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		// Widths of 320 px or less, e.g. 240, set isLowResolution; nothing here clears it.
		if (dm.widthPixels <= 320) {
			isLowResolution = true;
			LogUtils.info("in app", "isLowResolution = true");
		}

		DisplayMetrics dm1 = new DisplayMetrics();
		dm1 = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm1.widthPixels;
		screenHeight = dm1.heightPixels;
		LogUtils.debug("in App", "SCREEN_WIDTH:SCREEN_HEIGHT" + screenWidth
				+ ":" + screenHeight);

		ChatDatabase.getInstance();

		// Expression setup runs off the main thread, and onCreate continues without waiting for
		// it.
		new Thread(new StartupRunnable(this)).start();

		initImageLoader(getApplicationContext());

	}

	/**
	 * Each call starts another thread, which broadcasts the contact-update action once loading
	 * succeeds.
	 */
	public void startContactUpdate() {
		new ContactUpdateThread(this).start();
	}

	void sendAction(String action) {
		Intent it = new Intent(action);
		sendBroadcast(it);
	}

	/**
	 * Kills this process after finishing all tracked activities, so no code after the call runs.
	 */
	public void exitApp() {
		BaseActivity.finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onTerminate() {
		ResourceCleaner.clear();
		super.onTerminate();
	}

}
