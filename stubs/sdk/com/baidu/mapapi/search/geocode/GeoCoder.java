// Stand-in for the Baidu search SDK's GeoCoder: answers from the stand-in place list (search.core.Places) and
// posts the result to the listener on the main looper.
// geocode: the first place in the given city whose name or address contains the address, or that the address
// contains; otherwise RESULT_NOT_FOUND with no location.
// reverseGeoCode: the nearest place within 100 km gives the address and its parts; the location is the point
// asked for; the POI list holds the places within 100 km, nearest first. None near: RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		String address = option.address == null ? "" : option.address;
		for (Places.Place place : Places.ALL) {
			if (address.length() > 0 && Places.inCity(place, option.city)
					&& (place.name.contains(address) || place.fullAddress().contains(address)
							|| address.contains(place.name) || address.contains(place.address()))) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.location = place.location;
				break;
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		List<Places.Place> near = Places.near(option.location);
		if (near.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			Places.Place place = near.get(0);
			result.address = place.fullAddress();
			result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.addressDetail.province = place.province;
			result.addressDetail.city = place.city;
			result.location = option.location;
			result.poiList = Places.toPois(near);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: the listener gets no more results. */
	public void destroy() {
		listener = null;
	}
}
