package com.norveno.cn.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norveno.cn.bean.ImageDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtil {

	/** Forum sex labels, indexed by the numeric sex ("0" male, "1" female). */
	public static String[] sex_type = {"男", "女", "保密"};

	/** Last city id/name and province id/name read by LoactionUtil. */
	public static String CityId = "";
	public static String CityName = "";
	public static String ProvinceId = "";
	public static String ProvinceName = "";

	/**
	 * A 1, then a digit from 3 to 9, then nine more digits, 11 in all, e.g. "13812345678".
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for null and for blank text. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** URL-encodes (UTF-8, form encoding) text that goes into a request body; "" for null. */
	public static String getStringURLEncoder(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this unencoded fallback is not reached in
			// practice.
			return str;
		}
	}

	/** An 11-digit mainland mobile number starting with 13-19. */
	public static boolean isMobileNO(String mobile) {
		// Surrounding spaces are trimmed before the match, so " 13812345678 " passes.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/** True for the server's "no (more) data" codes, "-2" and "500". */
	public static boolean isNoData(String code) {
		return "-2".equals(code) || "500".equals(code);
	}

	/** Names longer than eight characters are cut to eight followed by "...". */
	public static String changeStringIfLengthMoreThanEight(String str) {
		if (str == null) {
			return "";
		}
		// Counts chars, not bytes: "abcdefghij" (10) becomes "abcdefgh...", and a Chinese name of
		// nine characters keeps eight.
		if (str.length() > 8) {
			return str.substring(0, 8) + "...";
		}
		return str;
	}

	/** A unique transaction id for a WeChat request. */
	public static String buildTransaction(String type) {
		// The type followed by the current time in milliseconds; a null type gives the time alone.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * File path of a picture picked from the gallery: the MediaStore DATA column of a content URI,
	 * the path of a file URI; null when it cannot be found.
	 */
	@SuppressWarnings("deprecation")
	public static String getDatabasePhotoPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file URI carries the path itself, so no MediaStore query is made.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			// No row gives a null path.
			if (cursor != null && cursor.moveToFirst()) {
				// This throws when the provider has no DATA column; the finally block still closes
				// the cursor.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/** The uploaded pictures' URLs (PhotoPath), comma-separated. */
	public static String getImagesString(List<ImageDetail> images) {
		StringBuilder sb = new StringBuilder();
		for (ImageDetail image : images) {
			// Commas go only between entries, so "a,b" has no trailing comma and an empty list
			// gives "".
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(image.getPhotoPath());
		}
		return sb.toString();
	}

	/** The uploaded pictures' thumbnail URLs (PhotoPathMin), comma-separated. */
	public static String getImagesMinString(List<ImageDetail> images) {
		StringBuilder sb = new StringBuilder();
		for (ImageDetail image : images) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(image.getPhotoPathMin());
		}
		return sb.toString();
	}

	/** Daily price for display, e.g. "150元/天"; "" when empty. */
	public static String getPirce(String price) {
		return isEmpty(price) ? "" : price + "元/天";
	}

	/** Age for display, e.g. "35岁"; "" when empty. */
	public static String getAge(String age) {
		return isEmpty(age) ? "" : age + "岁";
	}

	/** Years of work for display, e.g. "5年"; "" when empty. */
	public static String getWorkAge(String workAge) {
		return isEmpty(workAge) ? "" : workAge + "年";
	}
}
