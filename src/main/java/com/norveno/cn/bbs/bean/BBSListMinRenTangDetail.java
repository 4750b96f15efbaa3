/*
 * Holds one serializable user entry. Every field is a String that starts as "", including the
 * number-like ones such as score, post count and rank, so an unset field reads as "" rather than
 * null.
 */
package com.norveno.cn.bbs.bean;

import java.io.Serializable;

/**
 * @ClassName: BBSListMinRenTangDetail
 * @Description: TODO(名人堂)
 */
public class BBSListMinRenTangDetail implements Serializable {
	/**
	 * Field names start with a capital letter, so each setter's lower-case parameter does not
	 * shadow its field and a plain assignment stores it.
	 */
	private String UserId = "";
	private String ImgUrl = "";
	private String NickName = "";
	private String UserName = "";
	private String UserScore = "";
	private String UserLevel = "";
	private String UserPost = "";
	private String UserReply = "";
	private String UserRank = "";
	/**
	 * Level is separate from UserLevel: each has its own getter and setter, and neither is derived
	 * from the other.
	 */
	private String Level = "";
	private String UserType = "";

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getUserId() {
		return UserId;
	}

	/**
	 * The setters do no null check, so passing null replaces the "" default with null.
	 */
	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserScore() {
		return UserScore;
	}

	public void setUserScore(String userScore) {
		UserScore = userScore;
	}

	public String getUserLevel() {
		return UserLevel;
	}

	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}

	public String getUserPost() {
		return UserPost;
	}

	public void setUserPost(String userPost) {
		UserPost = userPost;
	}

	public String getUserReply() {
		return UserReply;
	}

	public void setUserReply(String userReply) {
		UserReply = userReply;
	}

	public String getUserRank() {
		return UserRank;
	}

	public void setUserRank(String userRank) {
		UserRank = userRank;
	}

}
