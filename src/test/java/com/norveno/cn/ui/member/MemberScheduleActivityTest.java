/*
 * Tests the day-based work calendar of the default account. Days are marked as working by tapping
 * their cells in the month grids, a booked day refuses changes, and the top-bar button saves the
 * marked days to the server. Cells are found by date string in each month grid's adapter, and a
 * day counts as marked when its background came from the private shape resource. The second test
 * replaces server handlers so that save and fetch fail, then checks the stored list still holds
 * its two dates.
 */
package com.norveno.cn.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.ui.MyCenterActivity;
import com.norveno.server.ApiServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class MemberScheduleActivityTest extends ScreenTest {

	private static String day(int fromToday) {
		// Gives the date n days from today in the yyyy-MM-dd form the grid adapters hold, so
		// day(0) is today.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/** The day cell of the date, found in the month calendars of the screen. */
	private static View cell(MemberScheduleActivity a, String date) {
		View root = a.getWindow().getDecorView();
		// Measuring and laying out the window at a fixed size makes the grids create their child
		// views; without it getChildAt would have nothing to return.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		ViewGroup all = (ViewGroup) a.findViewById(R.id.layout_all_date);
		for (int i = 0; i < all.getChildCount(); i++) {
			GridView grid = (GridView) all.getChildAt(i).findViewById(R.id.gv_calendar);
			for (int p = 0; p < grid.getAdapter().getCount(); p++) {
				if (date.equals(grid.getAdapter().getItem(p))) {
					// Only on-screen positions have child views, so the adapter position is
					// shifted by the first visible one.
					return grid.getChildAt(p - grid.getFirstVisiblePosition());
				}
			}
		}
		// A date not in any month grid fails the test here instead of returning null.
		throw new AssertionError("no cell " + date);
	}

	private static void tap(MemberScheduleActivity a, String date) {
		View cell = cell(a, date);
		GridView grid = (GridView) cell.getParent();
		// The adapter position is rebuilt from the child index, so the grid's listener sees the
		// same position a real tap would give.
		grid.performItemClick(cell, grid.indexOfChild(cell) + grid.getFirstVisiblePosition(), 0);
		idle();
	}

	private static boolean marked(MemberScheduleActivity a, String date) {
		View cell = cell(a, date);
		android.graphics.drawable.Drawable bg = cell.findViewById(R.id.layout_date).getBackground();
		// An unmarked cell has a plain colour background, which is ruled out before asking which
		// resource the drawable came from.
		return !(bg instanceof ColorDrawable)
				&& shadowOf(bg).getCreatedFromResId() == R.drawable.schedual_private_shape;
	}

	@Test
	public void daySchedule() {
		MyCenterActivity centre = centre(login());
		click(centre, R.id.layout_nurse_schedule);
		MemberScheduleActivity a = next(centre, MemberScheduleActivity.class);

		assertTrue(marked(a, day(2)));
		assertEquals(Color.WHITE, ((TextView) cell(a, day(2)).findViewById(R.id.tv_calendar_day)).getCurrentTextColor());
		assertEquals("预约", text(cell(a, day(5)), R.id.tv_calendar_state));

		// Each tap toggles the mark, so three taps leave day 10 marked.
		tap(a, day(10));
		assertTrue(marked(a, day(10)));
		tap(a, day(10));
		assertTrue(!marked(a, day(10)));
		tap(a, day(10));
		tap(a, day(3));
		assertTrue(!marked(a, day(3)));

		// Day 5 holds a booking, so tapping it only shows a toast.
		tap(a, day(5));
		assertEquals("无法更改您的服务订单日期", toast());
		tap(a, day(0));
		assertTrue(!marked(a, day(0)));

		click(a, R.id.comm_top_bar_right_btn);
		assertEquals("日期保存成功", toast());
		JSONArray saved = server.db.getJSONObject("schedules").getJSONObject("10001").getJSONArray("WorkDateList");
		// The two saved dates are the ones still marked after reopening: day 2 and day 10.
		assertEquals(2, saved.size());

		MemberScheduleActivity again = start(MemberScheduleActivity.class);
		assertTrue(marked(again, day(2)));
		assertTrue(marked(again, day(10)));
		assertTrue(!marked(again, day(3)));
	}

	@Test
	public void failedFetchOrSaveIsShownAndNothingIsOverwritten() {
		server.register("UpdateNurseSchedul", d -> ApiServer.reply("1", "保存失败", null));
		MyCenterActivity centre = centre(login());
		click(centre, R.id.layout_nurse_schedule);
		MemberScheduleActivity a = next(centre, MemberScheduleActivity.class);
		click(a, R.id.comm_top_bar_right_btn);
		assertEquals("保存失败", toast());

		server.register("NurseSchedul", d -> "doPostError");
		MemberScheduleActivity failed = start(MemberScheduleActivity.class);
		assertEquals("网络连接错误，无法获取网络数据", toast());
		click(failed, R.id.comm_top_bar_right_btn);
		assertEquals("网络连接错误，请检查你的网络连接", toast());
		// After the failed save and fetch, the server still holds its two stored dates.
		assertEquals(2, server.db.getJSONObject("schedules").getJSONObject("10001").getJSONArray("WorkDateList").size());
	}
}
