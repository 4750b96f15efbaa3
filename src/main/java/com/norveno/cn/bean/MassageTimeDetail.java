/*
 * Holds one time slot as a work time string and a state string, both defaulting to empty.
 * MassageScheduleDetail collects these into its four lists.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class MassageTimeDetail implements Serializable {
	// 1.工作时间
	private String WorkTime = "";

	// 状态
	private String State = "";

	public String getWorkTime() {
		return WorkTime;
	}

	public void setWorkTime(String workTime) {
		WorkTime = workTime;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

}
