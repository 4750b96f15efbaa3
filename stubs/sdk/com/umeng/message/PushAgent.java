// Stand-in for the Umeng push SDK's PushAgent: enable()/disable() keep the push on/off state in the
// SharedPreferences "umeng_push_stub" (key "enabled", off until enabled); tests read isEnabled().
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void enable() {
		prefs.edit().putBoolean("enabled", true).commit();
	}

	public void disable() {
		prefs.edit().putBoolean("enabled", false).commit();
	}

	public boolean isEnabled() {
		return prefs.getBoolean("enabled", false);
	}
}
