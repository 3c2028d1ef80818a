/*
 * Holds the app's storage paths as static strings computed once when the class loads, and starts
 * camera, gallery and crop activities with fixed request codes. The results come back to the
 * calling activity's onActivityResult and are told apart by those codes. compressImage and
 * getRotationDegree then shrink the chosen or captured picture and turn it upright before it is
 * uploaded. Every path field depends on baseDir or cacheDir, so their order of declaration
 * matters.
 */
package app.elvoto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import elvoto.activity.PhotoAlbumActivity;
import lww.elvoto.App.App;

/**
 * 存储路径、图片服务器地址和拍照/选图/裁剪的公共入口。设置开关在 lww.elvoto.App.AppConfig。
 * <p>
 * 目录放在应用自己的外部文件目录和缓存目录下(没有外部存储时退回内部目录)，在第一次使用本类时
 * 由 App.appContext 算出，所以 App.onCreate 设置 appContext 之后才能读这些路径。目录名都以 "/"
 * 结尾，调用处直接拼接文件名。
 * <p>
 * 拍照和裁剪共用一个临时文件 tempImagePath：startAction(Activity) 让相机写到这里(请求码 2)，
 * 各页面再把它或选到的图片裁剪回这里(请求码 4)。选图的请求码是 3。
 */
public class AppConfig {

	/** 请求码：拍照、选图、裁剪 */
	public static final int REQUEST_CAMERA = 2;
	public static final int REQUEST_GALLERY = 3;
	public static final int REQUEST_CROP = 4;

	/** 压缩图片时长边的上限(像素) */
	private static final int MAX_IMAGE_SIDE = 1280;

	/** 文件根目录，schools.txt、major.txt 等数据文件直接放在这里 */
	public static String baseDir = filesRoot();
	/** 缓存根目录 */
	public static String cacheDir = cacheRoot();

	/** 头像、封面、聊天图片等本地图片 */
	public static String imageDir = baseDir + "image/";
	/** 查看大图时"保存到手机"的图片 */
	public static String imageSaveDir = baseDir + "save/";
	/** 图片缓存(图片加载器的磁盘缓存，发新鲜事时的临时图片) */
	public static String imageCacheDir = cacheDir + "image/";
	/** 录音和语音文件，退出登录时清掉 */
	public static String audioDir = cacheDir + "voice/";
	/** 下载文件的缓存 */
	public static String fileCacheDir = cacheDir + "file/";
	/** 临时目录，群聊页打开时清空 */
	public static String tempDir = cacheDir + "temp/";

	/** 相机输出和裁剪输出共用的临时图片 */
	public static String tempImagePath = tempDir + "temp.jpg";
	/** 裁剪后的个人头像，上传时作为 image 字段 */
	public static String headImagePath = imageDir + "head.jpg";
	/** 注册时没选头像就上传这张默认头像(RegisterOrLoginActivity 从资源写出) */
	public static String defaultHeadUrl = imageDir + "headdefault.jpg";
	/** 裁剪后的圈子头像/圈子封面 */
	public static String circleImagePath = imageDir + "circle.jpg";
	/** 裁剪后的个人动态背景(签名图) */
	public static String signatureImagePath = imageDir + "signnature.jpg";

	/** 服务器返回相对路径时拼在前面的图片地址，取自 App.serverUrl */
	public static String imageBaseUrl = App.serverUrl + "/";

	/**
	 * Prefers the app-specific external files directory and uses internal storage when that is
	 * unavailable; the trailing slash lets callers append file names directly.
	 */
	private static String filesRoot() {
		File dir = null;
		Context ctx = App.appContext;
		if (ctx != null) {
			dir = ctx.getExternalFilesDir(null);
			if (dir == null) {
				dir = ctx.getFilesDir();
			}
		} else {
			// With no context yet, this falls back to a folder named after the package in shared
			// external storage, so paths read too early differ from later ones.
			dir = new File(Environment.getExternalStorageDirectory(), App.packageName);
		}
		return dir.getAbsolutePath() + "/";
	}

