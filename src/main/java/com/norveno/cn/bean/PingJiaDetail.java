/*
 * Holds a single evaluation record as five text fields (user id, user name, grade, content and
 * time). Each field defaults to the empty string and has a plain getter and setter pair.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class PingJiaDetail implements Serializable{
	private String UserId = "";
	private String UserName = "";
	/**
	 * The grade is a String with no enforced range. Callers must parse and validate it themselves,
	 * and Integer.parseInt throws on the "" default.
	 */
	private String UserEvaluateGrade = "";
	private String UserEvaluateContent = "";
	private String UserEvaluateTime = "";
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserEvaluateGrade() {
		return UserEvaluateGrade;
	}
	public void setUserEvaluateGrade(String userEvaluateGrade) {
		UserEvaluateGrade = userEvaluateGrade;
	}
	public String getUserEvaluateContent() {
		return UserEvaluateContent;
	}
	public void setUserEvaluateContent(String userEvaluateContent) {
		UserEvaluateContent = userEvaluateContent;
	}
	public String getUserEvaluateTime() {
		return UserEvaluateTime;
	}
	public void setUserEvaluateTime(String userEvaluateTime) {
		UserEvaluateTime = userEvaluateTime;
	}
}
