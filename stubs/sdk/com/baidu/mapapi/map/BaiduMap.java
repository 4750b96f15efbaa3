// Stand-in for the Baidu map SDK's BaiduMap: the map state of a MapView. Keeps the map status (centre, zoom;
// starts at Shenzhen 22.5431, 114.0579, zoom 12) and the added overlays; the "my location" calls do nothing. A
// long-press on the MapView calls the OnMapLongClickListener with the current centre. Tests read getMapStatus(),
// getOverlays().
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private MapStatus status = new MapStatus(new LatLng(22.5431, 114.0579), 12f);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private OnMapLongClickListener longClickListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target != null ? update.target : status.target,
				update.zoom > 0 ? update.zoom : status.zoom);
	}

	/** No animation: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Does nothing in this stub; the Baidu map draws the given location when enabled.
	 */
	public void setMyLocationData(MyLocationData data) {
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	boolean longPress() {
		if (longClickListener == null) {
			return false;
		}
		longClickListener.onMapLongClick(status.target);
		return true;
	}
}
