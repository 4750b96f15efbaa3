/*
 * Opens the evaluations list the way the personal centre does and checks its rows and load-more
 * against the server's seeded evaluations. Pull-to-refresh is checked by editing the first
 * evaluation on the server, so the new text proves the list was fetched again. The empty test
 * clears the server's evaluations before opening, and the network test cuts the connection before
 * the first load, then retries once back online.
 */
package com.norveno.cn.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.ui.MainTabActivity;

import org.junit.Test;

public class MyAppraiseActivityTest extends ScreenTest {

	/** As MyCenterActivity opens it (layout_nurse_pingjia). */
	static MyAppraiseActivity open() {
		MainTabActivity main = login();
		return start(MyAppraiseActivity.class, new Intent(main, MyAppraiseActivity.class));
	}

	@Test
	public void evaluationsLoadMoreAndRefresh() {
		MyAppraiseActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.customlistview);
		assertEquals("客户评价", text(screen.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		assertEquals(12, list.getCount()); // header, 10 evaluations, loading row
		View first = item(list, 1);
		assertEquals("张建国", text(first, R.id.user_name));
		assertEquals("护工非常细心，照顾得很周到", text(first, R.id.pingjia_text));
		assertEquals(5f, ((RatingBar) first.findViewById(R.id.nurse_ratingBar)).getRating(), 0f);
		// The hour is matched by pattern rather than fixed; only the date and whole hour are
		// pinned.
		assertTrue(text(first, R.id.user_pingjia_time).matches("2025-01-01 \\d\\d:00"));

		scrollToEnd(list);
		assertEquals(13, list.getCount()); // header and all 12 evaluations

		// The server edit happens before the pull, so only a fresh fetch can show the new text;
		// the list then falls back to one page of 12 rows.
		server.db.getJSONArray("evaluations").getJSONObject(0).put("UserEvaluateContent", "第二次服务也很好");
		pull(list);
		assertEquals("刷新完成", toast());
		assertEquals("第二次服务也很好", text(item(list, 1), R.id.pingjia_text));
		assertEquals(12, list.getCount());
	}

	@Test
	public void noEvaluationsShowTheNoDataView() {
		server.db.getJSONArray("evaluations").clear();
		MyAppraiseActivity screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_txt).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.customlistview).getVisibility());
	}

	@Test
	public void afterANetworkErrorARetryShowsTheList() {
		MainTabActivity main = login();
		// The network is cut before the screen starts, so the very first load fails and shows both
		// the toast and the error view.
		network(false);
		MyAppraiseActivity screen = start(MyAppraiseActivity.class, new Intent(main, MyAppraiseActivity.class));
		assertEquals("网络不给力，请检查网络设置", toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.network_error).getVisibility());
		network(true);
		// Tapping the error view retries; back online, the view hides and the list fills with its
		// first page.
		click(screen, R.id.network_error);
		assertEquals(View.GONE, screen.findViewById(R.id.network_error).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.customlistview).getVisibility());
		assertEquals(12, ((ListView) screen.findViewById(R.id.customlistview)).getCount());
	}
}
