/*
 * Checks the screen that lists all sub-replies of one floor. The first floor of post 104 is grown
 * on the server, then opened from the detail screen, paged and answered. The reply is checked both
 * in the stored record and at the end of the list.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;

import org.junit.Test;

/** All sub-replies of a floor. */
public class BBSDetailMoreActivityTest extends PostTest {

	@Test
	public void listsEverySubReplyPagedAndAddsOne() {
		login();
		JSONArray subs = post("104").getJSONArray("Replies").getJSONObject(0).getJSONArray("SubReplies");
		// 23 clones of the first sub-reply, with SubIds 6000 to 6022, make the floor long enough
		// to need a second page. Cloning keeps each added entry a separate object.
		for (int i = 0; i < 23; i++) {
			JSONObject sub = (JSONObject) subs.getJSONObject(0).clone();
			sub.put("SubId", String.valueOf(6000 + i));
			sub.put("Content", "第" + i + "条");
			subs.add(sub);
		}
		BBSDetailActivity detail = open("104");
		row(detail, 0).findViewById(R.id.detail_see_more).performClick();
		BBSDetailMoreActivity more = next(detail, BBSDetailMoreActivity.class);
		ListView list = (ListView) more.findViewById(R.id.answer_listview);
		// These counts leave out header and footer rows: 21 on the first page, 26 after scrolling
		// to the end, and 27 once the reply is added without a reload.
		assertEquals(21, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		scrollToEnd(list);
		assertEquals(26, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The first data position holds the floor itself, and its reply button aims the reply at
		// the floor, so the stored entry gets IsReplyFloor "1".
		View head = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("第2楼", text(head, R.id.more_floor));
		head.findViewById(R.id.more_reply).performClick();
		click(more, R.id.select_emoji);
		assertEquals(View.VISIBLE, more.findViewById(R.id.emojiLayout).getVisibility());
		EditText edit = (EditText) more.findViewById(R.id.huanyou_answer_edit_text);
		// The cursor sits after the colon, so the delete item at MyApplication.NUM turns "好:" into
		// "好".
		edit.setText("好:");
		edit.setSelection(2);
		((GridView) ((ViewPager) more.findViewById(R.id.vp_contains)).getChildAt(0)).performItemClick(null, MyApplication.NUM, 0);
		assertEquals("好", edit.getText().toString());
		click(more, R.id.select_emoji);
		assertEquals(View.GONE, more.findViewById(R.id.emojiLayout).getVisibility());
		send(more, "好的");
		assertEquals("回复成功", toast());
		JSONObject added = last(subs);
		assertEquals("好的", added.getString("Content"));
		assertEquals("1", added.getString("IsReplyFloor"));
		assertEquals(27, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		String reply = ((TextView) item(list, list.getAdapter().getCount() - list.getFooterViewsCount() - 1)).getText().toString();
		assertTrue(reply, reply.endsWith("好的 刚刚"));
	}
}
