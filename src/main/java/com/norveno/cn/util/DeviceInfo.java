package com.norveno.cn.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

/**
 * Network state, screen size and app version.
 */
public class DeviceInfo {

	/** getNetworkState: no network. */
	private static final int NETWORK_NONE = 0;
	/** getNetworkState: Wi-Fi. */
	private static final int NETWORK_WIFI = 1;
	/** getNetworkState: any other connected network (mobile data ...). */
	private static final int NETWORK_MOBILE = 2;

	public static boolean isNetworkConnected(Context context) {
		return getNetworkState(context) != NETWORK_NONE;
	}

	/**
	 * 0 when there is no connected network, 1 on Wi-Fi, 2 on another network.
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkState(Context context) {
		// A null context or a missing service counts as no network.
		if (context == null) {
			return NETWORK_NONE;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NETWORK_NONE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is present but not connected also counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/** Screen width in pixels. */
	public static int getDisplayW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 px
		// and becomes 5.
		return (int) (typedValueApplyDimension(context, dip) + 0.5f);
	}

	/** dp to pixels. */
	public static float typedValueApplyDimension(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** The app's version name, "" when unknown. */
	public static String getVerName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionName can be null, so "" is returned to keep callers free of null.
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
