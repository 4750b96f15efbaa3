// Not part of the Baidu SDK: the small place list that the stand-ins of the Baidu location client, geocoder,
// reverse geocoder and suggestion search answer from (Shenzhen and Guangdong, Beijing, Shanghai).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {
	/** Places further than this from a point are not "near" it (no city for a fix, no reverse geocode). */
	public static final double NEAR_METERS = 100000;

	public static class Place {
		public final String name;
		public final String province;
		public final String city;
		public final String district;
		public final String street;
		public final String streetNumber;
		public final LatLng location;

		Place(String name, String province, String city, String district, String street, String streetNumber,
				double lat, double lng) {
			this.name = name;
			this.province = province;
			this.city = city;
			this.district = district;
			this.street = street;
			this.streetNumber = streetNumber;
			this.location = new LatLng(lat, lng);
		}

		/** District, street and number, e.g. 福田区福中三路1号. */
		public String address() {
			return district + street + streetNumber;
		}

		/** Province (when it differs from the city), city and address. */
		public String fullAddress() {
			return (province.equals(city) ? "" : province) + city + address();
		}

		PoiInfo toPoi() {
			PoiInfo poi = new PoiInfo();
			poi.name = name;
			poi.address = address();
			poi.location = location;
			return poi;
		}
	}

	public static final List<Place> ALL = Collections.unmodifiableList(java.util.Arrays.asList(
			new Place("深圳市民中心", "广东省", "深圳市", "福田区", "福中三路", "1号", 22.5436, 114.0596),
			new Place("北京大学深圳医院", "广东省", "深圳市", "福田区", "莲花路", "1120号", 22.5564, 114.0517),
			new Place("华强北商业街", "广东省", "深圳市", "福田区", "华强北路", "1号", 22.5434, 114.0881),
			new Place("深圳湾公园", "广东省", "深圳市", "南山区", "滨海大道", "3001号", 22.5166, 113.9495),
			new Place("深圳北站", "广东省", "深圳市", "龙华区", "致远中路", "28号", 22.6094, 114.0291),
			new Place("北京协和医院", "北京市", "北京市", "东城区", "帅府园", "1号", 39.9124, 116.4168),
			new Place("天安门广场", "北京市", "北京市", "东城区", "东长安街", "1号", 39.9055, 116.3976),
			new Place("北京西站", "北京市", "北京市", "丰台区", "莲花池东路", "118号", 39.8950, 116.3220),
			new Place("瑞金医院", "上海市", "上海市", "黄浦区", "瑞金二路", "197号", 31.2116, 121.4681),
			new Place("外滩", "上海市", "上海市", "黄浦区", "中山东一路", "1号", 31.2400, 121.4900),
			new Place("深圳市人民医院", "广东省", "深圳市", "罗湖区", "东门北路", "1017号", 22.5557, 114.1244),
			new Place("科技园", "广东省", "深圳市", "南山区", "科技南路", "18号", 22.5405, 113.9534)));

	/** Metres between two points (haversine). */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** The places within NEAR_METERS of p, nearest first. */
	public static List<Place> near(final LatLng p) {
		List<Place> list = new ArrayList<Place>();
		for (Place place : ALL) {
			if (distance(p, place.location) <= NEAR_METERS) {
				list.add(place);
			}
		}
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(p, a.location), distance(p, b.location));
			}
		});
		return list;
	}

	/** The nearest place within NEAR_METERS of p, or null. */
	public static Place nearest(LatLng p) {
		List<Place> list = near(p);
		return list.isEmpty() ? null : list.get(0);
	}

	/** True when no city is given or the names contain one another (深圳 / 深圳市). */
	public static boolean inCity(Place place, String city) {
		return city == null || city.length() == 0 || place.city.contains(city) || city.contains(place.city);
	}

	/** The PoiInfo form of places, for search results. */
	public static List<PoiInfo> toPois(List<Place> places) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (Place place : places) {
			pois.add(place.toPoi());
		}
		return pois;
	}
}
