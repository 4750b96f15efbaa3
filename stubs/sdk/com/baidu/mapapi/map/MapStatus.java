// Stand-in for the Baidu map SDK's MapStatus: the map's centre (target) and zoom level, built with MapStatus.Builder.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		private LatLng target;
		private float zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		/** A target left null or a zoom left 0 keeps the map's current one when applied. */
		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