	private static String cacheRoot() {
		File dir = null;
		Context ctx = App.appContext;
		if (ctx != null) {
			dir = ctx.getExternalCacheDir();
			if (dir == null) {
				dir = ctx.getCacheDir();
			}
		} else {
			// Same fallback as filesRoot, with a cache subfolder.
			dir = new File(Environment.getExternalStorageDirectory(), App.packageName + "/cache");
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 打开相机拍照，照片写到 tempImagePath，结果回到请求码 2。
	 */
	public static void startAction(Activity activity) {
		File photo = new File(tempImagePath);
		if (!photo.getParentFile().exists()) {
			photo.getParentFile().mkdirs();
		}
		// Removes a previous capture so the file present after the camera returns comes from this
		// capture.
		if (photo.exists()) {
			photo.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size photo to the file instead of returning
		// it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 选图，结果回到请求码 3。
	 *
	 * @param mode
	 *            0 打开本应用的相册多选页(结果在 "paths" 里)，其它值打开系统图库选一张(结果是 data 的 Uri)
	 * @param selectedCount
	 *            多选时已经选了的张数，相册页据此限制还能选几张
	 */
	public static void startAction(Activity activity, int mode, int selectedCount) {
		Intent intent;
		// Both branches report under REQUEST_GALLERY, so the receiver must know which mode it
		// asked for to read the result.
		if (mode == 0) {
			intent = new Intent(activity, PhotoAlbumActivity.class);
			intent.putExtra("imageMany", selectedCount);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
		}
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 调系统裁剪，把 source 裁成 outputX x outputY 写到 output，结果回到请求码 4。
	 */
	public static void cropImage(Activity activity, Uri source, Uri output, int outputX, int outputY,
			int aspectX, int aspectY) {
		// Only a file Uri has a parent directory this code can create; content Uris are left to
		// their provider.
		if ("file".equals(output.getScheme())) {
			File parent = new File(output.getPath()).getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The crop is written to output instead of coming back as a bitmap in the intent, which
		// keeps large crops out of the result.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 读照片 EXIF 里的方向，返回需要顺时针旋转的角度(0、90、180、270)。读不到时为 0。
	 */
	public static int getRotationDegree(String path) {
		int degree = 0;
		if (path == null) {
			return degree;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把 src 压成 JPEG 写到 dest：长边超过 1280 像素时按 2 的幂缩小，rotate 为 true 时按 src 的
	 * EXIF 方向转正。src 解不出图片时不写文件。
	 */
	public static void compressImage(String src, String dest, int quality, boolean rotate) {
		if (src == null || dest == null) {
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This decode only fills outWidth and outHeight; no pixels are allocated.
		BitmapFactory.decodeFile(src, opts);
		int sample = 1;
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		// For 4000x3000 the long side is 4000: 4000 is over 1280 so sample becomes 2, 2000 is
		// still over so it becomes 4, and 1000 ends the loop, decoding at 1000x750. An undecodable
		// file leaves the sizes at -1, the loop never runs, and the next decode returns null.
		while (longSide / sample > MAX_IMAGE_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		if (bitmap == null) {
			LogUtils.error("AppConfig", "compressImage: cannot decode " + src);
			return;
		}
		if (rotate) {
			int degree = getRotationDegree(src);
			if (degree != 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				// createBitmap can hand back the same instance, and recycling it then would
				// destroy the bitmap still in use.
				if (rotated != bitmap) {
					bitmap.recycle();
					bitmap = rotated;
				}
			}
		}
		File out = new File(dest);
		if (out.getParentFile() != null && !out.getParentFile().exists()) {
			out.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The bitmap was created here, so it is released whether or not the write succeeded.
			bitmap.recycle();
		}
	}
}
