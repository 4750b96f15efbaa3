/*
 * Holds one post: thirty-eight String fields that each start as "", plus two public lists that
 * start empty, one of ImageDetail and one of BBSReplyDetail. Flags and counters such as IsHot,
 * IsTop, ReadNum and PraiseCount are kept as strings, so any comparison or arithmetic is done by
 * the code that reads them. The setters store their arguments unchecked, so null can replace a
 * default.
 */
package com.norveno.cn.bbs.bean;

import com.norveno.cn.bean.ImageDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BBSQuestionDetail
 * @Description: TODO(提问的帖子)
 */
public class BBSQuestionDetail implements Serializable {

	/**
	 * AddTime, AskTime and UpdateTime are separate strings; nothing here converts or compares
	 * them, so their format is whatever was stored.
	 */
	private String AddTime = "";
	private String AskTime = "";
	private String Content = "";
	private String QuestionId = "";
	private String NickName = "";
	private String ReadNum = "";
	/**
	 * ReplyNum is not derived from mbbslist.size(); the two are set separately and can disagree.
	 */
	private String ReplyNum = "";
	private String UserName = "";
	private String UserId = "";
	private String UserType = "";
	private String IsHot = "";
	private String IsTop = "";
	private String ImgUrl = "";
	private String ForumId = "";
	private String ForumName = "";
	private String IsRead = "";
	private String IsRecommend = "";
	/**
	 * HasImg is stored independently of mList; nothing here derives one from the other.
	 */
	private String HasImg = "";
	private String IsGood = "";//是否精华
	private String IsVisable = "";
	private String ReplyUserId = "";//二级评论用户id
	private String State = "";
	/**
	 * Count, FavoriteCount and CollectCount are independent strings; no setter keeps them in step
	 * with one another or with the list sizes.
	 */
	private String Count = "";
	private String FavoriteCount = "";
	private String PraiseName = "";
	private String PraiseCount = "";
	private String ReplyUserType = "";
	private String UpdateTime = "";
	private String IsFavorite = "";
	private String IsAdmin = "";
	private String CollectCount = "";
	private String locationName = "";// 所在位置名字
	private String locationCity = "";// 附近定位
	private String IsPraise = "";// 是否点赞
	/**
	 * PraiseNum and PraiseCount each have their own accessors; updating one leaves the other
	 * unchanged.
	 */
	private String PraiseNum = "";
	private String SubUserName = "";
	private String SubNickName = "";
	private String ReplyUserLevel = "";

	/**
	 * These lists are public and are also returned by getmList and getMbbslist, which hand out the
	 * same references. A caller can mutate them directly, and both routes see the change.
	 */
	public List<ImageDetail> mList = new ArrayList<ImageDetail>();
	public List<BBSReplyDetail> mbbslist = new ArrayList<BBSReplyDetail>();

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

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

	public String getReplyUserId() {
		return ReplyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}

	public String getPraiseNum() {
		return PraiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}

	public String getIsPraise() {
		return IsPraise;
	}

	public void setIsPraise(String isPraise) {
		IsPraise = isPraise;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public String getLocationName() {
		return locationName;
	}

	/**
	 * locationName and locationCity are the only lower-case fields here. Their setters need this.
	 * because the parameter has the same name as the field, while the capitalized fields are
	 * assigned without it.
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public String getCollectCount() {
		return CollectCount;
	}

	public void setCollectCount(String collectCount) {
		CollectCount = collectCount;
	}

	public List<ImageDetail> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference rather than copying the elements. Null is accepted, and getmList
	 * then returns null.
	 */
	public void setmList(List<ImageDetail> mList) {
		this.mList = mList;
	}

	public List<BBSReplyDetail> getMbbslist() {
		return mbbslist;
	}

	/**
	 * Same reference handling as setmList: null is stored as given.
	 */
	public void setMbbslist(List<BBSReplyDetail> mbbslist) {
		this.mbbslist = mbbslist;
	}

	public String getReplyUserType() {
		return ReplyUserType;
	}

	public void setReplyUserType(String replyUserType) {
		ReplyUserType = replyUserType;
	}

	public String getIsAdmin() {
		return IsAdmin;
	}

	/**
	 * IsVisable is spelled this way in the field and in both accessors, so anything that matches
	 * the property by name must use that spelling.
	 */
	public String getIsVisable() {
		return IsVisable;
	}

	public void setIsVisable(String isVisable) {
		IsVisable = isVisable;
	}

	public void setIsAdmin(String isAdmin) {
		IsAdmin = isAdmin;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getIsGood() {
		return IsGood;
	}

	public void setIsGood(String isGood) {
		IsGood = isGood;
	}

	public String getHasImg() {
		return HasImg;
	}

	public void setHasImg(String hasImg) {
		HasImg = hasImg;
	}

	public String getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}

	public String getIsRead() {
		return IsRead;
	}

	public void setIsRead(String isRead) {
		IsRead = isRead;
	}

	public String getAskTime() {
		return AskTime;
	}

	public void setAskTime(String askTime) {
		AskTime = askTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getReadNum() {
		return ReadNum;
	}

	public void setReadNum(String readNum) {
		ReadNum = readNum;
	}

	public String getReplyNum() {
		return ReplyNum;
	}

	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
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

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getForumId() {
		return ForumId;
	}

	public void setForumId(String forumId) {
		ForumId = forumId;
	}

	public String getForumName() {
		return ForumName;
	}

	public void setForumName(String forumName) {
		ForumName = forumName;
	}

	public String getPraiseName() {
		return PraiseName;
	}

	public void setPraiseName(String praiseName) {
		PraiseName = praiseName;
	}

	public String getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}

}
