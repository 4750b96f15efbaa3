package com.norveno.cn.asntask;

import android.app.Activity;

import com.norveno.cn.bbs.bean.CitysModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the city list of assets/citys.xml, the file LocationUtil reads: each id tag comes before
 * its name tag; CityID/CityName are cities, Id/Name provinces.
 */
public class XmlParseUtil {

	/**
	 * The cities (CityID/CityName pairs) in file order; when the file has no city tags, the Id/Name
	 * pairs. An empty list when the file cannot be read.
	 */
	public static List<CitysModel> PullParseXML(Activity activity) {
		List<CitysModel> cities = new ArrayList<CitysModel>();
		List<CitysModel> others = new ArrayList<CitysModel>();
		InputStream in = null;
		try {
			in = activity.getAssets().open("citys.xml");
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			// The last id read is paired with the next name, and a name before any id gets an
			// empty id.
			String cityId = "";
			String id = "";
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("CityID".equals(tag)) {
						// nextText leaves the parser on the end tag, so the following next() moves
						// past it.
						cityId = parser.nextText().trim();
					} else if ("Id".equals(tag)) {
						id = parser.nextText().trim();
					} else if ("CityName".equals(tag)) {
						cities.add(city(cityId, parser.nextText().trim()));
					} else if ("Name".equals(tag)) {
						others.add(city(id, parser.nextText().trim()));
					}
				}
				type = parser.next();
			}
		} catch (Exception e) {
			// A read or parse error keeps whatever was read so far.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
		// Provinces are returned only when no CityName tag was found. For example, a file of 3
		// provinces and 40 cities gives the 40 cities.
		return cities.isEmpty() ? others : cities;
	}

	private static CitysModel city(String id, String name) {
		CitysModel model = new CitysModel();
		model.setCityID(id);
		model.setCityName(name);
		return model;
	}
}
