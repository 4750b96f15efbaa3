package com.norveno.cn.asntask;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast used by every screen.
 */
public class ToastDialog {

	public static void showToast(Context context, String msg) {
		// A null context shows nothing instead of failing in makeText.
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
