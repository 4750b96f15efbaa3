/*
 * Checks the order detail screen reached in two ways. The first test taps the first finished order
 * on the second orders page, then checks the customer, order, patient, duration, address, remark
 * and evaluation fields and the phone button. The second starts the screen directly with only an
 * "OrderId" extra. It checks that a massage order shows its fee in place of the age and sex line,
 * shows reservations in place of duration, and hides the evaluation block.
 */
package com.norveno.cn.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;

import org.junit.Test;

public class MyOrderDetailActivityTest extends ScreenTest {

	@Test
	public void aFinishedOrderShowsItsDetailAndEvaluationAndThePhoneButtonDialsTheNumber() {
		MemberHugongOrderActivity tab = MemberHugongOrderActivityTest.ordersTab();
		click(tab, R.id.member_private_no_pay_lin);
		ListView done = (ListView) MemberHugongOrderActivityTest.page(tab, 1).findViewById(R.id.list);
		// Position 1 skips the list header, giving the first finished order.
		done.performItemClick(item(done, 1), 1, 1);
		MyOrderDetailActivity detail = next(tab, MyOrderDetailActivity.class);
		View v = detail.getWindow().getDecorView();

		assertEquals(View.VISIBLE, v.findViewById(R.id.scroll_layout).getVisibility());
		assertEquals("下单客户：何小红", text(v, R.id.order_username));
		assertEquals("联系方式：13912340013", text(v, R.id.order_phone));
		assertEquals("2025000113", text(v, R.id.orderinfo_order));
		assertEquals("医院陪护-24小时陪护", text(v, R.id.orderinfo_type));
		assertEquals("女，34岁", text(v, R.id.orderinfo_agesex));
		assertEquals("3天", text(v, R.id.peihu_durationtime));
		assertEquals("下单时间：2025-02-04", text(v, R.id.creat_time));
		assertEquals("2025-02-06", text(v, R.id.start_time));
		assertEquals("广东省深圳市光明区光明大街50号", text(v, R.id.peihu_addresstime));
		assertEquals("术后第三天，需协助翻身", text(v, R.id.remarks_text));
		assertEquals(View.VISIBLE, v.findViewById(R.id.layout_pingjia).getVisibility());
		assertEquals("护工非常细心，照顾得很周到", text(v, R.id.orderinfo_pingjia));

		click(detail, R.id.phonecall);
		confirmDial(detail, "13912340013");
	}

	@Test
	public void aMassageOrderShowsItsFeeReservationsAndHoursWithoutEvaluation() {
		// Only the login's effects matter here; the main screen it returns is not used.
		login();
		Intent intent = new Intent().putExtra("OrderId", "2025000105");
		View v = start(MyOrderDetailActivity.class, intent).getWindow().getDecorView();
		assertEquals("中医护理-推拿按摩", text(v, R.id.orderinfo_type));
		assertEquals("费用明细:", text(v, R.id.nurseperson));
		assertEquals("150元", text(v, R.id.orderinfo_agesex));
		assertEquals(View.VISIBLE, v.findViewById(R.id.reserve_layout).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.nurse_durationlayout).getVisibility());
		assertEquals("2", text(v, R.id.reserve_num));
		// Hours are matched by pattern rather than fixed; the reservation shows as a date and an
		// hour range.
		assertTrue(text(v, R.id.start_time).matches("01-13 \\d\\d:00-\\d\\d:00"));
		assertEquals(View.GONE, v.findViewById(R.id.layout_pingjia).getVisibility());
	}
}
