/*
 * Shows one location on a map, either from coordinates passed in the launching intent or by
 * geocoding a city and address. onCreate inflates the layout and calls init, which reads the
 * "type" extra: 1 starts a geocode request and shows a progress dialog, and any other value
 * centres the map directly on the latitude and longitude extras. The geocoder reports back through
 * onGetGeoCodeResult, which hands the coordinate to setLocation to hide the dialog, move the
 * camera and draw the location marker. A receiver registered in init logs map SDK key and network
 * errors. onPause, onResume and onDestroy forward the lifecycle to the map view and release the
 * map, geocoder and receiver.
 */
package com.norveno.cn.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示指定位置
 */
public class LocationActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener {
	/**
	 * Set in init and nulled in onDestroy, so the lifecycle methods null-check it before
	 * forwarding.
	 */
	private MapView mMapView = null;

	/**
	 * Controller taken from mMapView in init; setLocation draws on it, and onDestroy clears and
	 * nulls it.
	 */
	private BaiduMap mBaiduMap;

	/**
	 * Non-null only when init found intent extras and registered it, so onDestroy unregisters it
	 * only in that case.
	 */
	private SDKReceiver mReceiver;
	private GeoCoder geoCoder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_near_hospital_map);
		init();
	}

	/**
	 * 根据城市及地址获取经纬度
	 * 
	 * @param city
	 * @param address
	 */
	public void getCrtLatLng(String city, String address) {

		// Each call builds a new GeoCoder and replaces the field; the earlier instance is not
		// destroyed here, the last one in onDestroy.
		geoCoder = GeoCoder.newInstance();
		// The listener is attached before the request so the geocode outcome reaches
		// onGetGeoCodeResult on this activity.
		geoCoder.setOnGetGeoCodeResultListener(this);
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));

	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mBaiduMap != null) {
			// The location layer is turned off before the overlays are cleared and the reference
			// dropped.
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap.clear();
			mBaiduMap = null;
		}
		if (mMapView != null) {
			// The map view releases its resources, and the reference is then dropped.
			mMapView.onDestroy();
			mMapView = null;

		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}

		if (mReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered; the null check limits the call to the registered case.
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top bar's left button is handled; it closes the screen.
		case R.id.comm_top_bar_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("所在位置");

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Must follow the findViewById above; setLocation and onDestroy both rely on this map
		// reference.
		mBaiduMap = mMapView.getMap();

		Intent intent = getIntent();
		// With no extras the map keeps its default status, and no geocode or receiver is started.
		if (intent != null && intent.getExtras() != null) {
			Bundle b = intent.getExtras();
			// A missing "type" reads as -1 and, like any value other than 1, takes the
			// direct-coordinate branch.
			switch (b.getInt("type", -1)) {
			// 根据城市及地址获取经纬度
			case 1:
				getCrtLatLng(b.getString("city"), b.getString("location"));
				// The dialog is closed later, by setLocation on success or by the failure branch
				// in onGetGeoCodeResult.
				showProgressDialog(getString(R.string.now_load));
				break;

			// 直接定位
			default:
				// 定位初始化
				LatLng p = new LatLng(b.getDouble("latitude"),
						b.getDouble("longitude"));
				setLocation(p);
				break;
			}

			registBroadcast();
			mMapView.removeViewAt(1);// 去掉百度logo
		}
	}

	/**
	 * 注册广播
	 */
	private void registBroadcast() {
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// These action strings must match the ones compared in SDKReceiver.onReceive.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
	}

	/**
	 * 设置位置信息
	 * 
	 * @param p
	 */
	private void setLocation(LatLng p) {
		// Closes the dialog opened for a geocode; on the direct-coordinate path it is called as
		// well.
		dismissProgressDialog();
		MapStatus.Builder msb = new MapStatus.Builder();
		msb.target(p);
		// Fixed zoom level of 14 for every location shown.
		msb.zoom(14f);
		MapStatusUpdate msu = MapStatusUpdateFactory
				.newMapStatus(msb.build());
		mBaiduMap.setMapStatus(msu);
		// Accuracy 10 and direction 100 are fixed values; only the coordinates come from p.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(10f)
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(p.latitude)
				.longitude(p.longitude).build();

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationData(locData);

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// 地址解析失败时没有坐标
		if (result == null || result.getLocation() == null) {
			dismissProgressDialog();
			return;
		}
		setLocation(result.getLocation());
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	/**
	 * 构造广播监听类目
	 * 
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// Only the two actions registered in registBroadcast are logged; any other action is
			// ignored.
			if (s.equals("permission check error")) {
				Log.e("---LocationActivity---", "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals("network error")) {
				Log.e("---LocationActivity---", "网络出错");
			}
		}
	}

	/**
	 * Overlay manager whose overlays are whatever list setData last stored, starting from an empty
	 * list.
	 */
	public class MyOverLayManager extends OverlayManager {
		private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

		public MyOverLayManager(BaiduMap map) {
			super(map);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returns false, so this manager does not consume marker clicks.
			return false;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return optionsList;
		}

		public void setData(List<OverlayOptions> optionsList) {
			// Keeps the caller's list object itself; no copy is made.
			this.optionsList = optionsList;
		}
	}

}
