/*
 * Tests the withdrawal record list opened from the wallet. The list shows the request count, the
 * balance row, and a first page of ten records with amount, state and account. Loading more adds
 * the remaining two records.
 */
package com.norveno.cn.ui.pay;

import static com.norveno.cn.ui.pay.MemberRechargeActivityTest.records;
import static com.norveno.cn.ui.pay.MemberRechargeActivityTest.wallet;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.widget.CustomListView;

import org.junit.Test;

public class DoPostActivityTest extends ScreenTest {

	@Test
	public void recordsShowTheCountAndMoreThanTenThroughLoadMore() {
		MemberRechargeActivity wallet = wallet();
		click(wallet, R.id.deposit_record);
		DoPostActivity records = next(wallet, DoPostActivity.class);
		CustomListView list = (CustomListView) records.findViewById(R.id.doposit_listview);
		assertEquals("您申请提现共12次", text(records.getWindow().getDecorView(), R.id.askcount));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("1,280.0", text(item(list, 1), R.id.TotalIncome));
		assertEquals(10, records(list));
		// Position 2 is the first record, after the pull header and the balance row.
		View newest = item(list, 2);
		assertEquals("提现金额：250.00元", text(newest, R.id.doposit_price));
		assertEquals("待审核", text(newest, R.id.posit_state));
		assertEquals("开 户 账 号：6222020200112233445", text(newest, R.id.account));

		loadMore(list);
		assertEquals(12, records(list));
		// Position 13 is the twelfth and last record, which is already completed.
		assertEquals("已完成", text(item(list, 13), R.id.posit_state));
		assertEquals("订    单   号：TX2024061001", text(item(list, 13), R.id.cash_odercode));
	}
}
