// Stand-in for the OverlayManager helper that apps copy from the Baidu map SDK demo (overlayutil): a base for a
// set of overlays on a BaiduMap; subclasses give the overlay options and handle marker clicks.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager {
	public OverlayManager(BaiduMap baiduMap) {
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);
}
