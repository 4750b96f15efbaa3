/*
 * Exercises the logged-in nurse's centre screen. It checks the profile fields and the price row,
 * which shows one package's daily price or a dialog that lists the packages. It switches
 * order-taking off and on through a confirm dialog and the server's CanOrder field, and it covers
 * a switch the server refuses. It also checks the local ranking list, the two-step back press on
 * the tab bar and the two guide dialogs that show once. State is read from the server through
 * nurse(), so each switch is checked as stored and not only as drawn.
 */
package com.norveno.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.config.ConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyCenterActivityTest extends ScreenTest {

	/**
	 * Robolectric records the resource a drawable was created from, so icons are compared by
	 * resource id.
	 */
	private static int drawable(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static int stateIcon(MyCenterActivity c) {
		// The order-taking state is drawn as the nurse_state view's background, not as an image
		// source.
		return drawable(c.findViewById(R.id.nurse_state).getBackground());
	}

	private String canOrder() {
		return nurse().getString("CanOrder");
	}

	@Test
	public void showsTheLoggedInNurse() {
		View c = centre(login()).getWindow().getDecorView();
		assertEquals("李秀英", text(c, R.id.nurse_name));
		assertEquals("湖南人", text(c, R.id.nurse_nativeplace));
		assertEquals("35岁", text(c, R.id.nurse_age));
		assertEquals("126次", text(c, R.id.nurse_servetime));
		assertEquals("更多", text(c, R.id.nurse_price));
		assertEquals("8年", text(c, R.id.nurse_workage));
		assertEquals(R.drawable.user_default,
				drawable(((ImageView) c.findViewById(R.id.nurse_head)).getDrawable()));
		assertEquals(R.drawable.nurse_state_free, drawable(c.findViewById(R.id.nurse_state).getBackground()));
	}

	@Test
	public void oneServicePackageShowsItsDailyPriceAndNoDialog() {
		// This account has a single service package, so the row shows its daily price. Tapping the
		// row must open no dialog, which is checked by comparing the latest dialog before and
		// after the tap.
		MyCenterActivity c = centre(login("13800138001"));
		assertEquals("220元/天", text(c.getWindow().getDecorView(), R.id.nurse_price));
		Dialog before = ShadowDialog.getLatestDialog();
		click(c, R.id.customeva_layout);
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	@Test
	public void priceRowListsThePackagesAndCancelClosesIt() {
		MyCenterActivity c = centre(login());
		click(c, R.id.customeva_layout);
		Dialog dialog = dialog();
		ListView list = (ListView) dialog.findViewById(R.id.dlg_listview);
		// Two packages give exactly two rows, with no header row.
		assertEquals(2, list.getAdapter().getCount());
		View row = item(list, 1);
		assertEquals("白天陪护", text(row, R.id.nursetype_View));
		assertEquals("180元/12小时", text(row, R.id.price_timeview));
		assertEquals("取消", text(dialog.getWindow().getDecorView(), R.id.dept_back));
		tap(dialog, R.id.dept_back);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void switchingOrderTaking() {
		MyCenterActivity c = centre(login());
		click(c, R.id.nurse_state);
		Dialog confirm = dialog();
		assertEquals("设置忙碌状态，客户将无法对您下单",
				text(confirm.getWindow().getDecorView(), R.id.result_textView));
		// Cancelling leaves CanOrder at "1" on the server.
		tap(confirm, R.id.dlg_cancel);
		assertEquals("1", canOrder());

		click(c, R.id.nurse_state);
		// Confirming sets CanOrder to "0" and swaps the icon to busy.
		tap(dialog(), R.id.dlg_confirm);
		assertEquals("关闭接单", toast());
		assertEquals("0", canOrder());
		assertEquals(R.drawable.nurse_state_busy, stateIcon(c));

		// Turning order-taking back on asks for no confirmation; the tap goes straight to the
		// server and toasts.
		click(c, R.id.nurse_state);
		assertEquals("开启接单", toast());
		assertEquals("1", canOrder());
		assertEquals(R.drawable.nurse_state_free, stateIcon(c));
	}

	@Test
	public void aRefusedSwitchShowsTheMessageAndKeepsTheIcon() {
		MyCenterActivity c = centre(login());
		// With State "2" on the nurse record, the server refuses the switch, so CanOrder and the
		// icon must stay as they were.
		nurse().put("State", "2");
		click(c, R.id.nurse_state);
		tap(dialog(), R.id.dlg_confirm);
		assertEquals("账号已停用，无法更改接单状态", toast());
		assertEquals("1", canOrder());
		assertEquals(R.drawable.nurse_state_free, stateIcon(c));
	}

	@Test
	public void localRankingListsTheCityInRankOrder() {
		MyCenterActivity c = centre(login());
		click(c, R.id.layout_nurse_locallist);
		LocalTopListActivity top = next(c, LocalTopListActivity.class);
		// The centre screen passes the nurse's stored rank as the "localpostion" extra.
		assertEquals("2", top.getIntent().getStringExtra("localpostion"));
		ListView list = (ListView) top.findViewById(R.id.localtoplist);
		assertEquals(3, list.getAdapter().getCount());
		// Names are expected in rank order; the logged-in nurse is second, so item 1 is checked
		// for her price, service years, one mark and two certificates below.
		String[] names = {"王丽", "李秀英", "陈芳"};
		for (int i = 0; i < names.length; i++) {
			View row = item(list, i);
			assertEquals(names[i], text(row, R.id.nurse_name));
			assertEquals(String.valueOf(i + 1), text(row, R.id.paiming_tv));
			assertEquals(View.VISIBLE, row.findViewById(R.id.paiming_layout).getVisibility());
		}
		View me = item(list, 1);
		assertEquals("260元/天", text(me, R.id.charge_num));
		assertEquals("8年护龄", text(me, R.id.nurse_workage));
		assertEquals(1, ((ViewGroup) me.findViewById(R.id.nurse_mark_layout)).getChildCount());
		assertEquals(2, ((ViewGroup) me.findViewById(R.id.nurse_certificate)).getChildCount());
	}

	@Test
	public void tabBarOpensMyCentreAndBackTwiceLeaves() {
		MainTabActivity main = login();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_myself).getVisibility());
		click(main, R.id.rl_myself);
		assertTrue(main.findViewById(R.id.rl_myself).isSelected());
		MyCenterActivity c = next(main, MyCenterActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast and leaves the screen open; the second one
		// finishes it. The main tab screen follows the same two-step rule.
		c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出应用程序", toast());
		assertFalse(c.isFinishing());
		c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(c.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theTwoGuidesShowOnce() throws Exception {
		// the guide step is static: start from the first guide, as in a fresh process
		java.lang.reflect.Field step = MyCenterActivity.class.getDeclaredField("showWhichDialog");
		step.setAccessible(true);
		// Setting the step to 1 makes the first guide due. Because the field is static, it
		// outlives earlier tests run in the same JVM.
		step.setInt(null, 1);
		MyCenterActivity c = centre(login());
		// The guides are shown from onWindowFocusChanged, so the test calls it by hand before each
		// check.
		c.onWindowFocusChanged(true);
		Dialog first = ShadowDialog.getLatestDialog();
		View guide = ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.guide_1, shadowOf(((ImageView) guide).getDrawable()).getCreatedFromResId());
		// Tapping the guide image dismisses its dialog and moves on to the next guide.
		guide.performClick();
		assertFalse(first.isShowing());
		c.onWindowFocusChanged(true);
		Dialog second = ShadowDialog.getLatestDialog();
		guide = ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.guide_2, shadowOf(((ImageView) guide).getDrawable()).getCreatedFromResId());
		assertFalse(ConfigUtils.getGuide(c));
		guide.performClick();
		c.onWindowFocusChanged(true);
		// Once the second guide is dismissed, regaining focus shows no new dialog, so the latest
		// dialog is still the second one.
		assertTrue(second == ShadowDialog.getLatestDialog());
	}
}
