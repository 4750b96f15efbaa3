package com.norveno.cn.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.norveno.cn.MyApplication;

import java.util.Map;

/**
 * Shows emoji codes (":smile:" ..., the keys of MyApplication's face map) in text as pictures.
 */
public class XMPPHelper {

	/** Text size in pixels of the view the next converted text goes into; sizes the pictures. */
	public static float textSize = 0;

	/** Picture size in dp when no text size is known. */
	private static final float DEFAULT_FACE_DP = 20f;
	/** Picture size in dp of small pictures. */
	private static final float SMALL_FACE_DP = 16f;

	/**
	 * Puts an ImageSpan over every emoji code of the text. A Spannable gets the spans itself and
	 * is returned; other text is copied into a new SpannableString. The pictures are as high as
	 * textSize (20dp when unset); with small they are 16dp high at most.
	 */
	public static CharSequence convertNormalStringToSpannableString(Context context,
			CharSequence message, boolean small) {
		if (message == null) {
			return new SpannableString("");
		}
		// A Spannable is changed in place, so the caller's own text gets the spans.
		Spannable spannable = message instanceof Spannable ? (Spannable) message
				: new SpannableString(message);
		MyApplication application = MyApplication.getInstance();
		if (application == null || context == null) {
			return spannable;
		}
		Map<String, Integer> faceMap = application.getFaceMap();
		// textSize is shared by every caller and must be set before the call; the cast drops any
		// fraction of a pixel.
		int size = (int) (textSize > 0 ? textSize
				: DeviceInfo.typedValueApplyDimension(context, DEFAULT_FACE_DP));
		if (small) {
			size = Math.min(size, (int) DeviceInfo.typedValueApplyDimension(context, SMALL_FACE_DP));
		}
		String text = spannable.toString();
		// Codes are ":name:" pairs of colons. After a match the search goes on past its closing
		// colon.
		int start = text.indexOf(':');
		while (start >= 0) {
			int end = text.indexOf(':', start + 1);
			if (end < 0) {
				break;
			}
			Integer resId = faceMap.get(text.substring(start, end + 1));
			if (resId != null) {
				Drawable drawable = context.getResources().getDrawable(resId);
				if (drawable != null) {
					// Square pictures, size by size pixels.
					drawable.setBounds(0, 0, size, size);
					spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				start = text.indexOf(':', end + 1);
			} else {
				// No face: the closing colon may open the next code, so in "a:b:smile:" ":b:"
				// fails and ":smile:" is still found.
				start = end;
			}
		}
		return spannable;
	}
}
