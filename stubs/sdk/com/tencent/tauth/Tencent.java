// Stand-in for the Tencent QQ open SDK's Tencent entry class: createInstance returns an instance that does nothing.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
