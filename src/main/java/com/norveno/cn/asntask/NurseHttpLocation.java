package com.norveno.cn.asntask;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norveno.cn.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds where the nurse is: one Baidu location fix, then a reverse geocode of it, whose result
 * (address, city, nearby POIs) goes to the LocationListener. When a map is given, the fix is also
 * shown on it as "my location".
 */
public class NurseHttpLocation implements BDLocationListener, OnGetGeoCoderResultListener {
	public static final int LOCATION_OK = 1;
	public static final int LOCATION_FAILED = 0;

	private final Activity mActivity;
	private final BaiduMap mBaiduMap;
	private final LocationListener mListener;
	private final LocationClient mLocClient;
	private final GeoCoder mSearch;
	private boolean showProgress;

	public NurseHttpLocation(Activity activity, BaiduMap baiduMap, LocationListener listener) {
		mActivity = activity;
		mBaiduMap = baiduMap;
		mListener = listener;
		// The geocoder and location client are created once and reused by every restart.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mLocClient = new LocationClient(activity.getApplicationContext());
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is the coordinate system of the Baidu map and geocoder.
		option.setCoorType("bd09ll");
		// Asks for address data with each fix.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}

	/**
	 * Starts a new fix (stopping one still running). With showProgress a progress dialog
	 * "正在定位..." stays up until the result is delivered.
	 */
	public void restartLoacation(boolean showProgress) {
		this.showProgress = showProgress;
		// Only a BaseActivity can show the dialog; other activities get none.
		if (showProgress && mActivity instanceof BaseActivity) {
			((BaseActivity) mActivity).showProgressDialog("正在定位...");
		}
		// Stopped first so a fix still running is replaced by the new one.
		mLocClient.stop();
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// One fix per restart.
		mLocClient.stop();
		if (location == null) {
			// No fix: failure is reported at once, without a geocode.
			deliver(LOCATION_FAILED, new FailedResult());
			return;
		}
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		// The map is optional; without one only the lookup runs.
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build());
		}
		// The outcome arrives in onGetReverseGeoCodeResult, which delivers it.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A result with no address or no nearby POIs counts as failed, so LOCATION_OK always comes
		// with at least one POI.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
				|| result.getAddressDetail() == null || result.getPoiList() == null
				|| result.getPoiList().isEmpty()) {
			deliver(LOCATION_FAILED, new FailedResult());
		} else {
			deliver(LOCATION_OK, result);
		}
	}

	private void deliver(int flag, ReverseGeoCodeResult result) {
		// Dismissed before the listener runs, so a progress dialog the listener opens is not
		// closed here.
		if (showProgress && mActivity instanceof BaseActivity) {
			((BaseActivity) mActivity).dismissProgressDialog();
		}
		// A finishing activity gets no callback, but its dialog was still dismissed above.
		if (mListener != null && !mActivity.isFinishing()) {
			mListener.execute(flag, result);
		}
	}

	/** A failed lookup: empty address parts (city null), no POIs, no point. */
	private static class FailedResult extends ReverseGeoCodeResult {
		/**
		 * Never null, so callers can read getAddressDetail().city without a check; city itself is
		 * null.
		 */
		private final AddressComponent empty = new AddressComponent();

		FailedResult() {
			// error is set so callers that check it also see the failure.
			error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}

		@Override
		public AddressComponent getAddressDetail() {
			return empty;
		}

		@Override
		public List<PoiInfo> getPoiList() {
			// A new empty list on every call.
			return new ArrayList<PoiInfo>();
		}
	}
}
