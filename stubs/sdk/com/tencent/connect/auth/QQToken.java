// Stand-in for the Tencent QQ open SDK's QQToken: the app's QQ credentials, here only the app id.
package com.tencent.connect.auth;

public class QQToken {
    final String appId;

    QQToken(String appId) {
        this.appId = appId;
    }
}
