/*
 * Tests the wallet screen and provides two helpers that other pay tests share. wallet() opens it
 * after a login, and records() counts the record rows of a list that also holds a pull header, a
 * balance row and a footer. The tests cover the summary text, the balance row and the first page
 * of ten income rows. They also cover expanding a row to its order detail, loading more, pulling
 * to reload, and whether the withdraw button works given the balance.
 */
package com.norveno.cn.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.widget.CustomListView;

import org.junit.Test;

public class MemberRechargeActivityTest extends ScreenTest {

	/** The wallet as my centre's account row opens it, after a real login. */
	static MemberRechargeActivity wallet() {
		// The intent is built from the logged-in main screen, so the wallet starts just as it
		// would when opened from there.
		return start(MemberRechargeActivity.class, new Intent(login(), MemberRechargeActivity.class));
	}

	/** Record rows shown (list items less the pull header, the balance row and the footer). */
	static int records(CustomListView list) {
		// With ten records the adapter holds 13 items, and 13 - 3 = 10.
		return list.getAdapter().getCount() - 3;
	}

	@Test
	public void walletShowsSummaryBalanceAndIncomeRowsThatOpenTheirDetail() {
		MemberRechargeActivity wallet = wallet();
		CustomListView list = (CustomListView) wallet.findViewById(R.id.income_listview);
		assertEquals("我的钱包", text(wallet.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		assertEquals("您在e陪护平台共接了12单，收入总额共7164.00元\n"
				+ "您在e陪护平台共提取1450.00元，待审核共 450.00元",
				text(wallet.getWindow().getDecorView(), R.id.askcount));
		assertEquals("1,280.0", text(item(list, 1), R.id.recharge_balance));
		assertEquals(10, records(list));
		View first = item(list, 2);
		assertEquals("林小燕", text(first, R.id.service_name));
		assertEquals(View.GONE, first.findViewById(R.id.order_layout).getVisibility());

		// Clicking a row expands it in place, and its order detail layout goes from GONE to
		// VISIBLE.
		list.performItemClick(first, 2, 2);
		View open = item(list, 2);
		assertEquals(View.VISIBLE, open.findViewById(R.id.order_layout).getVisibility());
		assertEquals("订 单 金  额：740.00元", text(open, R.id.order_price));
		assertEquals("该订单收入：666.00元", text(open, R.id.incomeview));

		loadMore(list);
		assertEquals(12, records(list));
		assertEquals("张建国", text(item(list, 13), R.id.service_name));
		assertEquals("医院陪护-24小时陪护", text(item(list, 13), R.id.income_type)); // from the fetched type list
		// Pulling reloads the first page, so the 12 rows drop back to 10.
		pull(list);
		assertEquals(10, records(list));
	}

	@Test
	public void withdrawButtonWorksOnlyWithABalanceAboveZero() {
		MemberRechargeActivity wallet = wallet();
		View deposit = wallet.findViewById(R.id.deposit);
		assertTrue(deposit.isClickable());
		click(wallet, R.id.deposit);
		Intent ask = shadowOf(wallet).getNextStartedActivity();
		assertEquals(AskCostActivity.class.getName(), ask.getComponent().getClassName());
		// The balance goes to the withdrawal screen as a string extra under the key banlance.
		assertEquals("1280.00", ask.getStringExtra("banlance"));

		// Zeroing the server balance and pulling to reload must leave the withdraw button
		// unclickable.
		nurse().put("Balance", "0.00");
		pull((CustomListView) wallet.findViewById(R.id.income_listview));
		assertFalse(deposit.isClickable());
	}
}
