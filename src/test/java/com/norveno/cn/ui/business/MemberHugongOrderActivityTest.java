/*
 * Drives the orders screen through its two pager pages, checking rows, counts, load-more,
 * pull-to-refresh, the empty state and the network-error retry against the test server's seeded
 * orders. Page 0 holds open orders and page 1 holds finished or cancelled ones. ordersTab gives
 * each caller a fresh screen reached from the main tab after login. page looks up one pager
 * fragment's view, and MyOrderDetailActivityTest reuses both helpers.
 */
package com.norveno.cn.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.ui.MainTabActivity;

import org.junit.Test;

public class MemberHugongOrderActivityTest extends ScreenTest {

	static MemberHugongOrderActivity ordersTab() {
		MainTabActivity main = login();
		click(main, R.id.rl_order);
		return next(main, MemberHugongOrderActivity.class);
	}

	/**
	 * Looks the page up under the tag FragmentPagerAdapter gives its fragments:
	 * "android:switcher:", the pager id, a colon and the position. A page that has not been
	 * created yet has no fragment under that tag, so page 1 is only read after its tab has been
	 * clicked.
	 */
	static View page(MemberHugongOrderActivity tab, int index) {
		Fragment page = tab.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
		return page.getView();
	}

	@Test
	public void bothCategoriesListTheirOrdersRefreshAndLoadTheNextPage() {
		MemberHugongOrderActivity tab = ordersTab();
		ListView list = (ListView) page(tab, 0).findViewById(R.id.list);
		assertEquals(12, list.getCount()); // header, 10 orders, load-more footer
		View first = item(list, 1);
		assertEquals("医院陪护-24小时陪护", text(first, R.id.order_item));
		assertEquals("￥260", text(first, R.id.order_price));
		assertEquals("2025-01-01", text(first, R.id.order_time));
		assertEquals("待护理 >>", text(first, R.id.order_state));
		assertNotNull(((ImageView) first.findViewById(R.id.peihu_image)).getDrawable()); // type icon
		assertEquals("护理中 >>", text(item(list, 2), R.id.order_state));
		assertEquals("母婴护理", text(item(list, 4), R.id.order_item)); // type 3, no package

		scrollToEnd(list);
		// 14 rows are the header, the 12 orders loaded so far and the footer.
		assertEquals(14, list.getCount()); // the 12 orders in hand

		// Editing the first order on the server and then pulling shows that refresh fetches again
		// rather than keeping the loaded rows; state "2" renders with the same label as the second
		// row.
		server.db.getJSONArray("orders").getJSONObject(0).put("OrderState", "2");
		pull(list);
		assertEquals("护理中 >>", text(item(list, 1), R.id.order_state));
		// A refresh goes back to a single page: the header, 10 orders and the footer.
		assertEquals(12, list.getCount());

		click(tab, R.id.member_private_no_pay_lin);
		ListView done = (ListView) page(tab, 1).findViewById(R.id.list);
		assertEquals(View.VISIBLE, done.getVisibility());
		assertEquals(12, done.getCount()); // first page of the 11 finished or cancelled orders
		assertEquals("医院陪护-24小时陪护", text(item(done, 1), R.id.order_item));
		assertEquals("已完成 >>", text(item(done, 1), R.id.order_state));
		assertEquals("已取消 >>", text(item(done, 3), R.id.order_state));
	}

	@Test
	public void noOrdersShowTheNoDataViewAndNoNetworkTheErrorViewUntilRetried() throws Exception {
		MainTabActivity main = login();
		// Keeps the removed array so the second half of the test can put it back.
		Object orders = server.db.remove("orders");
		click(main, R.id.rl_order);
		MemberHugongOrderActivity tab = next(main, MemberHugongOrderActivity.class);
		assertEquals(View.VISIBLE, page(tab, 0).findViewById(R.id.no_data_txt).getVisibility());
		assertEquals(View.GONE, page(tab, 0).findViewById(R.id.list).getVisibility());

		server.db.put("orders", orders);
		// While offline, the first retry only toasts and leaves the error view up. The second
		// retry, back online, hides the view and loads the first page of 12 rows.
		network(false);
		click(main, R.id.rl_order);
		tab = next(main, MemberHugongOrderActivity.class);
		View error = page(tab, 0).findViewById(R.id.network_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		idle();
		assertEquals("网络连接错误，请检查你的网络", toast());
		network(true);
		error.performClick();
		idle();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(12, ((ListView) page(tab, 0).findViewById(R.id.list)).getCount());
	}
}
