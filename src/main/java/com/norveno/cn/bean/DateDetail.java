/*
 * Holds a work date and an APM value as strings, both defaulting to empty, with plain accessors
 * and no date parsing.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class DateDetail implements Serializable {
	// 1.工作时间
	private String WorkDate = "";

	private String APM = "";

	public String getWorkDate() {
		return WorkDate;
	}

	public void setWorkDate(String workDate) {
		WorkDate = workDate;
	}

	public String getAPM() {
		return APM;
	}

	public void setAPM(String aPM) {
		APM = aPM;
	}

}
