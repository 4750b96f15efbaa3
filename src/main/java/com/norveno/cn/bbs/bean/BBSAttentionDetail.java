package com.norveno.cn.bbs.bean;

import java.io.Serializable;

/**
 * One row of the follow / fans / praise lists (Data.List of QueryBBSAttentionList,
 * QueryBBSFansList, QueryPraisePersonList, filled by JsonUtil.Json2List), also the "whose posts"
 * carrier of BBSMainMyQuestion. All fields are text defaulting to "". PersonId stands in for
 * UserId in rows that have none.
 */
public class BBSAttentionDetail implements Serializable {
	/**
	 * Every field starts as "" so a value never filled reads as empty text, not null.
	 */
	private String UserId = "";
	/**
	 * Read in place of UserId for rows that carry no UserId, as the class note says.
	 */
	private String PersonId = "";
	private String UserType = "";
	private String NickName = "";
	private String ImgUrl = "";
	private String Content = "";
	private String AddTime = "";
	/**
	 * A count kept as text; parse it before doing arithmetic with it.
	 */
	private String ReplyNum = "";

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getPersonId() {
		return PersonId;
	}

	public void setPersonId(String personId) {
		PersonId = personId;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getReplyNum() {
		return ReplyNum;
	}

	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}
}
