/*
 * Runs the same lookups over citys.xml as LoactionUtil, but holds the current id and name in
 * locals rather than shared static fields, and adds accessors for the stored location.
 * saveLocationData and saveLoactionData take the same path: they write the address, the ids found
 * for the city and province, and the coordinates as strings under fixed preference keys. The
 * getters read these back with an empty default, and clearLoactionData overwrites them with empty
 * strings. hasLocCity checks only the stored city id.
 */
package com.norveno.cn.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norveno.cn.asntask.ToastDialog;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocationUtil {

	/**
	 * Only a missing cityId key, read with default "0", counts as no city and shows a toast. Any
	 * other stored value, including the empty string written by clearLoactionData, counts as a
	 * city.
	 */
	public static boolean hasLocCity(Activity mContext) {
		boolean hasLoc = true;
		if(PreferenceUtils.getPrefString(mContext, "cityId", "0").equals("0")){
			ToastDialog.showToast(mContext, "获取城市失败");
			hasLoc = false;
		}else{
			hasLoc = true;
		}
		return hasLoc;
	}

	/**
	 * 保存详细位置信息
	 */
	public static void saveLocationData(Activity mBaseContext,
			ReverseGeoCodeResult result) {
		// If no asset name is contained in the geocoded city or province text, the lookup returns
		// null and that is the value passed here.
		PreferenceUtils.setPrefString(mBaseContext,
				"adress_detail", result.getAddress());
		PreferenceUtils.setPrefString(mBaseContext, "cityId",
				LocationUtil.getLoactionId(mBaseContext, result
						.getAddressDetail().city));
		PreferenceUtils.setPrefString(mBaseContext,
				"provinceId", LocationUtil.getLoactionId(mBaseContext, result
						.getAddressDetail().province));
		PreferenceUtils.setPrefString(mBaseContext,
				"Latitude",
				String.valueOf(result.getLocation().latitude));
		PreferenceUtils.setPrefString(mBaseContext,
				"Longitude",
				String.valueOf(result.getLocation().longitude));
	}
	/**
	 * Reads start tags in order and remembers the last id seen. At each name tag it tests whether
	 * result contains the trimmed name, and on a match returns the id read just before it. An
	 * empty name matches any result, and a null result throws inside the try and yields null.
	 */
	public static String getLoactionId(Activity mContext, String result) {
		try {
			InputStream in = mContext.getAssets().open("citys.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			int type = parser.getEventType();
			// Starts empty, so a match on a name that comes before any id tag returns "".
			String cityId = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				String typename = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("CityID".equals(typename) || "Id".equals(typename)) {
						cityId = parser.nextText();

					} else if ("CityName".equals(typename)
							|| "Name".equals(typename)) {
						String cityName = parser.nextText().trim();
						if (result.contains(cityName)) {
							in.close();
							return cityId;
						}
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
			// Only reached when no name matched. The exception path leaves the stream open.
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Matches the id exactly instead of by substring, and returns the name that follows the id
	 * equal to result. A null result never equals an id, so the scan runs to the end and returns
	 * null.
	 */
	public static String getLoactionName(Activity mContext, String result) {
		try {
			InputStream in = mContext.getAssets().open("citys.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			int type = parser.getEventType();
			String provinceId = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				String typename = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("Id".equals(typename) || "CityID".equals(typename)) {
						provinceId = parser.nextText();
					} else if ("Name".equals(typename)
							|| "CityName".equals(typename)) {
						String provinceName = parser.nextText().trim();
						if (provinceId.equals(result)) {
							in.close();
							return provinceName;
						}
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 清除位置信息
	 */
	public static void clearLoactionData(Context mContext) {
		PreferenceUtils.setPrefString(mContext,
				"adress_detail", "");
		PreferenceUtils.setPrefString(mContext,
				"cityId", "");
		PreferenceUtils.setPrefString(mContext,
				"provinceId", "");
		PreferenceUtils.setPrefString(mContext,
				"Latitude", "");
		PreferenceUtils.setPrefString(mContext,
				"Longitude", "");
	}

	/**
	 * Each getter defaults to "", so a value that was never saved and one that was cleared read
	 * the same.
	 */
	public static String getAdress(Context mContext){
		return PreferenceUtils.getPrefString(mContext,
				"adress_detail", "");
	}
	public static String getCityID(Context mContext){
		return PreferenceUtils.getPrefString(mContext,
				"cityId", "");
	}
	public static String getProvinceID(Context mContext){
		return PreferenceUtils.getPrefString(mContext,
				"provinceId", "");
	}
	public static String getLatitudeID(Context mContext){
		return PreferenceUtils.getPrefString(mContext,
				"Latitude", "");
	}
	public static String getLongitudeID(Context mContext){
		return PreferenceUtils.getPrefString(mContext,
				"Longitude", "");
	}
	/**
	 * 保存详细位置信息
	 */
	public static void saveLoactionData(Activity mContext,ReverseGeoCodeResult result) {
		PreferenceUtils.setPrefString(mContext,
				"adress_detail", result
						.getAddress());
		PreferenceUtils.setPrefString(mContext,
				"cityId", LocationUtil.getLoactionId(mContext,result
						.getAddressDetail().city));
		PreferenceUtils.setPrefString(mContext,
				"provinceId", LocationUtil.getLoactionId(mContext,result
						.getAddressDetail().province));
		PreferenceUtils
				.setPrefString(mContext,
						"Latitude",
						String.valueOf(result.getLocation().latitude));
		PreferenceUtils
				.setPrefString(mContext,
						"Longitude",
						String.valueOf(result.getLocation().longitude));
	}

}
