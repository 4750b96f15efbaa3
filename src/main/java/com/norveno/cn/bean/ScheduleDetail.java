/*
 * Pairs two DateDetail lists, WorkDateList and OrderDateList, each with its own count string. The
 * lists start empty, and their getters return the stored lists themselves.
 */
package com.norveno.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleDetail implements Serializable{
	
	/**
	 * The counts are independent of the lists; nothing here updates WorkDateCount when
	 * WorkDateList changes.
	 */
	private String WorkDateCount = "";
	private String OrderDateCount = "";
	private List<DateDetail> WorkDateList = new ArrayList<DateDetail>();
	private List<DateDetail> OrderDateList = new ArrayList<DateDetail>();
	public String getWorkDateCount() {
		return WorkDateCount;
	}
	public void setWorkDateCount(String workDateCount) {
		WorkDateCount = workDateCount;
	}
	public String getOrderDateCount() {
		return OrderDateCount;
	}
	public void setOrderDateCount(String orderDateCount) {
		OrderDateCount = orderDateCount;
	}
	public List<DateDetail> getWorkDateList() {
		return WorkDateList;
	}
	/**
	 * Stores the given reference without copying, so null here makes getWorkDateList return null.
	 */
	public void setWorkDateList(List<DateDetail> workDateList) {
		WorkDateList = workDateList;
	}
	public List<DateDetail> getOrderDateList() {
		return OrderDateList;
	}
	public void setOrderDateList(List<DateDetail> orderDateList) {
		OrderDateList = orderDateList;
	}
}
