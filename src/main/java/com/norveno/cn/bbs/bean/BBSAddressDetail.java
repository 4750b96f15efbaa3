package com.norveno.cn.bbs.bean;

import java.io.Serializable;

/**
 * One place a post can be tagged with (a nearby POI, or "不显示位置"): name, address, city, point,
 * and whether it is the selected one in the list.
 */
public class BBSAddressDetail implements Serializable {
	/**
	 * Text fields start as "" rather than null, so a field never set reads as empty text.
	 */
	private String name = "";
	private String addr = "";
	private String city = "";
	/**
	 * Latitude and longitude are written only through the setters below and stay 0.0 until set.
	 */
	private double latitude;
	private double longitude;
	/**
	 * False by default; at most the row the list marks is true.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
