/*
 * The loader is touched only once it has been initialised, so an app that never set it up goes
 * straight to deleting the temporary directory.
 */
package lww.wecircle.utils.cleanup;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.elvoto.utils.AppConfig;
import app.elvoto.utils.FileUtil;

/**
 * 应用结束(App.onTerminate)时释放资源：清掉图片加载器的内存缓存并停止它的任务，删掉临时目录。
 */
public class ResourceCleaner {

	public static void clear() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.stop();
		}
		FileUtil.deleteDirectory(AppConfig.tempDir);
	}
}
