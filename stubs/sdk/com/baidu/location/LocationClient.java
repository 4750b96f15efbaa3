// Stand-in for the Baidu location SDK's LocationClient: start() posts one
// fix on the main looper to the registered listeners. The fix comes from the System properties "stub.lat" and
// "stub.lng" (default: Shenzhen, 22.5431, 114.0579); its city is that of the nearest place of the stand-in
// place list. stop() drops fixes not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored in this stub; the Baidu SDK applies it to the fixes it reports.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				double lat = Double.parseDouble(System.getProperty("stub.lat", "22.5431"));
				double lng = Double.parseDouble(System.getProperty("stub.lng", "114.0579"));
				Places.Place near = Places.nearest(new LatLng(lat, lng));
				BDLocation location = new BDLocation(lat, lng, 30f, near == null ? null : near.city);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
