/*
 * Describes one nurse in a list: id, name, gender, age, portrait address, grade, service count,
 * years of work, native place, price and skills. Every field is a string that starts null, so
 * unset values reach callers as null rather than as empty text. Numbers such as age, price and
 * counts stay as unparsed text.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class LocallistBean implements Serializable {
	// 1.护士ID
	private String NurseId;

	// 护士名称
	private String NurseName;

	// 护士性别
	private String Gender;

	// 护士年龄
	private String Age;

	// 护士照片
	private String PortraitUrl;

	// 护士级别
	private String Grade;

	// 护士服务总数ServiceCount
	private String ServiceCount;

	// 护士从业年限
	private String WorkAge;

	// 护士籍贯
	private String NativePlace;

	/**
	 * Price kept as text, with no currency or format rule applied here.
	 */
	private String Price;

	/**
	 * Skills stored as one string; splitting it into separate items is left to callers.
	 */
	private String Skilled;
	
	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getSkilled() {
		return Skilled;
	}

	public void setSkilled(String skilled) {
		Skilled = skilled;
	}

	public String getNurseId() {
		return NurseId;
	}

	public void setNurseId(String nurseId) {
		NurseId = nurseId;
	}

	public String getNurseName() {
		return NurseName;
	}

	public void setNurseName(String nurseName) {
		NurseName = nurseName;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getServiceCount() {
		return ServiceCount;
	}

	public void setServiceCount(String serviceCount) {
		ServiceCount = serviceCount;
	}

	public String getWorkAge() {
		return WorkAge;
	}

	public void setWorkAge(String workAge) {
		WorkAge = workAge;
	}

	public String getNativePlace() {
		return NativePlace;
	}

	public void setNativePlace(String nativePlace) {
		NativePlace = nativePlace;
	}

}
