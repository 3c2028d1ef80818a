package lww.qqschool;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The pictures on the phone (Images.Media rows) and their files on the SD card. */
public class MediaStoreProvider extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<>();

	/** Android's media store, as the phone's gallery keeps it: empty until pictures are added. */
	static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** A media store holding this one picture file; returns the picture's uri, as a gallery picks it. */
	static Uri holding(String path) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, path);
		return install().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Takes a picture into the album (a folder on the SD card); returns its file's path. */
	String add(String album, String name, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(projection);
		String last = uri.getLastPathSegment();
		long one = last.matches("\\d+") ? Long.parseLong(last) : -1;
		// Newest first, as the screens ask (date_modified desc); an item's uri names one picture.
		for (int i = rows.size() - 1; i >= 0; i--) {
			ContentValues row = rows.get(i);
			if (one >= 0 && one != row.getAsLong(MediaStore.Images.Media._ID)) {
				continue;
			}
			Object[] values = new Object[projection.length];
			for (int k = 0; k < projection.length; k++) {
				values[k] = row.get(projection[k]);
			}
			c.addRow(values);
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File f = new File(values.getAsString(MediaStore.Images.Media.DATA));
		ContentValues row = new ContentValues(values);
		long id = rows.size() + 1;
		row.put(MediaStore.Images.Media._ID, id);
		row.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(f.getParent().hashCode()));
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
		row.put(MediaStore.Images.Media.DATE_MODIFIED, f.lastModified() / 1000);
		rows.add(row);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
