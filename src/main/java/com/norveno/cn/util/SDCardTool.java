package com.norveno.cn.util;

import android.os.Environment;

import java.io.File;

/**
 * External storage state.
 */
public class SDCardTool {

	/** Whether external storage is mounted and writable. */
	@SuppressWarnings("deprecation")
	public static boolean canWriteDataToSDcard() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File root = Environment.getExternalStorageDirectory();
		// Being mounted is not enough: the storage root must also be writable by this app.
		return root != null && root.canWrite();
	}
}
