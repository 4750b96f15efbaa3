package com.norveno.cn.ui.member;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.ui.MainTabActivity;

/** Base of the "my information" tests: the info screen after a real login, results handed back. */
abstract class InfoScreenTest extends ScreenTest {

    /** Logs in and opens my information with the intent MyCenterActivity's pencil builds. */
    protected static MemberEditInfoActivity openInfo() {
        MainTabActivity main = login();
        return start(MemberEditInfoActivity.class, new Intent(main, MemberEditInfoActivity.class));
    }

    /** Hands the result of the finished {@code child} back to {@code parent}, which started it for result. */
    protected static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** The seed nurse as the server holds it now. */
    protected JSONObject nurse() {
        return server.db.getJSONArray("nurses").getJSONObject(0);
    }
}
