/*
 * Opens the served-client list after login and checks its rows, its load-more, the dial prompt
 * when a client row is tapped, and the empty view. Unlike the other lists in this package it has
 * no header row, so clients start at position 0.
 */
package com.norveno.cn.ui.business;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.ui.MainTabActivity;

import org.junit.Test;

public class MyClientActivityTest extends ScreenTest {

	/** As MyCenterActivity opens it (layout_nurse_servecustom). */
	static MyClientActivity open() {
		MainTabActivity main = login();
		return start(MyClientActivity.class, new Intent(main, MyClientActivity.class));
	}

	@Test
	public void clientsLoadMoreAndATapDialsTheClient() {
		MyClientActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.myclientlistview);
		assertEquals("服务客户", text(screen.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		// 11 rows are the first 10 clients plus the loading row.
		assertEquals(11, list.getCount()); // 10 clients and the loading row
		View first = item(list, 0);
		assertEquals("张建国", text(first, R.id.locallistname));
		assertEquals("(男、72岁)", text(first, R.id.localcost_View));
		assertEquals("广东省深圳市南山区桃园路2号", text(first, R.id.myclient_adress));

		scrollToEnd(list);
		// All 13 clients are in, so the loading row is gone.
		assertEquals(13, list.getCount()); // all 13 clients, no loading row

		// Position 12 is the last client; tapping it must ask to dial that client's number.
		list.performItemClick(item(list, 12), 12, 12);
		confirmDial(screen, "13912340013");
	}

	@Test
	public void noClientsShowTheNoDataView() {
		server.db.getJSONArray("customers").clear();
		MyClientActivity screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_txt).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.myclientlistview).getVisibility());
	}
}
