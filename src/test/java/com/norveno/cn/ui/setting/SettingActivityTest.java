/*
 * Tests the more tab, which is reached from the main screen through more(), a helper other setting
 * tests reuse. It covers the push switch and its kept state, the update check dialog, and the
 * cache size text and its clearing. It also covers sharing through the three share SDK classes,
 * and logout with and without a network.
 */
package com.norveno.cn.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.ui.MainTabActivity;
import com.norveno.cn.ui.business.MemberHugongOrderActivity;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.api.sns.UMSnsService;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class SettingActivityTest extends ScreenTest {

	/** Opens the more tab of the main screen. */
	static SettingActivity more(MainTabActivity main) {
		click(main, R.id.rl_more);
		return next(main, SettingActivity.class);
	}

	@Test
	public void pushSwitchTurnsPushOffAndOnAndIsKept() {
		MainTabActivity main = login();
		SettingActivity more = more(main);
		// After each click the switch is checked against PushAgent's enabled flag.
		PushAgent push = PushAgent.getInstance(more);
		ToggleButton toggle = (ToggleButton) more.findViewById(R.id.push_button);
		assertTrue(toggle.isChecked());
		assertTrue(push.isEnabled()); // turned on at the start
		toggle.performClick();
		assertFalse(push.isEnabled());
		toggle.performClick();
		assertTrue(push.isEnabled());
		// The third click leaves push off, and reopening the tab must still show the switch
		// unchecked.
		toggle.performClick();
		more.finish();
		toggle = (ToggleButton) more(main).findViewById(R.id.push_button);
		assertFalse(toggle.isChecked());
		assertFalse(push.isEnabled());
	}

	@Test
	public void updateCheckSaysThisIsTheLatestVersion() {
		SettingActivity more = more(login());
		more.findViewById(R.id.up_version).performClick();
		assertEquals("正在检查版本...", text(dialog().getWindow().getDecorView(), R.id.title));
		// Idling the looper lets the check complete, after which the toast shows and the progress
		// dialog is closed.
		idle();
		assertEquals("已经是最新版本", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cacheSizeShowsAndClearingEmptiesTheFolders() throws Exception {
		MainTabActivity main = login();
		// 2048 bytes in the files folder plus 1024 in the cache folder make 3072.
		File files = write(new File(main.getFilesDir(), "photo/a.jpg"), 2048);
		File cache = write(new File(main.getCacheDir(), "b.tmp"), 1024);
		long types = new File(main.getFilesDir(), "type.txt").length(); // the fetched type list
		SettingActivity more = more(main);
		// Adds the type list file's length, so with a 1024-byte type list (3072 + 1024) / 1024.0
		// gives 4.00KB.
		assertEquals(String.format("%.2fKB", (3072 + types) / 1024.0), text(more.getWindow().getDecorView(), R.id.cache_size));
		more.findViewById(R.id.deletecache).performClick();
		for (int i = 0; i < 100 && !"0KB".equals(text(more.getWindow().getDecorView(), R.id.cache_size));
				i++) { // the folders are cleared on a thread
			Thread.sleep(20);
			idle();
		}
		assertEquals("0KB", text(more.getWindow().getDecorView(), R.id.cache_size));
		assertEquals("缓存清除成功", toast());
		assertFalse(files.exists() || cache.exists());
	}

	/**
	 * Writes size zero bytes to the file, creating its folder first, then sets the file and the
	 * folder one minute back in time.
	 */
	private static File write(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		file.setLastModified(System.currentTimeMillis() - 60000);
		file.getParentFile().setLastModified(System.currentTimeMillis() - 60000);
		return file;
	}

	@Test
	public void shareTheAppToWeChatSinaAndQq() {
		JSONObject info = server.db.getJSONObject("appInfo");
		SettingActivity more = more(login());
		// These static fields record what was last sent, and clearing them stops an earlier test's
		// share from satisfying these checks.
		IWXAPI.sentRequests.clear();
		UMSnsService.lastSinaContent = null;
		QQShare.lastShared = null;
		click(more, R.id.shareto_firend);
		// With no package of that name installed, the share is refused with a toast, nothing is
		// sent and the chooser dialog closes.
		tap(dialog(), R.id.wechat_share);
		assertEquals("请安装微信", toast());
		assertTrue(IWXAPI.sentRequests.isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering the package with Robolectric's package manager makes the app treat the
		// messaging app as installed.
		shadowOf(more.getPackageManager()).installPackage(wechat);
		click(more, R.id.shareto_firend);
		tap(dialog(), R.id.wxcircle_share);
		// The circle button's request carries scene 1 and the SharedContent text from the server's
		// app info.
		assertEquals(1, IWXAPI.sentRequests.get(0).scene);
		assertEquals(info.getString("SharedContent"), IWXAPI.sentRequests.get(0).message.description);

		click(more, R.id.shareto_firend);
		tap(dialog(), R.id.sina_share);
		assertEquals(info.getString("SharedContent"), UMSnsService.lastSinaContent);

		click(more, R.id.shareto_firend);
		tap(dialog(), R.id.qq_share);
		// The qq_share button sends both the shared text and the SharedUrl from the server's app
		// info.
		assertEquals(info.getString("SharedContent"), QQShare.lastShared.getString(QQShare.SHARE_TO_QQ_SUMMARY));
		assertEquals(info.getString("SharedUrl"), QQShare.lastShared.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		assertEquals("分享完成", toast());

		click(more, R.id.shareto_firend);
		tap(dialog(), R.id.dialog_cancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logoutClosesEveryScreenAndShowsTheLogin() {
		MainTabActivity main = login();
		click(main, R.id.rl_order);
		MemberHugongOrderActivity orders = next(main, MemberHugongOrderActivity.class);
		SettingActivity more = more(main);
		click(more, R.id.logout_btn);
		assertEquals("你确定退出吗?", text(dialog().getWindow().getDecorView(), R.id.result_textView));
		tap(dialog(), R.id.dlg_confirm);
		// One confirm finishes every open screen, including the orders screen opened before the
		// more tab.
		assertTrue(main.isFinishing() && more.isFinishing() && orders.isFinishing());
		assertEquals("", ConfigUtils.getUserId(more));
		Intent intent = shadowOf(more).peekNextStartedActivity();
		// The login intent carries isper set to true, and peek leaves it queued so next() can
		// still take it.
		assertTrue(intent.getBooleanExtra("isper", false));
		next(more, MemberLoginActivity.class);
	}

	@Test
	public void logoutWithoutNetworkSaysSo() {
		SettingActivity more = more(login());
		// With the network off, confirming shows the network toast and leaves the screen, the
		// stored id and the activity stack as they were.
		network(false);
		click(more, R.id.logout_btn);
		tap(dialog(), R.id.dlg_confirm);
		assertEquals("网络不给力，请检查网络设置", toast());
		assertFalse(more.isFinishing());
		assertEquals("10001", ConfigUtils.getUserId(more));
		assertNull(shadowOf(more).getNextStartedActivity());
	}
}
