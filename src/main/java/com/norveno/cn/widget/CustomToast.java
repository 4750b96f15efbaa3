/*
 * Keeps at most one toast on screen through static state on the main looper's handler: each call
 * cancels the toast still showing and its pending cancel, shows a new toast and posts a cancel
 * after durationMs.
 */
package com.norveno.cn.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast shown for a given number of milliseconds; a new one replaces the one still showing.
 */
public class CustomToast {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Toast currentToast;
	private static final Runnable cancelToast = new Runnable() {
		@Override
		public void run() {
			if (currentToast != null) {
				currentToast.cancel();
				currentToast = null;
			}
		}
	};

	public static void showToast(Context context, String msg, int durationMs) {
		if (context == null) {
			return;
		}
		// Dropping the earlier cancel keeps it from hiding the new toast early.
		mainHandler.removeCallbacks(cancelToast);
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = Toast.makeText(context, msg,
				durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		currentToast.show();
		mainHandler.postDelayed(cancelToast, durationMs);
	}
}
