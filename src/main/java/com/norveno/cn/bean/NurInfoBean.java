package com.norveno.cn.bean;

import java.io.Serializable;

/**
 * The nurse's address as picked on the map: text address, city and province ids (citys.xml) and
 * the point as text. Passed between screens as the "mInfoDetail" extra.
 */
public class NurInfoBean implements Serializable {
	private String Address = "";
	/**
	 * CityId and ProvinceId are ids from citys.xml; they stay "" until a place is picked.
	 */
	private String CityId = "";
	private String ProvinceId = "";
	/**
	 * The point is kept as text, unlike the doubles of BBSAddressDetail, so parse it before doing
	 * any arithmetic.
	 */
	private String Latitude = "";
	private String Longitude = "";

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
}
