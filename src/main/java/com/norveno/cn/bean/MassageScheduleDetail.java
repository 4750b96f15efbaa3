/*
 * Groups time slots into four separate lists of MassageTimeDetail entries, each created empty for
 * every instance, so a getter returns null only after a setter stores null. Setters store the
 * given list itself rather than a copy, so later changes through either reference show up in both.
 */
package com.norveno.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MassageScheduleDetail implements Serializable {
	// 1.工作时间
	private List<MassageTimeDetail> List1 = new ArrayList<MassageTimeDetail>();

	// 2.工作时间
	private List<MassageTimeDetail> List2 = new ArrayList<MassageTimeDetail>();

	// 3.工作时间
	private List<MassageTimeDetail> List3 = new ArrayList<MassageTimeDetail>();

	// 4.工作时间
	private List<MassageTimeDetail> List4 = new ArrayList<MassageTimeDetail>();

	public List<MassageTimeDetail> getList1() {
		return List1;
	}

	public void setList1(List<MassageTimeDetail> list1) {
		List1 = list1;
	}

	public List<MassageTimeDetail> getList2() {
		return List2;
	}

	public void setList2(List<MassageTimeDetail> list2) {
		List2 = list2;
	}

	public List<MassageTimeDetail> getList3() {
		return List3;
	}

	public void setList3(List<MassageTimeDetail> list3) {
		List3 = list3;
	}

	public List<MassageTimeDetail> getList4() {
		return List4;
	}

	public void setList4(List<MassageTimeDetail> list4) {
		List4 = list4;
	}
}
