// Stand-in for the WeChat SDK's IWXAPI (made by WXAPIFactory): registerApp answers true; sendReq adds the
// request to the static list sentRequests and returns true. Tests read/reset sentRequests.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {
	public static final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

	IWXAPI() {
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		sentRequests.add(req);
		return true;
	}
}
