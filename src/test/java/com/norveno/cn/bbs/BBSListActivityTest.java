/*
 * Checks one board screen: its header (name, moderator, counts and join state), the pinned posts,
 * and paging of the all, new and essence lists. It also covers leaving and joining, with the
 * server's member list kept in step, and how a failed reload or a failed leave is shown. Row
 * counts are written as two rows before the posts, then the posts, then one row after.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BBSListActivityTest extends ForumTest {

	/**
	 * Returns the member count of the first forum in the server data, which these tests expect to
	 * be the opened board, as the 5 and 6 checks below show.
	 */
	private int members() {
		return server.db.getJSONArray("forums").getJSONObject(0).getJSONArray("Members").size();
	}

	@Test
	public void boardShowsItsHeaderPinnedPostsAndPagesByAllNewAndEssence() {
		BBSListActivity board = board("术后护理");
		ListView list = (ListView) board.findViewById(R.id.tag_listview);
		assertEquals("术后护理", text(list, R.id.tvTypeName));
		assertEquals("版主 : 王丽姐", text(list, R.id.tvTypeIntroduce));
		assertEquals("13", text(list, R.id.tvTopicMemberCount));
		assertEquals("6", text(list, R.id.item_head_att_count));
		assertEquals("取消关注", text(list, R.id.tag_add));
		String pinned = texts(list.findViewById(R.id.zhiding_layout));
		assertTrue(pinned, pinned.contains("分享一个术后引流管护理的小技巧") && pinned.contains("术后饮食清单整理"));
		// Ten posts on the first page, thirteen after loading the next one.
		assertEquals(2 + 10 + 1, rows(list));
		loadMore(list);
		assertEquals(2 + 13 + 1, rows(list));

		((RadioButton) board.findViewById(R.id.jinghua_list)).setChecked(true);
		idle();
		assertEquals(2 + 3 + 1, rows(list));
		((RadioButton) board.findViewById(R.id.new_list)).setChecked(true);
		idle();
		assertTrue(row(list, 2).contains("胆囊切除术后第三天"));
		clickRow(list, 2);
		Intent detail = shadowOf(board).getNextStartedActivity();
		assertEquals(BBSDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", ((BBSQuestionDetail) detail.getSerializableExtra("mQuestionDetail")).getQuestionId());
	}

	@Test
	public void leavingAndJoiningChangeTheMembersAndANonMemberIsAskedToJoinBeforePosting() {
		BBSListActivity board = board("术后护理");
		ListView list = (ListView) board.findViewById(R.id.tag_listview);

		// The user starts as a member, so this tap leaves the board: the header and the server
		// count both drop from 6 to 5.
		click(board, R.id.attention_lay);
		assertEquals("成功退出版块", toast());
		assertEquals("5", text(list, R.id.item_head_att_count));
		assertEquals("加关注", text(list, R.id.tag_add));
		assertEquals(5, members());

		// As a non-member, the new-post button first asks to join. Confirming joins the board and
		// brings the count back to 6, after which the same button opens the new-post screen.
		click(board, R.id.add_new_question);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("只有加入版块才能发布新帖哦", text(ask.getWindow().getDecorView(), R.id.result_textView));
		ask.findViewById(R.id.dlg_confirm).performClick();
		idle();
		assertEquals("成功加入版块", toast());
		assertEquals("6", text(list, R.id.item_head_att_count));
		assertEquals(6, members());

		click(board, R.id.add_new_question);
		assertEquals(BBSAskQuestion.class.getName(),
				shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedReloadEmptiesTheBoardAndOnlyTodaysPostsAreMarkedNew() {
		for (Object p : server.db.getJSONArray("posts")) {
			if ("101".equals(((JSONObject) p).getString("QuestionId"))) {
				((JSONObject) p).put("AddTime", String.valueOf(System.currentTimeMillis() / 1000));
			}
		}
		BBSListActivity board = board("术后护理");
		ListView list = (ListView) board.findViewById(R.id.tag_listview);
		ListAdapter rows = list.getAdapter();
		int today = -1;
		int old = -1;
		// Scans the ten first-page posts at rows 2 to 11 for the today row; old keeps the last
		// other row.
		for (int i = 2; i < 12; i++) {
			boolean is101 = row(list, i).contains("胆囊切除术后第三天");
			today = is101 ? i : today;
			old = is101 ? old : i;
		}
		// The today row is built first and then reused for the old row, so the new mark must be
		// hidden again on reuse.
		View recycled = rows.getView(today, null, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.post_new).getVisibility());
		assertEquals(View.GONE, rows.getView(old, recycled, list).findViewById(R.id.post_new).getVisibility());

		server.register("QueryBBSList", d -> "oops");
		((RadioButton) board.findViewById(R.id.jinghua_list)).setChecked(true);
		idle();
		assertEquals(board.getString(R.string.network_error), toast());
		// After the failed essence load, only the two leading rows and the footer remain, and the
		// pinned area is emptied.
		assertEquals(2 + 1, list.getCount());
		assertEquals(0, ((ViewGroup) list.findViewById(R.id.zhiding_layout)).getChildCount());

		server.register("DeleteForum", d -> "oops");
		click(board, R.id.attention_lay);
		assertEquals(board.getString(R.string.network_error), toast());
		// A failed leave keeps the button in its member state.
		assertEquals("取消关注", text(list, R.id.tag_add));
	}
}
