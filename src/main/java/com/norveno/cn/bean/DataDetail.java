/*
 * Pairs a count string with a payload typed only as Object, so callers must cast the list to the
 * type they expect. Both fields start null.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class DataDetail implements Serializable {
	private String Count;

	private Object List;

	public Object getList() {
		return List;
	}

	public void setList(Object list) {
		List = list;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

}
