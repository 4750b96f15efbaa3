package com.norveno.cn.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Files of the app's private storage and folder sizes.
 */
public class FileUtils {

	/**
	 * The UTF-8 text of a file in the app's files folder, "" when it is absent or unreadable.
	 */
	public static String getFileInfo(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		// This also returns "" when the path is a folder.
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The text is decoded only after all bytes are read, so a multibyte character split
			// between buffers stays whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** Writes the text as UTF-8 to a file in the app's files folder, replacing it. */
	public static void saveFileInfo(Context context, String fileName, String text) {
		FileOutputStream out = null;
		try {
			// Without append, the old content is replaced. Errors are only printed, so callers
			// cannot tell that a write failed.
			out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			out.write(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** Total size in bytes of the files under a folder, 0 when it does not exist. */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable folder, which then adds 0.
		if (files != null) {
			for (File file : files) {
				// Subfolders are walked recursively, and only file lengths are summed.
				size += file.isDirectory() ? getDirSize(file) : file.length();
			}
		}
		return size;
	}

	/** A size for display: "512B", "1.50KB", "2.00MB", "1.20GB". */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// 1023 gives "1023B", 1536 gives "1.50KB" and 1048576 gives "1.00MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
