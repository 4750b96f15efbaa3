/*
 * Records one withdrawal as strings: order number, state, card holder, bank card number, bank
 * name, time and amount, all starting null. A boolean flag, false by default, sits alongside these
 * and is reached through isShowDerail and setShowDerail. Amounts and times are stored as given,
 * with no parsing or checking.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class DopsitDetail implements Serializable {
	// 1.提现订单号
	private String OrderId;

	// 提现状态
	private String State;

	// 银行卡持卡人
	private String CardName;

	// 银行卡号
	private String BankNo;

	// 银行名称
	private String BankName;

	// 提现时间
	private String CreateTime;

	// 提现金额
	private String WithdrawalMoney;

	/**
	 * The only non-string field. As a primitive it defaults to false, and its accessors follow the
	 * boolean bean pattern.
	 */
	private boolean isShowDerail;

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

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getCardName() {
		return CardName;
	}

	public void setCardName(String cardName) {
		CardName = cardName;
	}

	public String getBankNo() {
		return BankNo;
	}

	public void setBankNo(String bankNo) {
		BankNo = bankNo;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getWithdrawalMoney() {
		return WithdrawalMoney;
	}

	public void setWithdrawalMoney(String withdrawalMoney) {
		WithdrawalMoney = withdrawalMoney;
	}

}
