/*
 * Holds one reply: seventeen String fields, all starting as "" except SubReplyCount, which starts
 * as "0", plus public lists of QuestionReplyDetail nested replies and ImageDetail images that
 * start empty. The list accessors return and store the references themselves, so callers share
 * these lists with this object.
 */
package com.norveno.cn.bbs.bean;

import com.norveno.cn.bean.ImageDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BBSReplyDetail
 * @Description: TODO(主题回复)
 */
public class BBSReplyDetail implements Serializable {
	private String AddTime = "";
	private String Content = "";
	private String PraiseNum = "";
	private String QuestionId = "";
	/**
	 * ReplyId and QuestionId are plain strings; nothing here checks that either is set, so an
	 * unset one reads as "".
	 */
	private String ReplyId = "";
	private String ReplyUserId = "";
	private String ReplyUserName = "";
	private String ReplyUserType = "";
	private String NickName = "";
	private String ReplyImgUrl = "";
	private String IsPraise = "";
	/**
	 * Floor is a String like the rest, so ordering replies by comparing it as text puts "10"
	 * before "9"; numeric order needs parsing first.
	 */
	private String Floor = "";
	private String State = "";
	/**
	 * Because it starts at "0" rather than "", Integer.parseInt on an unset count yields 0 where
	 * "" would throw. The value is not tied to SubReplyList.size().
	 */
	private String SubReplyCount = "0";
	private String SubNickName = "";
	private String SubUserName = "";
	private String ReplyUserLevel = "";

	/**
	 * Public, and also returned by getSubReplyList, so both give the same list object; ImgList
	 * below works the same way with getImgList.
	 */
	public List<QuestionReplyDetail> SubReplyList = new ArrayList<QuestionReplyDetail>();
	public List<ImageDetail> ImgList = new ArrayList<ImageDetail>();

	public String getReplyUserLevel() {
		return ReplyUserLevel;
	}

	public void setReplyUserLevel(String replyUserLevel) {
		ReplyUserLevel = replyUserLevel;
	}

	public String getSubUserName() {
		return SubUserName;
	}

	public void setSubUserName(String subUserName) {
		SubUserName = subUserName;
	}

	public String getSubNickName() {
		return SubNickName;
	}

	public void setSubNickName(String subNickName) {
		SubNickName = subNickName;
	}

	public List<QuestionReplyDetail> getSubReplyList() {
		return SubReplyList;
	}

	/**
	 * Stores the reference unchanged, null included; after a null, getSubReplyList returns null.
	 */
	public void setSubReplyList(List<QuestionReplyDetail> subReplyList) {
		SubReplyList = subReplyList;
	}

	public List<ImageDetail> getImgList() {
		return ImgList;
	}

	/**
	 * Same as setSubReplyList: no copy and no null check.
	 */
	public void setImgList(List<ImageDetail> imgList) {
		ImgList = imgList;
	}

	public String getSubReplyCount() {
		return SubReplyCount;
	}

	public void setSubReplyCount(String subReplyCount) {
		SubReplyCount = subReplyCount;
	}

	public String getReplyUserType() {
		return ReplyUserType;
	}

	public void setReplyUserType(String replyUserType) {
		ReplyUserType = replyUserType;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getFloor() {
		return Floor;
	}

	public void setFloor(String floor) {
		Floor = floor;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPraiseNum() {
		return PraiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	public String getReplyId() {
		return ReplyId;
	}

	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}

	public String getReplyUserId() {
		return ReplyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return ReplyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		ReplyUserName = replyUserName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getReplyImgUrl() {
		return ReplyImgUrl;
	}

	public void setReplyImgUrl(String replyImgUrl) {
		ReplyImgUrl = replyImgUrl;
	}

	public String getIsPraise() {
		return IsPraise;
	}

	public void setIsPraise(String isPraise) {
		IsPraise = isPraise;
	}

}
