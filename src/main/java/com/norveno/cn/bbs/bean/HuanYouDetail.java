/*
 * Holds a person's profile, counters and related lists. Most profile setters turn null into "",
 * and since those fields are private and start as "", their getters never return null.
 * setPersonId, setUserType, the count and flag setters and setTagList store their argument as
 * given. setMyForum and setMyPost ignore null and keep the current list. Fields are declared
 * between and after the methods that use them, which Java allows, and their initial values still
 * apply before any call.
 */
package com.norveno.cn.bbs.bean;

import com.norveno.cn.bean.ForumDetail;
import com.norveno.cn.bean.TagDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HuanYouDetail
 * @Description: TODO(患友)
 */
public class HuanYouDetail implements Serializable {

	public String getPersonId() {
		return PersonId;
	}

	/**
	 * Unlike the profile setters further down, this one has no null check, so null replaces the ""
	 * default.
	 */
	public void setPersonId(String personId) {
		PersonId = personId;
	}

	public String getIsMyFriend() {
		return IsMyFriend;
	}

	public void setIsMyFriend(String isMyFriend) {
		IsMyFriend = isMyFriend;
	}

	public String getFansCount() {
		return FansCount;
	}

	public void setFansCount(String fansCount) {
		FansCount = fansCount;
	}

	public String getAttentCount() {
		return AttentCount;
	}

	public void setAttentCount(String attentCount) {
		AttentCount = attentCount;
	}

	/**
	 * FansCount and AttentCount start at "0" while IsMyFriend starts at "", so an unset count
	 * reads as zero and an unset flag reads as empty.
	 */
	private String IsMyFriend = "";//是否好友（已添加）
	private String FansCount = "0";//粉丝数
	private String AttentCount = "0";//关注数
	public String getIsAttend() {
		return IsAttend;
	}

	public void setIsAttend(String isAttend) {
		IsAttend = isAttend;
	}

	private String IsAttend = "";
	private String PersonId = "";

	public String getUserType() {
		return UserType;
	}

	/**
	 * No null guard, like setIsAttend and setPersonId, so these fields can hold null after a call.
	 */
	public void setUserType(String userType) {
		UserType = userType;
	}

	private String UserType = "";
	private String UserName = "";
	private String UserId = "";
	private String NickName = "";
	private String TrueName = "";
	private String Email = "";
	private String LastLoginTime = "";
	private String Mobile = "";
	private String Sex = "";
	private String Birthday = "";
	private String ImgUrl = "";
	private String CertificateType = "";
	private String CertificateCode = "";
	private String SocialInsuranceCode = "";
	private String ProvinceId = "";
	private String CityId = "";
	private String Zip = "";
	private String LoginState = "";
	private String Longitude = "";
	private String Latitude = "";
	private String IMNickName = "";
	private String Jid = "";

	public String getIMNickName() {
		return IMNickName;
	}

	public void setIMNickName(String iMNickName) {
		// A null argument is stored as "", so getIMNickName never returns null; the same guard
		// repeats in every setter from here through setMobile.
		IMNickName = iMNickName == null ? "" : iMNickName;
	}

	public String getJid() {
		return Jid;
	}

	public void setJid(String jid) {
		Jid = jid == null ? "" : jid;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName == null ? "" : trueName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex == null ? "" : sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday == null ? "" : birthday;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl == null ? "" : imgUrl;
	}

	public String getCertificateType() {
		return CertificateType;
	}

	public void setCertificateType(String certificateType) {
		CertificateType = certificateType == null ? "" : certificateType;
	}

	public String getCertificateCode() {
		return CertificateCode;
	}

	public void setCertificateCode(String certificateCode) {
		// The certificate and insurance codes are stored verbatim with no format check; only null
		// is rewritten, to "".
		CertificateCode = certificateCode == null ? "" : certificateCode;
	}

	public String getSocialInsuranceCode() {
		return SocialInsuranceCode;
	}

	public void setSocialInsuranceCode(String socialInsuranceCode) {
		SocialInsuranceCode = socialInsuranceCode == null ? ""
				: socialInsuranceCode;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId == null ? "" : provinceId;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId == null ? "" : cityId;
	}

	public String getZip() {
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip == null ? "" : zip;
	}

	public String getLoginState() {
		return LoginState;
	}

	public void setLoginState(String loginState) {
		LoginState = loginState == null ? "" : loginState;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		// Longitude and Latitude are strings with no parsing or range check here; the "" default
		// is what an unset coordinate reads as.
		Longitude = longitude == null ? "" : longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude == null ? "" : latitude;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName == null ? "" : userName;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId == null ? "" : userId;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName == null ? "" : nickName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email == null ? "" : email;
	}

	public String getLastLoginTime() {
		return LastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime == null ? "" : lastLoginTime;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile == null ? "" : mobile;
	}

	// 展示板块那几个数字字段
	private String ForumNum = "";
	/**
	 * PostNum and TagNum default to "0" but ForumNum, grouped with them, defaults to "".
	 * Integer.parseInt on an untouched ForumNum would throw, while PostNum and TagNum give 0.
	 */
	private String PostNum = "0";
	private String TagNum = "0";

	public String getForumNum() {
		return ForumNum;
	}

	/**
	 * No null guard here, unlike the profile setters above.
	 */
	public void setForumNum(String forumNum) {
		ForumNum = forumNum;
	}

	public String getPostNum() {
		return PostNum;
	}

	public void setPostNum(String postNum) {
		PostNum = postNum;
	}

	/**
	 * Private, unlike the list fields on the other beans here, so the getters and setters are the
	 * only way in.
	 */
	private List<ForumDetail> MyForum = new ArrayList<ForumDetail>();
	private List<PostDetail> MyPost = new ArrayList<PostDetail>();

	public List<ForumDetail> getMyForum() {
		return MyForum;
	}

	public void setMyForum(List<ForumDetail> myForum) {
		// A null argument is ignored and the current list stays, so getMyForum keeps returning a
		// non-null list; to clear it, pass an empty list.
		if (myForum != null)
			this.MyForum = myForum;
	}

	public List<PostDetail> getMyPost() {
		return MyPost;
	}

	/**
	 * Same null rule as setMyForum: null leaves the existing MyPost list in place.
	 */
	public void setMyPost(List<PostDetail> myPost) {
		if (myPost != null)
			this.MyPost = myPost;
	}

	public String getTagNum() {
		return TagNum;
	}

	public void setTagNum(String tagNum) {
		// TagNum is set separately and is not kept equal to TagList.size().
		TagNum = tagNum;
	}

	private List<TagDetail> TagList = new ArrayList<TagDetail>();

	public List<TagDetail> getTagList() {
		return TagList;
	}

	/**
	 * Unlike setMyForum and setMyPost, this stores null as given, so getTagList can return null
	 * afterwards.
	 */
	public void setTagList(List<TagDetail> tagList) {
		TagList = tagList;
	}
}
