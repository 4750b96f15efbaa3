package com.norveno.cn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's pictures in a test: JPEG files the test makes in external storage, listed through
 * MediaStore as the device lists them. Robolectric has no media provider, so {@link #install()}
 * registers {@link MediaProvider} (a small stand-in of the platform's one, SQLite behind
 * content://media/...) and {@link #add} inserts each file there the way the media scanner does.
 */
public final class PhonePictures {
	/**
	 * This is the starting millisecond stamp; each add moves it 1000 ms forward, so a later file
	 * is newer.
	 */
	private static long lastModified = 1500000000000L;

	private PhonePictures() {
	}

	public static void install() {
		// This registers a fresh provider with an empty table and must run before add().
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
	}

	/** Makes DCIM/folder/name (a small JPEG) and lists it in MediaStore; returns its path. */
	public static String add(String folder, String name) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0x14866f);
		ImageIO.write(image, "jpg", file);
		// The step is a whole second because DATE_MODIFIED keeps seconds. Smaller steps could tie
		// and leave the DESC order undefined.
		lastModified += 1000;
		file.setLastModified(lastModified);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	/** Images table of the media provider; fills the bucket and date columns from the file. */
	public static class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, which is gone together with the provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
					+ " mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER)");
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			File file = new File(values.getAsString(MediaStore.Images.Media.DATA));
			File parent = file.getParentFile();
			// The id is the hashCode of the lower-cased folder path, as text, so a folder gets one
			// id whatever its case.
			values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, parent.getName());
			values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
			// db.insert returns -1 on failure, which gives a URI ending in /-1.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
							String sortOrder) {
			// The URI is ignored and sortOrder goes straight to SQLite, so "date_modified DESC"
			// works here.
			return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return db.delete("images", selection, selectionArgs);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return db.update("images", values, selection, selectionArgs);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}
}
