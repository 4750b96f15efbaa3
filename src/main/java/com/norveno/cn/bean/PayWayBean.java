package com.norveno.cn.bean;

/**
 * One way to pay, shown by its name in PayListAdapter ("" hides the name).
 */
public class PayWayBean {
	/**
	 * There is no setter. The default "" hides the name in PayListAdapter.
	 */
	private String TypeName = "";

	public String getTypeName() {
		return TypeName;
	}
}
