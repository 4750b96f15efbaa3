package com.norveno.cn.bbs.bean;

/**
 * One city of assets/citys.xml, with the first letter of its pinyin for the A-Z list.
 */
public class CitysModel {
	/**
	 * Unlike the other beans, these fields start null, not "", until the setters run.
	 */
	private String cityID;
	private String cityName;
	/**
	 * The letter the A-Z list groups and sorts this city under.
	 */
	private String sortLetters;

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
