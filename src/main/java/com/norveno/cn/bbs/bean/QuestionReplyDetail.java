/*
 * Describes one reply in a question thread: who posted it, when, its text and state, and which
 * user it answers. Each field is a string that defaults to empty and has a getter and setter with
 * no checks or conversion. The Sub-prefixed fields describe the replier, and the Parent-prefixed
 * fields describe the user being answered.
 */
package com.norveno.cn.bbs.bean;

import java.io.Serializable;

public class QuestionReplyDetail implements Serializable {
	/**
	 * A fixed serialization version, so serialized copies stay readable while the field set
	 * remains compatible; change it only when an older serialized form must be rejected.
	 */
	private static final long serialVersionUID = 1L;

	// 1.回复主键
	private String SubId = "";

	// 2.回复时间
	private String SubAddTime = "";

	// 3.回复内容
	private String SubContent = "";

	// 4.回复状态
	private String SubState = "";

	/**
	 * Name of the party this reply answers, used together with ParentUserId and ParentUserType
	 * below.
	 */
	private String ParentName = "";

	// 6.是否回复楼主
	private String IsReplyFloor = "";

	// 7.回复咨询人昵称
	private String SubNickName = "";

	// 8.回复咨询人姓名（匿名时）
	private String SubUserName = "";

	// 9.回复咨询人头像（匿名时
	private String SubImgUrl = "";

	/**
	 * Together with SubUserType, identifies the user who posted this reply.
	 */
	private String SubUserId = "";
	private String SubUserType = "";
	/**
	 * Identifies the user being answered and is the counterpart of the Sub fields above.
	 */
	private String ParentUserId = "";
	private String ParentUserType = "";

	public String getSubUserId() {
		return SubUserId;
	}

	public void setSubUserId(String subUserId) {
		SubUserId = subUserId;
	}

	public String getSubUserType() {
		return SubUserType;
	}

	public void setSubUserType(String subUserType) {
		SubUserType = subUserType;
	}

	public String getParentUserId() {
		return ParentUserId;
	}

	public void setParentUserId(String parentUserId) {
		ParentUserId = parentUserId;
	}

	public String getParentUserType() {
		return ParentUserType;
	}

	public void setParentUserType(String parentUserType) {
		ParentUserType = parentUserType;
	}

	public String getSubId() {
		return SubId;
	}

	public void setSubId(String subId) {
		SubId = subId;
	}

	public String getSubAddTime() {
		return SubAddTime;
	}

	public void setSubAddTime(String subAddTime) {
		SubAddTime = subAddTime;
	}

	public String getSubContent() {
		return SubContent;
	}

	public void setSubContent(String subContent) {
		SubContent = subContent;
	}

	public String getSubState() {
		return SubState;
	}

	public void setSubState(String subState) {
		SubState = subState;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public String getIsReplyFloor() {
		return IsReplyFloor;
	}

	public void setIsReplyFloor(String isReplyFloor) {
		IsReplyFloor = isReplyFloor;
	}

	public String getSubNickName() {
		return SubNickName;
	}

	public void setSubNickName(String subNickName) {
		SubNickName = subNickName;
	}

	public String getSubUserName() {
		return SubUserName;
	}

	public void setSubUserName(String subUserName) {
		SubUserName = subUserName;
	}

	public String getSubImgUrl() {
		return SubImgUrl;
	}

	public void setSubImgUrl(String subImgUrl) {
		SubImgUrl = subImgUrl;
	}

}
