package com.norveno.cn.ui.member;

import android.content.Intent;

import com.norveno.cn.ScreenTest;
import com.norveno.cn.ui.MainTabActivity;

/** Base of the "my information" tests: the info screen after a real login. */
abstract class InfoScreenTest extends ScreenTest {

	/** Logs in and opens my information with the intent MyCenterActivity's pencil builds. */
	protected static MemberEditInfoActivity openInfo() {
		MainTabActivity main = login();
		// Starts the screen directly with no extras, as the pencil's intent carries none.
		return start(MemberEditInfoActivity.class, new Intent(main, MemberEditInfoActivity.class));
	}
}
