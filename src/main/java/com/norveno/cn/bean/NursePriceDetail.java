/*
 * Wraps a single list of PriceDetail entries that starts empty; the getter returns and the setter
 * stores the list reference itself.
 */
package com.norveno.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NursePriceDetail implements Serializable{
	private List<PriceDetail> ServiceList = new ArrayList<PriceDetail>();

	public List<PriceDetail> getServiceList() {
		return ServiceList;
	}

	public void setServiceList(List<PriceDetail> serviceList) {
		ServiceList = serviceList;
	}
}
