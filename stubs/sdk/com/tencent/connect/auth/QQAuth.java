// Stand-in for the Tencent QQ open SDK's QQAuth: createInstance makes one; getQQToken gives its QQToken.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token;

	private QQAuth() {
		token = new QQToken();
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}
}
