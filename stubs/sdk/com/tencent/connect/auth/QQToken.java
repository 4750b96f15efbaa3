// Stand-in for the Tencent QQ open SDK's QQToken: the app's QQ credentials; the stand-in keeps none.
package com.tencent.connect.auth;

public class QQToken {
	QQToken() {
	}
}
