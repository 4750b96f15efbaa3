/*
 * Looks up ids and names in the bundled citys.xml asset, and stores or clears a reverse-geocoded
 * location in preferences. Both lookups reopen the asset and walk its start tags with a pull
 * parser. They write each id and name tag they meet into static fields on StringUtil, so after any
 * call those fields hold the last entry scanned. saveLoactionData runs the id lookup twice, once
 * for the city and once for the province, before writing the address and coordinates.
 */
package com.norveno.cn.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoactionUtil {
	/**
	 * Pairs each name tag with the id tag read most recently, so the XML must give an entry's id
	 * before its name. Matching is by substring: a result that contains the stored name matches,
	 * and an empty name matches any input. Returns null when nothing matches or anything throws,
	 * including for a null result.
	 */
	public static String getLoactionId(Activity mContext, String result) {
		try {
			InputStream in = mContext.getAssets().open("citys.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String typename = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("CityID".equals(typename) || "Id".equals(typename)) {
						// Held until the next name tag is read; a match at that tag returns this
						// value.
						StringUtil.CityId = parser.nextText();

					} else if ("CityName".equals(typename)
							|| "Name".equals(typename)) {
						StringUtil.CityName = parser.nextText().trim();
						if (result.contains(StringUtil.CityName)) {
							in.close();
							return StringUtil.CityId;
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
	 * Works the other way from getLoactionId: returns the trimmed name whose preceding id equals
	 * result exactly, or null when none does or parsing fails.
	 */
	public static String getLoactionName(Activity mContext, String result) {
		try {
			InputStream in = mContext.getAssets().open("citys.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String typename = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("Id".equals(typename) || "CityID".equals(typename)) {
						StringUtil.ProvinceId = parser.nextText();
					} else if ("Name".equals(typename)
							|| "CityName".equals(typename)) {
						StringUtil.ProvinceName = parser.nextText().trim();
						if (StringUtil.ProvinceId.equals(result)) {
							in.close();
							return StringUtil.ProvinceName;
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
		// These keys must match the ones written by saveLoactionData, or clearing leaves the saved
		// values in place.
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
	 * 保存详细位置信息
	 */
	public static void saveLoactionData(Activity mContext,ReverseGeoCodeResult result) {
		// When the city or province text contains no name from the asset, getLoactionId returns
		// null, and that value is what gets stored.
		PreferenceUtils.setPrefString(mContext,
				"adress_detail", result
						.getAddress());
		PreferenceUtils.setPrefString(mContext,
				"cityId", LoactionUtil.getLoactionId(mContext,result
						.getAddressDetail().city));
		PreferenceUtils.setPrefString(mContext,
				"provinceId", LoactionUtil.getLoactionId(mContext,result
						.getAddressDetail().province));
		PreferenceUtils
				.setPrefString(
						mContext,
						"Latitude",
						String.valueOf(result.getLocation().latitude));
		PreferenceUtils
				.setPrefString(
						mContext,
						"Longitude",
						String.valueOf(result.getLocation().longitude));
	}
}
