/*
 * Holds one nurse's profile as text fields plus three lists of nested detail beans, with a getter
 * and setter for each field and no other logic. Every scalar value is a String, so numbers and
 * coordinates must be parsed by callers. The three count fields and the three lists are set
 * separately, and nothing here keeps a count equal to its list's size. Because the class
 * implements Serializable, an instance can go through Java object streams.
 */
package com.norveno.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NurseDetail implements Serializable{
	/**
	 * Each String field starts as the empty string rather than null, so a new instance returns ""
	 * from these getters until a setter runs. The one exception is Grade. Passing null to a setter
	 * makes the matching getter return null.
	 */
	private String NurseId = "";
	private String NurseName = "";
	private String PortraitUrl = "";
	private String Price = "";
	/**
	 * Grade is the only field with a non-empty default. getGrade returns "5" until setGrade
	 * replaces it.
	 */
	private String Grade = "5";
	private String Gender = "";
	private String Age = "";
	private String NativePlace = "";
	private String ContactPhone = "";
	private String ServiceCount = "";
	private String WorkAge = "";
	private String Skilled = "";
	private String Introdution = "";
	/**
	 * Coordinates are kept as text. Double.parseDouble throws NumberFormatException on the empty
	 * default, so callers must check for "" before converting.
	 */
	private String Latitude = "";
	private String Longitude = "";
	private String Evaluate = "";
	private String Address = "";
	private String LoveNum = "";
	private String State = "";
	private String EvalUserName = "";
	private String EvalUserPhoto = "";
	
	/**
	 * These counts are independent strings and are not derived from the lists below. For example,
	 * a list holding 3 entries can sit beside a count of "" unless whoever fills the bean sets
	 * both.
	 */
	private String NurseTypeCount = "";
	private String NurseAuthCount = "";
	private String NurseTagCount = "";
	/**
	 * The lists start empty and non-null. Java serialization of this bean succeeds only if every
	 * element put into them is itself serializable, because ArrayList writes out each element.
	 */
	private List<NursetTypeDetail> NurseTypeList = new ArrayList<NursetTypeDetail>();
	private List<AuthDetail> NurseAuthList = new ArrayList<AuthDetail>();
	private List<TagDetail> NurseTagList = new ArrayList<TagDetail>();
	public String getLoveNum() {
		return LoveNum;
	}
	public void setLoveNum(String loveNum) {
		LoveNum = loveNum;
	}
	public String getEvalUserName() {
		return EvalUserName;
	}
	public void setEvalUserName(String evalUserName) {
		EvalUserName = evalUserName;
	}
	public String getEvalUserPhoto() {
		return EvalUserPhoto;
	}
	public void setEvalUserPhoto(String evalUserPhoto) {
		EvalUserPhoto = evalUserPhoto;
	}
	public String getEvaluate() {
		return Evaluate;
	}
	public void setEvaluate(String evaluate) {
		Evaluate = evaluate;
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
	public String getPortraitUrl() {
		return PortraitUrl;
	}
	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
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
	public String getNativePlace() {
		return NativePlace;
	}
	public void setNativePlace(String nativePlace) {
		NativePlace = nativePlace;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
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
	public String getSkilled() {
		return Skilled;
	}
	public void setSkilled(String skilled) {
		Skilled = skilled;
	}
	public String getIntrodution() {
		return Introdution;
	}
	public void setIntrodution(String introdution) {
		Introdution = introdution;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getNurseTypeCount() {
		return NurseTypeCount;
	}
	public void setNurseTypeCount(String nurseTypeCount) {
		NurseTypeCount = nurseTypeCount;
	}
	public String getNurseAuthCount() {
		return NurseAuthCount;
	}
	public void setNurseAuthCount(String nurseAuthCount) {
		NurseAuthCount = nurseAuthCount;
	}
	public String getNurseTagCount() {
		return NurseTagCount;
	}
	public void setNurseTagCount(String nurseTagCount) {
		NurseTagCount = nurseTagCount;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from the result changes
	 * this bean.
	 */
	public List<NursetTypeDetail> getNurseTypeList() {
		return NurseTypeList;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list show here. Passing
	 * null makes getNurseTypeList return null. The auth and tag list setters below behave the same
	 * way.
	 */
	public void setNurseTypeList(List<NursetTypeDetail> nurseTypeList) {
		NurseTypeList = nurseTypeList;
	}
	public List<AuthDetail> getNurseAuthList() {
		return NurseAuthList;
	}
	public void setNurseAuthList(List<AuthDetail> nurseAuthList) {
		NurseAuthList = nurseAuthList;
	}
	public List<TagDetail> getNurseTagList() {
		return NurseTagList;
	}
	public void setNurseTagList(List<TagDetail> nurseTagList) {
		NurseTagList = nurseTagList;
	}
	
}
