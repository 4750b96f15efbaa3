/*
 * Opens the balance-record screen after login, passing the balance extra it reads. It pages
 * through the recharge list and then, after the pay_detail tab, the payment list, checking each
 * row's type, signed amount and running balance. The empty test clears only the payment records,
 * so the empty view is checked for one category while the other still has data.
 */
package com.norveno.cn.ui.business;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.ui.MainTabActivity;

import org.junit.Test;

public class MemberRecordActivityTest extends ScreenTest {

	/** Nothing in the app opens it yet; a caller passes the balance as "mybanlce". */
	static MemberRecordActivity open() {
		MainTabActivity main = login();
		Intent intent = new Intent(main, MemberRecordActivity.class)
				.putExtra("mybanlce", ConfigUtils.getBalance(main));
		return start(MemberRecordActivity.class, intent);
	}

	@Test
	public void rechargeAndPaymentRecordsArePaged() {
		MemberRecordActivity screen = open();
		View v = screen.getWindow().getDecorView();
		assertEquals("1280.00", text(v, R.id.banlceview));
		ListView list = (ListView) screen.findViewById(R.id.incomedetail_listview);
		assertEquals(12, list.getCount()); // header, 10 records, loading row
		View first = item(list, 1);
		assertEquals("充值", text(first, R.id.incometype_View));
		assertEquals("+100.00", text(first, R.id.payments_view));
		assertEquals("100.00", text(first, R.id.lmoneyview));
		assertEquals("2025-01-01", text(first, R.id.date_timeview));
		scrollToEnd(list);
		// Once every recharge is loaded, the loading row goes away: 13 rows are the header and 12
		// recharges.
		assertEquals(13, list.getCount()); // header and all 12 recharges
		// Row 12 is the last recharge, and its running balance is the highest reached.
		assertEquals("3300.00", text(item(list, 12), R.id.lmoneyview));

		click(screen, R.id.pay_detail);
		first = item(list, 1);
		assertEquals("提现", text(first, R.id.incometype_View));
		assertEquals("-50.00", text(first, R.id.payments_view));
		assertEquals("2150.00", text(first, R.id.lmoneyview));
		scrollToEnd(list);
		assertEquals(12, list.getCount()); // header and all 11 payments
		// The last payment's running balance equals the balance shown in the header.
		assertEquals("1280.00", text(item(list, 11), R.id.lmoneyview));
	}

	@Test
	public void noRecordsShowTheNoDataView() {
		server.db.getJSONArray("paymentRecords").clear();
		MemberRecordActivity screen = open();
		click(screen, R.id.pay_detail);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_txt).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.incomedetail_listview).getVisibility());
	}
}
