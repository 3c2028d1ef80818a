/*
 * Static helpers for decoding images at a bounded size, producing transformed copies and writing
 * them to disk. Both decode paths read the bounds first and pick a power-of-two sample size in
 * sampleSize before decoding the pixels. The transforms return new bitmaps and leave recycling of
 * the input to the caller.
 */
package app.elvoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码、变换和保存。
 */
public class BitmapUtils {

	/** 解码时长边的上限(像素)，防止大图占满内存 */
	private static final int MAX_DECODE_SIDE = 1280;

	/**
	 * 从 Uri(file 或 content)解出图片，长边超过 1280 像素时按 2 的幂缩小。失败返回 null。
	 */
	public static Bitmap decodeUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream is = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, opts);
			is.close();

			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
			opts.inJustDecodeBounds = false;
			is = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解码本地文件，规则同 decodeUri。路径为空或文件不存在时返回 null。
	 */
	public static Bitmap decodeFile(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// If the file is not an image the sizes stay at -1, sampleSize returns 1 and the final
		// decode returns null.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 3000x2000: 3000 is over 1280 so the result becomes 2, 1500 is still over so it becomes 4,
	 * and 750 stops the loop, giving 4. Zero or negative sizes return 1.
	 */
	private static int sampleSize(int width, int height) {
		int sample = 1;
		int longSide = Math.max(width, height);
		while (longSide / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 资源图片显示时的宽高 {宽, 高}(已按屏幕密度缩放)。不是位图的资源取 Drawable 的固有尺寸。
	 */
	public static int[] getDrawableSize(Context context, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		// Vector and shape drawables don't decode as bitmaps, so the bounds stay non-positive; the
		// intrinsic size used instead can itself be -1 for drawables that have none.
		if (width <= 0 || height <= 0) {
			Drawable d = context.getResources().getDrawable(resId);
			width = d.getIntrinsicWidth();
			height = d.getIntrinsicHeight();
		}
		return new int[] { width, height };
	}

	/**
	 * 圆角图片，radius 为圆角半径(像素)，0 时只是复制一份。bitmap 为 null 时返回 null。
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 顺时针旋转 degrees 度。0 度或 bitmap 为 null 时原样返回。
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		// The modulo also treats 360, 720 and -360 as no rotation.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Returns a new bitmap when rotating; the input is not recycled and stays the caller's.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/**
	 * 按比例缩放，返回新图片。
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
		if (bitmap == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/**
	 * 保存到 dir + fileName(dir 以 "/" 结尾，不存在时创建)。overwrite 为 false 且文件已存在时不写，
	 * 返回 false。
	 */
	public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap, int quality,
			boolean overwrite) {
		// The existence check and the write are separate steps, so a file created in between is
		// still overwritten.
		if (!overwrite && new File(dir + fileName).exists()) {
			return false;
		}
		return saveBitmap(bitmap, dir + fileName, quality);
	}

	/**
	 * 保存到 path，文件名以 .png 结尾时存 PNG，否则存 JPEG。已有的同名文件被替换。成功返回 true。
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Lower-casing makes ".PNG" count as PNG too; PNG is lossless, so quality has no effect
		// there.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream fos = null;
		boolean success = false;
		try {
			fos = new FileOutputStream(file);
			// A compress failure gives false even when no exception is thrown.
			success = bitmap.compress(format, quality, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
}
