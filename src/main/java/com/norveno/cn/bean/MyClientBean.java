/*
 * Carries one customer as text fields, each defaulting to "", so a getter returns null only after
 * its setter was given null.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

/**
 * One customer of the nurse (NurseCustomerList). All fields are text defaulting to ""; Gender is
 * a number as text or "".
 */
public class MyClientBean implements Serializable {
	private String UserId = "";
	private String UserName = "";
	private String Gender = "";
	/**
	 * Age is kept as text like the other fields, so callers that need a number must parse it and
	 * handle "".
	 */
	private String Age = "";
	private String Grade = "";
	private String Address = "";
	private String Mobile = "";
	private String PortraitUrl = "";

	/**
	 * The setters store the value as given, null included, which replaces the "" default.
	 */
	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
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

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}
}
