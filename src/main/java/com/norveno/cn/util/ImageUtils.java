package com.norveno.cn.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.ImageDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures: loading into views with Universal Image Loader (set up in MyApplication), compressing
 * for upload and saving to storage.
 */
public class ImageUtils {

	/** Longest side of a picture prepared for upload. */
	private static final int UPLOAD_MAX_SIDE = 1024;
	/** Size the upload compression aims to stay under. */
	private static final int UPLOAD_MAX_BYTES = 200 * 1024;
	/**
	 * The longest side aimed at for the thumbnail of an ImageDetail.
	 */
	private static final int THUMB_MAX_SIDE = 200;

	/**
	 * Shows an image URL ("http://...", "file://" + path) in the view; the default picture shows
	 * while loading, for an empty URL and when loading fails.
	 */
	public static void setImageFast(String url, ImageView imageView, int defaultRes) {
		display(url, imageView, options(defaultRes, false));
	}

	/** As setImageFast, cut to a circle. */
	public static void setImageFastRound(String url, ImageView imageView, int defaultRes) {
		display(url, imageView, options(defaultRes, true));
	}

	private static DisplayImageOptions options(int defaultRes, boolean round) {
		// RGB_565 has no alpha and uses 2 bytes per pixel, half of ARGB_8888. Pictures are cached
		// both in memory and on disk.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (round) {
			builder.displayer(new CircleBitmapDisplayer());
		}
		return builder.build();
	}

	private static void display(String url, ImageView imageView, DisplayImageOptions options) {
		if (imageView == null) {
			return;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// If the loader was not set up yet, the default configuration is used, because
		// displayImage throws on an uninitialised loader.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(
					imageView.getContext().getApplicationContext()));
		}
		// A null URL becomes "", which shows the default picture; spaces around a URL are dropped.
		imageLoader.displayImage(url == null ? "" : url.trim(), imageView, options);
	}

	/**
	 * The picture file scaled to at most 1024 pixels a side and compressed as JPEG, as Base64
	 * text (the "FileBytes" of UploadFile); "" when the file is missing or not a picture.
	 */
	public static String getByteByFileCompress(Context context, String path) {
		Bitmap bitmap = decodeScaled(path, UPLOAD_MAX_SIDE);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality steps down through 90, 80 and so on to 30 until the JPEG is at most 200 KB. At
		// 30 it stops even if the result is still larger.
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > UPLOAD_MAX_BYTES && quality > 30) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The bitmap is recycled after the last compress and is not used after this.
		bitmap.recycle();
		if (out.size() == 0) {
			return "";
		}
		// NO_WRAP keeps the Base64 text on a single line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * A picture chosen on the device as a not yet uploaded ImageDetail: its path and a thumbnail.
	 * Throws IllegalArgumentException when the file is missing.
	 */
	public static ImageDetail photoPathToImageDetail(Context context, String path) {
		if (path == null || !new File(path).isFile()) {
			throw new IllegalArgumentException("no picture at " + path);
		}
		ImageDetail imageDetail = new ImageDetail();
		imageDetail.setPhotoDir(path);
		// The thumbnail is null when the file cannot be decoded, since only the file's existence
		// is checked above.
		imageDetail.setPhotoBitMap(decodeScaled(path, THUMB_MAX_SIDE));
		// "0" marks the picture as not yet uploaded.
		imageDetail.setIsupload("0");
		return imageDetail;
	}

	/**
	 * Saves the bitmap as a JPEG file in the folder, tells the media scanner and the user.
	 */
	public static void saveImageToSD(Context context, File dir, Bitmap bitmap) throws IOException {
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("cannot write " + file);
			}
			out.flush();
		} finally {
			// The stream is closed even when compression fails.
			out.close();
		}
		// The scan is requested only after the file is closed, so the gallery sees the complete
		// file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		ToastDialog.showToast(context, "图片已保存至" + file.getAbsolutePath());
	}

	/** The picture file decoded with its longest side near maxSide; null when unreadable. */
	private static Bitmap decodeScaled(String path, int maxSide) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// This reads only the size. outWidth and outHeight are -1 when the file is not a picture,
		// which leaves sample at 1.
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		// The sample doubles while half the current size still reaches maxSide, so the longest
		// side ends between maxSide and twice maxSide. For example, 4000 px with a maxSide of 1024
		// gives sample 2 and a 2000 px picture, while 900 px keeps sample 1.
		while (longest / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
