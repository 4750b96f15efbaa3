package com.norveno.cn.bbs.bean;

import java.io.Serializable;

/**
 * Reply of QueryForumListNew, filled by JsonUtil.Json2T: {Code, Msg, Data} with the forum home
 * page (my forums, recommended forums, hot and latest posts) in Data.
 */
public class BBSMainModel implements Serializable {
	/**
	 * Code and Msg default to "" rather than null.
	 */
	private String Code = "";
	private String Msg = "";
	/**
	 * Starts as an empty BBSMainList, so getData() is not null unless setData(null) is called.
	 */
	private BBSMainList Data = new BBSMainList();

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

	public BBSMainList getData() {
		return Data;
	}

	public void setData(BBSMainList data) {
		Data = data;
	}
}
