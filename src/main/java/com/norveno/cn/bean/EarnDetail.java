/*
 * Holds one earnings record as strings: order, patient, nurse type, payment time, package, the
 * order price, deduction and extra income amounts, and count, balance and total income values.
 * Every string starts null, and amounts are kept as text, so any sum or comparison requires
 * parsing by the caller. The class does not relate the amounts to one another; nothing here
 * computes a net price or checks a total.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class EarnDetail implements Serializable {
	private String OrderId;

	private String PatientName;

	private String NurseType;

	private String PayTime;

	private String PackageId;

	private String PackageName;

	// 扣款金额
	private String DeductionsPrice;

	// 连续打款处理额外收入(奖励)
	private String IncomePrice;

	// 订单总价
	private String OrderPrice;

	/**
	 * Count, Balance and TotalIncome are stored like the other fields, as unparsed strings with no
	 * link to the per-order amounts.
	 */
	private String Count;

	private String Balance;

	private String TotalIncome;

	/**
	 * Primitive flag that defaults to false, accessed through isShowDerail and setShowDerail.
	 */
	private boolean isShowDerail;

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getTotalIncome() {
		return TotalIncome;
	}

	public void setTotalIncome(String totalIncome) {
		TotalIncome = totalIncome;
	}

	public boolean isShowDerail() {
		return isShowDerail;
	}

	public void setShowDerail(boolean isShowDerail) {
		this.isShowDerail = isShowDerail;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getPatientName() {
		return PatientName;
	}

	public void setPatientName(String patientName) {
		PatientName = patientName;
	}

	public String getPayTime() {
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public String getNurseType() {
		return NurseType;
	}

	public void setNurseType(String nurseType) {
		NurseType = nurseType;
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

	public String getIncomePrice() {
		return IncomePrice;
	}

	public void setIncomePrice(String incomePrice) {
		IncomePrice = incomePrice;
	}

	public String getOrderPrice() {
		return OrderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		OrderPrice = orderPrice;
	}

	public String getDeductionsPrice() {
		return DeductionsPrice;
	}

	public void setDeductionsPrice(String deductionsPrice) {
		DeductionsPrice = deductionsPrice;
	}

}
