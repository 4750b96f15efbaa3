package com.norveno.cn.bean;

import java.io.Serializable;

/**
 * The common reply {Code, Msg, Data} of a list query, filled by JsonUtil.Json2T. Data holds the
 * total (Count) and the page (List, still JSON, so getList().toString() is the array text).
 */
public class DataDetailDo implements Serializable {
	private String Code = "";
	private String Msg = "";
	/**
	 * Starts as an empty DataDetail, so getData() is not null before a reply fills it.
	 */
	private DataDetail Data = new DataDetail();

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public DataDetail getData() {
		return Data;
	}

	public void setData(DataDetail data) {
		Data = data;
	}
}
