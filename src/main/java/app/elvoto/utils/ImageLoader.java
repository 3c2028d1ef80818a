/*
 * Wraps the library's singleton loader. Configuration passes through init once, and displayImage
 * turns local paths into file URIs and picks display options built per placeholder resource. The
 * options map is the only shared state, and getOptions reads and fills it under the instance lock.
 */
package app.elvoto.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 对 Universal Image Loader 的封装：App.initImageLoader 调 init 配置一次，之后各页面用
 * displayImage 显示网络图片或本地图片。
 */
public class ImageLoader {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static ImageLoader instance;

	/** 每个占位图一份显示选项 */
	private final Map<Integer, DisplayImageOptions> optionsMap = new HashMap<Integer, DisplayImageOptions>();

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void init(ImageLoaderConfiguration config) {
		// Must run before any displayImage, because the library refuses to display until it is
		// initialised.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}

	/**
	 * 显示图片。url 可以是 http 地址，也可以是本地文件的绝对路径。defaultResId 是加载中、地址为空和
	 * 加载失败时显示的图片，-1 表示不显示占位图。listener 可为 null。
	 */
	public void displayImage(String url, ImageView imageView, int defaultResId,
			ImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(toUri(url),
				imageView, getOptions(defaultResId), listener);
	}

	/**
	 * 本地路径要加上 file:// 才能被加载器识别。
	 */
	private static String toUri(String url) {
		if (url != null && url.startsWith("/")) {
			return "file://" + url;
		}
		return url;
	}

	private synchronized DisplayImageOptions getOptions(int defaultResId) {
		DisplayImageOptions options = optionsMap.get(defaultResId);
		if (options == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565);
			if (defaultResId != -1) {
				builder.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
						.showImageOnFail(defaultResId);
			}
			options = builder.build();
			optionsMap.put(defaultResId, options);
		}
		return options;
	}
}
