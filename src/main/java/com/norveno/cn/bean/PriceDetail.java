package com.norveno.cn.bean;

import java.io.Serializable;

/**
 * One service package of the nurse (login ServiceList): name, price (the server's ServiceFee) per
 * Duration Unit, e.g. 200 元 / 1 天.
 */
public class PriceDetail implements Serializable {
	/**
	 * All four fields are text and default to "".
	 */
	private String PackageName = "";
	/**
	 * The server's ServiceFee for Duration of Unit: Price "200", Duration "1", Unit "天" means 200
	 * 元 per day.
	 */
	private String Price = "";
	private String Duration = "";
	private String Unit = "";

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}
}
