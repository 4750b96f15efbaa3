/*
 * Checks a board's ranking screen: the current user's card in the header and the ranked users
 * loaded ten a page.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;

import org.junit.Test;

public class BBSListMinRenTangTest extends ForumTest {

	@Test
	public void rankingShowsTheNurseOnTopAndTheRankedUsersPaged() {
		JSONArray users = server.db.getJSONArray("forumUsers");
		for (int i = 0; i < 10; i++) { // 24 ranked users: three pages
			// Each added user clones the last one, with a new UserId from 30000 and a Score from 0
			// to 9.
			JSONObject user = (JSONObject) users.getJSONObject(users.size() - 1).clone();
			user.put("UserId", String.valueOf(30000 + i));
			user.put("Score", String.valueOf(i));
			users.add(user);
		}
		BBSListActivity board = board("老人照护");
		click(board, R.id.linearMarkSub);
		BBSListMinRenTang rank = next(board, BBSListMinRenTang.class);
		ListView list = (ListView) rank.findViewById(R.id.mingrentang_listview);
		assertEquals("李秀英", text(list, R.id.rank_tv_username));
		assertEquals("4", text(list, R.id.rank_tv_allpaiming));
		assertEquals("总积分+860", text(list, R.id.month_core));
		assertEquals("高级护友", text(list, R.id.user_level));
		assertEquals("5", text(list, R.id.rank_tv_fatie));
		// Two rows come before the users and one after them. The pages hold 10 users, then 20,
		// then all 24.
		assertEquals(2 + 10 + 1, rows(list));
		String first = row(list, 2);
		// The first ranked row must be the user with 2600 points.
		assertTrue(first, first.contains("糖友老李") && first.contains("2600"));
		loadMore(list);
		assertEquals(2 + 20 + 1, rows(list));
		loadMore(list);
		assertEquals(2 + 24 + 1, rows(list));
	}
}
