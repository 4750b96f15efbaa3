package com.norveno.cn.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Picture folders: where downloaded pictures go and where the camera writes its photo.
 */
public class FileUtil {

	/** Folder of pictures saved from the galleries. */
	@SuppressWarnings("deprecation")
	public static String IMAGE_DL = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "norveno" + File.separator + "download" + File.separator;

	/**
	 * A new file for the camera to write a photo to (external pictures folder of the app, else
	 * its cache), as a file URI.
	 */
	public static Uri getCameraTempFile(Context context) {
		// This is null when external storage is not available; the app's cache is used instead.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getCacheDir(), "camera");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Only the folder is created here; the file itself is left for the camera to write. It is
		// named by the current time in milliseconds.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		return Uri.fromFile(file);
	}
}
