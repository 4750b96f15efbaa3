/*
 * Holds an income entry or balance summary: available balance, payment total, creation and finish
 * times, type and amount. Every field is a string that starts null and has plain accessors.
 * Amounts and times are not parsed.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class InComeDetail implements Serializable {

	// 01.当前可提现余额
	private String Balance;

	// 01.当日累计提现金额
	private String Payment;

	// 02.收入日期
	private String CreateTime;

	// 03.收入类型
	private String Type;

	// 04.收入金额
	private String Sum;

	// 05.收入结束时间
	private String FinishTime;

	/**
	 * Amount kept as text; a caller adding up entries must parse each one.
	 */
	public String getSum() {
		return Sum;
	}

	public String getFinishTime() {
		return FinishTime;
	}

	public String getPayment() {
		return Payment;
	}

	public void setPayment(String payment) {
		Payment = payment;
	}

	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}

	public void setSum(String sum) {
		Sum = sum;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

}
