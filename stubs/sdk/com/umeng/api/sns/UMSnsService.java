// Stand-in for the Umeng SNS SDK's UMSnsService: shareToSina records the text in the static field lastSinaContent
// (tests read and reset it) and calls the listener, when there is one, with RETURN_STATUS.SUCCESS.
package com.umeng.api.sns;

import android.content.Context;

import com.umeng.api.exp.UMSNSException;

public class UMSnsService {
	public enum RETURN_STATUS {
		SUCCESS
	}

	public enum SHARE_TO {
		SINA
	}

	public interface DataSendCallbackListener {
		void onDataSendFinished(RETURN_STATUS status, SHARE_TO shareTo);

		void onDataSendFailedWithException(UMSNSException e, SHARE_TO shareTo);
	}

	/** The text of the last shareToSina call, null before any. */
	public static String lastSinaContent;

	public static void shareToSina(Context context, String content, DataSendCallbackListener listener) {
		lastSinaContent = content;
		if (listener != null) {
			listener.onDataSendFinished(RETURN_STATUS.SUCCESS, SHARE_TO.SINA);
		}
	}
}
