/*
 * Carries one order's details as flat text fields: ids for nurse, user, order and package; patient
 * data; times; address and coordinates; and price figures. Each field has a getter and setter and
 * there is no other behavior. All fields default to the empty string, so getters return "" rather
 * than null until set. Values such as CanCancel, DayNum, StartTime and TotalPrice are all Strings,
 * so any conversion, validation or arithmetic between them happens outside this class.
 * Implementing Serializable lets an instance go through Java object streams.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class OrderInforDetail implements Serializable{
	private String NurseId = "";
	private String UserId = "";
	private String UserPortraitUrl = "";
	/**
	 * UserGrade and UserEvaluateGrade are separate fields with nothing linking them. Setting one
	 * leaves the other unchanged.
	 */
	private String UserGrade = "";
	private String ContactPhone = "";
	private String UserEvaluateGrade = "";
	private String UserEvaluateContent = "";
	/**
	 * Coordinates are stored as text. Parsing the empty default with Double.parseDouble throws
	 * NumberFormatException, so check for "" before converting.
	 */
	private String Latitude = "";
	private String Longitude = "";
	/**
	 * CanCancel, IsPay and IsStart are plain Strings, not booleans. No accepted values are defined
	 * or checked here, so callers must compare them with the exact text the producer uses.
	 */
	private String CanCancel = "";
	private String DayNum = "";
	private String OrderId = "";
	private String OrderState = "";
	private String NurseType = "";
	private String NurseItem = "";
	/**
	 * The four time fields are unparsed strings. Nothing checks that EndTime follows StartTime or
	 * that any of them is a valid date.
	 */
	private String StartTime = "";
	private String EndTime = "";
	private String CreateTime = "";
	private String ReceiveTime = "";
	private String Address = "";
	private String ServiceFee = "";
	private String IsPay = "";
	private String ServiceTime = "";
	private String PatientGender = "";
	private String PatientAge = "";
	private String UserName = "";
	private String PackageId = "";
	private String PackageName = "";
	private String IsStart = "";
	/**
	 * Price, Duration, Unit, TotalPrice and Amount are stored independently. TotalPrice is not
	 * computed from the others, so a value of "" or any mismatch stays as set.
	 */
	private String Price = "";
	private String Duration = "";
	private String Unit = "";
	private String TotalPrice = "";
	private String Amount = "";
	private String Remark = "";
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getPackageId() {
		return PackageId;
	}
	public void setPackageId(String packageId) {
		PackageId = packageId;
	}
	public String getPackageName() {
		return PackageName;
	}
	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
	public String getIsStart() {
		return IsStart;
	}
	public void setIsStart(String isStart) {
		IsStart = isStart;
	}
	public String getNurseId() {
		return NurseId;
	}
	public void setNurseId(String nurseId) {
		NurseId = nurseId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserPortraitUrl() {
		return UserPortraitUrl;
	}
	public void setUserPortraitUrl(String userPortraitUrl) {
		UserPortraitUrl = userPortraitUrl;
	}
	public String getUserGrade() {
		return UserGrade;
	}
	public void setUserGrade(String userGrade) {
		UserGrade = userGrade;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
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
	public String getCanCancel() {
		return CanCancel;
	}
	public void setCanCancel(String canCancel) {
		CanCancel = canCancel;
	}
	public String getDayNum() {
		return DayNum;
	}
	public void setDayNum(String dayNum) {
		DayNum = dayNum;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getNurseType() {
		return NurseType;
	}
	public void setNurseType(String nurseType) {
		NurseType = nurseType;
	}
	public String getNurseItem() {
		return NurseItem;
	}
	public void setNurseItem(String nurseItem) {
		NurseItem = nurseItem;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getReceiveTime() {
		return ReceiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		ReceiveTime = receiveTime;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getServiceFee() {
		return ServiceFee;
	}
	/**
	 * Accepts any text, including "", with no link to TotalPrice or Price.
	 */
	public void setServiceFee(String serviceFee) {
		ServiceFee = serviceFee;
	}
	public String getIsPay() {
		return IsPay;
	}
	public void setIsPay(String isPay) {
		IsPay = isPay;
	}
	public String getServiceTime() {
		return ServiceTime;
	}
	public void setServiceTime(String serviceTime) {
		ServiceTime = serviceTime;
	}
	public String getPatientGender() {
		return PatientGender;
	}
	public void setPatientGender(String patientGender) {
		PatientGender = patientGender;
	}
	public String getPatientAge() {
		return PatientAge;
	}
	/**
	 * No range check is made, so any string, such as "" or "-1", is stored as is.
	 */
	public void setPatientAge(String patientAge) {
		PatientAge = patientAge;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	
}
