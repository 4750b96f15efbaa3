/*
 * Holds one forum post's data as plain strings: its id, content, creation time, reply count and
 * several flag fields, each with a getter and setter. Every field starts as an empty string rather
 * than null, so reading a field that was never set gives "" and string methods can be called
 * without a null check. The class is Serializable, so an instance can be passed whole wherever
 * Java serialization is used.
 */
package com.norveno.cn.bbs.bean;

import java.io.Serializable;

public class PostDetail implements Serializable {
	/**
	 * Creation time as text; no format is enforced here, and the field keeps whatever string the
	 * setter received.
	 */
	private String CreateTime = "";

	private String PostContent = "";

	private String PostId = "";

	// 1.热门(0或1)
	private String IsHot = "";

	// 2.置顶(0或1)
	private String IsTop = "";

	// 3.推荐(0或1)
	private String IsRecommend = "";

	// 4.带图(0或1)
	private String HasImg = "";
	
	// 5.精华(0或1)
	private String IsGood = "";
	
	/**
	 * Reply count kept as text, so a caller that needs arithmetic must parse it first.
	 */
	private String ReplyNum="";
	
	//1收藏，0取消收藏
	private String IsFavorite="";

	public String getReplyNum() {
		return ReplyNum;
	}

	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPostContent() {
		return PostContent;
	}

	public void setPostContent(String postContent) {
		PostContent = postContent;
	}

	public String getPostId() {
		return PostId;
	}

	public void setPostId(String postId) {
		PostId = postId;
	}

	public String getIsHot() {
		return IsHot;
	}

	public void setIsHot(String isHot) {
		IsHot = isHot;
	}

	public String getIsTop() {
		return IsTop;
	}

	public void setIsTop(String isTop) {
		IsTop = isTop;
	}

	public String getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}

	public String getHasImg() {
		return HasImg;
	}

	public void setHasImg(String hasImg) {
		HasImg = hasImg;
	}

	public String getIsGood() {
		return IsGood;
	}

	public void setIsGood(String isGood) {
		IsGood = isGood;
	}

	public String getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}



}
