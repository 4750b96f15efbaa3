package com.norveno.cn.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round picture of the forum screens (forum heads): a CircleImageView.
 */
public class CircularImage extends CircleImageView {

	/**
	 * Only this two-argument constructor exists, so instances come from layouts.
	 */
	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
