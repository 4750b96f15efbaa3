package com.norveno.cn.widget;

import android.content.Context;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows, for use inside scrolling views and lists.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A spec size of Integer.MAX_VALUE >> 2 still fits in the spec's size bits; AT_MOST with
		// it makes GridView measure all rows, not just one screen.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
