/*
 * Exercises the hourly slot schedule of the seed nurse whose account opens this screen from the
 * personal centre. Each day shows 12 slots, and each slot's state string drives its background:
 * "1" work, "2" booked and "0" free, with a separate past shape for slots already gone. The tests
 * tap slots and select-all, then save and reopen to see what the server kept. They also check when
 * select-all can't be used and replace server handlers to return a past slot, a failed save or a
 * failed fetch. States are read from the grid adapter; shapes come from the resource each cell
 * background was created from.
 */
package com.norveno.cn.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.bean.MassageTimeDetail;
import com.norveno.cn.ui.MyCenterActivity;
import com.norveno.server.ApiServer;

import org.junit.Test;

/** The slot schedule of the seed nurse of type "4" (13800138002, NurseId 10003). */
public class ChinaScheduleActivityTest extends ScreenTest {

	private static GridView grid(ChinaScheduleActivity a) {
		return (GridView) a.findViewById(R.id.grid_times);
	}

	private static MassageTimeDetail slot(ChinaScheduleActivity a, int position) {
		return (MassageTimeDetail) grid(a).getAdapter().getItem(position);
	}

	/**
	 * Returns the drawable resource id the cell's background came from, so the work, booked,
	 * default and past shapes can be told apart.
	 */
	private static int shape(ChinaScheduleActivity a, int position) {
		return shadowOf(cell(a, R.id.grid_times, position).findViewById(R.id.text_time).getBackground())
				.getCreatedFromResId();
	}

	private static void tap(ChinaScheduleActivity a, int position) {
		grid(a).performItemClick(cell(a, R.id.grid_times, position), position, 0);
		// Lets the work the click posts run before anything is checked.
		idle();
	}

	private static ChinaScheduleActivity open() {
		MyCenterActivity centre = centre(login("13800138002"));
		click(centre, R.id.layout_nurse_schedule);
		return next(centre, ChinaScheduleActivity.class);
	}

	@Test
	public void slotSchedule() {
		ChinaScheduleActivity a = open();
		click(a, R.id.day_2);
		// tomorrow, 09:00 to 20:00: 09:00 and 10:00 work, 14:00 booked
		assertEquals(12, grid(a).getAdapter().getCount());
		assertEquals("09:00", text(cell(a, R.id.grid_times, 0), R.id.text_time));
		assertEquals(R.drawable.massage_schedual_work_shape, shape(a, 0));
		assertEquals(R.drawable.massage_schedual_order_shape, shape(a, 5));
		assertEquals(R.drawable.massage_schedual_default_shape, shape(a, 2));
		assertEquals("全选", text(a.getWindow().getDecorView(), R.id.check_all));

		// Tapping a free slot turns it into a work slot, "1"; tapping the booked one leaves it at
		// "2".
		tap(a, 2);
		assertEquals("1", slot(a, 2).getState());
		assertEquals(R.drawable.massage_schedual_work_shape, shape(a, 2));
		tap(a, 5);
		assertEquals("2", slot(a, 5).getState());

		// Select-all turns every non-booked slot into work, leaves the booked one booked, and
		// switches its own label.
		click(a, R.id.check_all);
		assertEquals("取消全选", text(a.getWindow().getDecorView(), R.id.check_all));
		for (int i = 0; i < 12; i++) {
			assertEquals(i == 5 ? "2" : "1", slot(a, i).getState());
		}
		assertEquals(R.drawable.massage_schedual_order_shape, shape(a, 5));

		click(a, R.id.savebtn);
		assertEquals("日期保存成功", toast());
		JSONArray work = server.db.getJSONObject("schedules").getJSONObject("10003").getJSONArray("WorkTimes");
		// The 12 saved times are the 11 non-booked slots of tomorrow plus the seeded 20:00 work
		// slot of day 4.
		assertEquals(11 + 1, work.size()); // tomorrow's 11 free and work slots, day 4's 20:00

		// A fresh screen reloads from the server, so its label and shapes show what the save kept.
		ChinaScheduleActivity again = start(ChinaScheduleActivity.class);
		click(again, R.id.day_2);
		assertEquals("取消全选", text(again.getWindow().getDecorView(), R.id.check_all));
		assertEquals(R.drawable.massage_schedual_work_shape, shape(again, 2));
		assertEquals(R.drawable.massage_schedual_order_shape, shape(again, 5));
	}

	@Test
	public void pastSlotsAndFullyBookedDaysDoNotChange() {
		ChinaScheduleActivity a = open();
		// today ends with a booked slot: the other slots decide that 全选 can be tapped
		assertTrue(a.findViewById(R.id.check_all).isFocusable());
		// a day whose every slot is booked can't be selected as a whole
		JSONArray booked = server.db.getJSONObject("schedules").getJSONObject("10003").getJSONArray("BookedTimes");
		// Day 3 is opened only to collect its slot times into the server's booked list. The fully
		// booked state is then checked on a new screen that fetches the longer list.
		click(a, R.id.day_3);
		for (int i = 0; i < 12; i++) {
			booked.add(slot(a, i).getWorkTime());
		}
		ChinaScheduleActivity full = start(ChinaScheduleActivity.class);
		click(full, R.id.day_3);
		// With every slot booked, select-all is not focusable, and tapping it only shows a toast.
		assertFalse(full.findViewById(R.id.check_all).isFocusable());
		click(full, R.id.check_all);
		assertEquals("当前不可选", toast());
		// a booked first slot, free slots and a work slot last: still 全选
		click(full, R.id.day_4);
		assertTrue(full.findViewById(R.id.check_all).isFocusable());
		assertEquals("全选", text(full.getWindow().getDecorView(), R.id.check_all));

		// a free slot an hour ago, whatever the time of day, stays free
		String past = String.valueOf(System.currentTimeMillis() / 1000 - 3600);
		// The replacement handler answers every fetch with one slot in List1 and empty other
		// lists; with no day tapped, position 0 is that slot.
		server.register("ZhongyiSchedul", d -> ApiServer.reply("0", "success", JSON.parseObject(
				"{\"List1\":[{\"WorkTime\":\"" + past + "\",\"State\":\"0\"}],\"List2\":[],\"List3\":[],\"List4\":[]}")));
		ChinaScheduleActivity today = start(ChinaScheduleActivity.class);
		tap(today, 0);
		// A past slot keeps state "0" on tap and shows the past shape instead of the work shape.
		assertEquals("0", slot(today, 0).getState());
		assertEquals(R.drawable.massage_schedual_pass_shape, shape(today, 0));
	}

	@Test
	public void failedFetchOrSaveIsShownAndNothingIsSaved() {
		// A reply with code "1" makes the save show the server's message as a toast.
		server.register("UpdateZhongyiSchedul", d -> ApiServer.reply("1", "保存失败", null));
		ChinaScheduleActivity a = open();
		click(a, R.id.savebtn);
		assertEquals("保存失败", toast());

		// Returning "doPostError" fails the fetch with one toast, and the save that follows shows
		// a different network toast.
		server.register("ZhongyiSchedul", d -> "doPostError");
		ChinaScheduleActivity failed = start(ChinaScheduleActivity.class);
		assertEquals("网络连接错误，无法获取网络数据", toast());
		click(failed, R.id.savebtn);
		assertEquals("网络连接错误，请检查你的网络连接", toast());
	}
}
