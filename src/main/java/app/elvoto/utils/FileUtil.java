/*
 * Static helpers for files: free space on external storage, a media URI's file path, and the emoji
 * asset as lines. Other helpers read, write, copy and delete files and directory trees. saveFile
 * checks mount state and free space, then calls createNewFile, which relies on makeDirs, before
 * writing. I/O errors are caught and printed, not thrown.
 */
package app.elvoto.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	/**
	 * 外部存储状态
	 */
	private static final String storageState = Environment
			.getExternalStorageState();

	/**
	 * 获取SD卡可用空间
	 * 
	 * @return long [字节]
	 */
	public static long getAvailableStorage() {
		// Stored as long so the product cannot overflow int: 1,000,000 free blocks of 4,096 bytes
		// give 4,096,000,000.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static String getRealPathFromUri(Context context, Uri contentUri) {
		String path = null;
		// Returns the DATA column of the first row, or null when there is no cursor or no row.
		Cursor cursor = context.getContentResolver().query(contentUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				path = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return path;
	}

	public static List readEmojiList(Context context) {

		List emojiList;
		InputStream bis = null;
		BufferedReader br = null;
		try {
			emojiList = new ArrayList();
			// Returns null if the emoji asset cannot be opened or read.
			bis = context.getResources().getAssets()
					.open("emoji");
			br = new BufferedReader(new InputStreamReader(bis,
					"UTF-8"));

			String line = null;

			while ((line = br.readLine()) != null) {
				emojiList.add(line);
			}
		} catch (IOException e) {
			emojiList = null;
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader closes the asset stream as well, so the stream is closed
				// directly only when the reader was never built.
				if (br != null) {
					br.close();
				} else if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return emojiList;

	}

	/**
	 * 递归删除文件
	 */
	public static void deleteRecursive(File file) {

		// Children go first because a directory is removed only once empty; a null listing still
		// tries to delete the directory.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < files.length; i++)
					deleteRecursive(files[i]);
				file.delete();
			}

		}
	}

	public static boolean isFileNonEmpty(String fileName) {
		boolean nonEmpty = false;
		File file = new File(fileName);
		if (file.exists() && file.length() > 0) {
			nonEmpty = true;
		}
		return nonEmpty;
	}

	/**
	 * 把文件写入指定的文件
	 *
	 * @param dir
	 *            目录
	 * @param fileName
	 *            文件名
	 * @param bytes
	 *            文件内容
	 * @return true 成功 false 失败
	 */
	public static boolean saveFile(String dir, String fileName, byte[] bytes) {
		boolean success = false;
		OutputStream os = null;
		// Writes only if storage was mounted when the class loaded, since storageState is read
		// once, and only if the data is smaller than free space. dir and fileName are joined
		// as-is, so dir must end with a separator.
		if (bytes != null) {
			try {
				if (storageState.equals(Environment.MEDIA_MOUNTED)
						&& bytes.length < getAvailableStorage()) {
					FileUtil.makeDirs(dir);
					File file = FileUtil.createNewFile(dir + fileName);
					os = new BufferedOutputStream(new FileOutputStream(file));
					os.write(bytes);
					os.flush();
					success = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return success;
	}

	public static boolean deleteFile(String m_sFileName) {

		File m_oFile = new File(m_sFileName);
		// Returns true whenever the file existed, whatever delete reports.
		if (m_oFile.exists()) {
			m_oFile.delete();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 删除文件夹及文件夹下的文件
	 */
	public static void deleteDirectory(String path) {

		try {
			// Empties the directory, then deletes it; exceptions are logged.
			FileUtil.deleteDirContents(path);

			String filePath = path.toString();

			File myFilePath = new File(filePath);

			myFilePath.delete();
		} catch (Exception e) {
			LogUtils.debug("FileUtil", "删除文件夹操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件夹下的文件
	 */
	public static void deleteDirContents(String path) {

		File file = new File(path);

		// 如果不等于一个目录或文件的路径，直接返回
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// 把文件夹下的一级文件(文件、目录)放入数组
			String[] filelist = file.list();
			// Each child path adds a separator unless path already ends with one; subdirectories
			// are emptied and removed through deleteDirectory, while path itself is kept.
			for (int i = 0; i < filelist.length; i++) {
				File filestemp;
				// 获取到文件夹分隔符时
				if (path.endsWith(File.separator)) {
					filestemp = new File(path + filelist[i]);
				} else {
					filestemp = new File(path + File.separator + filelist[i]);
				}
				// 当文件存在是执行删除操作
				if (filestemp.isFile()) {
					filestemp.delete();
				}
				// 当文件存在且是一个目录，就向deleteDirContents()中再传入一个新路径，递归
				if (filestemp.isDirectory()) {// 如果是子文件夹
					deleteDirContents(path + "/" + filelist[i]);

					FileUtil.deleteDirectory(path + "/" + filelist[i]);

				}
			}
		}
	}

	/**
	 * 在指定的路径创建新文件
	 */
	public static File createNewFile(String fileName) {

		// makeDirs on the full path creates the parents and also the leaf as a directory. The
		// exists check then deletes that empty leaf, or an older file, before the file is created.
		makeDirs(fileName);
		File file = new File(fileName);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();

		}

		return file;
	}

	public static void makeDirs(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {

				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把 src 复制到 dest(目录不存在时创建，已有的文件被替换)，返回 dest 文件；复制失败时返回 null。
	 */
	public static File copyImage(String src, String dest) {
		File out = new File(dest);
		if (out.getParentFile() != null && !out.getParentFile().exists()) {
			out.getParentFile().mkdirs();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(new FileInputStream(src));
			os = new BufferedOutputStream(new FileOutputStream(out));
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks; both streams are closed in finally even when copying fails.
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			os.flush();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取指定的文件
	 */
	public static byte[] readFileBytes(String path) {
		byte[] content = null;

		// path is appended to AppConfig.baseDir as-is. The buffer is sized from available() and
		// filled by one read, and null is returned if the file is absent or reading throws.
		File file = new File(AppConfig.baseDir + path);

		if (file.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new BufferedInputStream(new FileInputStream(file));
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				content = buffer;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return content;
	}

}
