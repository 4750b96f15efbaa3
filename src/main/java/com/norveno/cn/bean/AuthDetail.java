/*
 * Holds one certification entry as four strings: its id, name, image address and color. Each
 * starts empty and has a plain getter and setter. Nothing here checks the color or address format;
 * values are kept exactly as set.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class AuthDetail implements Serializable {
	// 1.认证ID
	private String AuthId = "";

	// 认证名称
	private String AuthName = "";

	// 认证头像
	private String AuthUrl = "";

	// 认证颜色
	private String AuthColor = "";

	public String getAuthId() {
		return AuthId;
	}

	public void setAuthId(String authId) {
		AuthId = authId;
	}

	public String getAuthName() {
		return AuthName;
	}

	public void setAuthName(String authName) {
		AuthName = authName;
	}

	public String getAuthUrl() {
		return AuthUrl;
	}

	public void setAuthUrl(String authUrl) {
		AuthUrl = authUrl;
	}

	public String getAuthColor() {
		return AuthColor;
	}

	public void setAuthColor(String authColor) {
		AuthColor = authColor;
	}

}
