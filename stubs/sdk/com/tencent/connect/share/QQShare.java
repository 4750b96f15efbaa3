// Stand-in for the Tencent QQ open SDK's QQShare: shareToQQ records the Bundle in the static field lastShared
// (tests read and reset it) and calls the listener's onComplete. The SHARE_TO_QQ_* keys are those of the Bundle.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";

	/** The Bundle of the last shareToQQ call, null before any. */
	public static Bundle lastShared;

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShared = params;
		if (listener != null) {
			listener.onComplete(new JSONObject());
		}
	}
}
