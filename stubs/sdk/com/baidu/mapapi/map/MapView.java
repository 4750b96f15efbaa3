// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding a blank map surface (child 0) and a logo
// view (child 1, which the app removes). A long-press on it goes to its BaiduMap's OnMapLongClickListener with
// the map's current centre (tests: mapView.performLongClick()). The lifecycle calls do nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new View(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return map.longPress();
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing here; the Baidu MapView resumes its rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
