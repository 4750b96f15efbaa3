/*
 * Lets the user pick a location on a map and returns it to the caller as a NurInfoBean. On start
 * it takes one location fix, centres the map there and reverse-geocodes the point; a long press on
 * the map or a 1013 result reverse-geocodes a different point instead. Each successful reverse
 * geocode fills the shared mInfoDetail (province and city ids, coordinates, address text) and sets
 * isGetAdress. The confirm button hands that bean back with RESULT_OK. cityId is shared between
 * the location listener and the geocode callback, which decides whether the city must be looked up
 * again.
 */
package com.norveno.cn.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.NurInfoBean;
import com.norveno.cn.util.LocationUtil;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class MemberEditAdressActivtiy  extends BaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener{
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private Button quedingbtn;
	private MapView mMapView;
	/**
	 * Filled only by onGetReverseGeoCodeResult or a 1013 result, and returned as the "mInfoDetail"
	 * extra on confirm.
	 */
	private NurInfoBean mInfoDetail = new NurInfoBean();
	BaiduMap mBaiduMap;
	public LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	protected String areaName		= "";
	protected String provinceName	= "";
	/**
	 * Set from the location fix, and cleared to null before a long-press or 1013 lookup so the
	 * geocode callback fills it from the geocoded city.
	 */
	private String cityId	= null;
	private String provinceId	= null;
	protected String adress_detail	= null;
	protected double mLongitude;	//经度
	protected double mLatitude;		//纬度
	private TextView select_adress_name;
	private LatLng mMyLatLng = null;
	/**
	 * Becomes true after the first successful reverse geocode and is never reset, so confirm stays
	 * enabled even if a later lookup fails.
	 */
	private boolean isGetAdress = false;
	private GeoCoder mSearch = null;//地理编码搜索
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.member_edit_adress);
        initTitle();
        initMapView();
        activity_title_content.setText("修改地址");
        // With no network the location client is never started, so no fix arrives and the progress
        // dialog is not shown.
        if (!DeviceInfo.isNetworkConnected(this)) {
			ToastDialog.showToast(this, getString(R.string.network_error));
		}else {			
			mLocClient.start();
			// Closed by whichever callback comes first, the location listener or the
			// reverse-geocode result.
			this.showProgressDialog("正在定位...");
		}
    }

	private void initTitle() {
		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
	    activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
	    quedingbtn = (Button) findViewById(R.id.quedingbtn);
	    select_adress_name = (TextView) findViewById(R.id.select_adress_name);
        activity_back_btn.setOnClickListener(this);
        quedingbtn.setOnClickListener(this);
	}
	
	private void initMapView() {
		// The geocoder is created before any listener that calls reverseGeoCode on it can fire.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		//改变地图状态
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Coordinates arrive in the same bd09ll system the map uses, so a fix can be drawn and
		// centred without conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requesting all address fields is what lets location.getCity() return a city name for the
		// cityId lookup.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		//长按获取位置
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng latlng) {
				mMyLatLng = latlng; // 更新位置数据
				// Clearing first keeps at most one marker on the map.
				mBaiduMap.clear();
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.location_mark);
				//构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(mMyLatLng)
						.icon(bitmap);
				mBaiduMap.addOverlay(option);
				cityId = null;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mMyLatLng));
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) {
			 case 1013:
					mBaiduMap.clear();
					mInfoDetail = (NurInfoBean) data.getExtras().getSerializable("mInfoDetail");
					// The bean's latitude and longitude are strings; Double.parseDouble throws if
					// either is not numeric.
					mMyLatLng = new LatLng(Double.parseDouble(mInfoDetail.getLatitude())
								, Double.parseDouble(mInfoDetail.getLongitude()));
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mMyLatLng);
					mBaiduMap.animateMapStatus(u);
					mBaiduMap.clear();
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.location_mark);
					//构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(mMyLatLng)
							.icon(bitmap);
					mBaiduMap.addOverlay(option);
					cityId = null;
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mMyLatLng));
			        break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The client is stopped before the map is destroyed; mMapView is set to null so a late fix
		// returns early in the listener.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.quedingbtn:
			// Only a successful reverse geocode enables returning; otherwise the user sees a toast
			// and stays on this screen.
			if(isGetAdress)
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("mInfoDetail", mInfoDetail);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finish();
			}else {
				ToastDialog.showToast(this, "获取位置失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		dismissProgressDialog();
		// On failure mInfoDetail keeps its last successful values, so confirm still returns the
		// previous address.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		
		// A city id from the GPS fix is kept. A long-pressed or returned point clears it, so its
		// city is looked up here, as the province id is each time.
		if(StringUtil.isEmpty(cityId))
		{
	      cityId = LocationUtil.getLoactionId(this, result.getAddressDetail().city);
		}
      provinceId =LocationUtil.getLoactionId(this, result.getAddressDetail().province);
		ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
		select_adress_name.setText(result.getAddress());
		ToastDialog.showToast(this, result.getAddress());
		mInfoDetail.setCityId(cityId);
		mInfoDetail.setProvinceId(provinceId);
		// The stored coordinates come from the geocode result, not from mMyLatLng, and are saved
		// as decimal strings.
		mInfoDetail.setLatitude(String.valueOf(result.getLocation().latitude));
		mInfoDetail.setLongitude(String.valueOf(result.getLocation().longitude));
		mInfoDetail.setAddress(result.getAddress());
		isGetAdress = true;
	}

	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Called on every fix, so the dialog closes even when the location is null.
			MemberEditAdressActivtiy.this.dismissProgressDialog();
			// A null location returns before stop(), so the client keeps running and another fix
			// can arrive.
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mMyLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mMyLatLng);
			mBaiduMap.animateMapStatus(u);
	
			// The city id from the fix is kept by the geocode callback because cityId is no longer
			// empty.
			cityId = LocationUtil.getLoactionId(MemberEditAdressActivtiy.this,location.getCity());
			//反地理编码经纬度
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mMyLatLng));
			// Only the first usable fix is used; afterwards the map moves only through a long
			// press or a 1013 result.
			mLocClient.stop();
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
