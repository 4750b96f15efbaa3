/*
 * Drives the board-joining screen, opened from the forum home, through Robolectric against the
 * test server. One test joins an unfollowed board and leaves a followed one. It then checks that
 * back sets RESULT_OK and that the home screen moves each board into the matching section. The
 * other test makes the join call return a body that is not a valid reply, and expects the
 * network-error toast with the row unchanged.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.norveno.cn.R;

import org.junit.Test;

public class BBSMainAddForumTest extends ForumTest {

	@Test
	public void joiningAndLeavingBoardsShowsOnTheHomeScreen() {
		BBSMainActivity home = forumHome();
		click(home, R.id.add_block_btn);
		BBSMainAddForum all = next(home, BBSMainAddForum.class);
		ListView list = (ListView) all.findViewById(R.id.activity_listivew);
		// The list has one header row plus six boards, so board rows start at position 1.
		assertEquals(1 + 6, rows(list));
		assertTrue(row(list, 1).contains("术后护理") && row(list, 1).contains("取消关注"));
		assertTrue(row(list, 3).contains("母婴护理") && row(list, 3).contains("加关注"));

		// The same block_add button toggles: on unfollowed row 3 it joins, and on followed row 1
		// below it leaves.
		item(list, 3).findViewById(R.id.block_add).performClick();
		idle();
		assertEquals("成功加入版块", toast());
		assertTrue(row(list, 3).contains("取消关注"));
		item(list, 1).findViewById(R.id.block_add).performClick();
		idle();
		assertEquals("成功退出版块", toast());

		// Back goes to the screen's own onKeyDown so that its handler sets the result code checked
		// next.
		all.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
		back(home, all);
		String mine = texts(home.findViewById(R.id.attention_lay));
		assertTrue(mine, mine.contains("母婴护理"));
		assertFalse(mine, mine.contains("术后护理"));
		assertTrue(texts(home.findViewById(R.id.no_attention_lay)).contains("术后护理"));
	}

	@Test
	public void aJoinTheServerCannotAnswerLeavesTheBoardAsItWas() {
		BBSMainActivity home = forumHome();
		click(home, R.id.add_block_btn);
		BBSMainAddForum all = next(home, BBSMainAddForum.class);
		ListView list = (ListView) all.findViewById(R.id.activity_listivew);
		// This replaces the server's handler for "AddForum" only for this test; "oops" cannot be
		// parsed as a reply, so the client takes its failure path.
		server.register("AddForum", d -> "oops");
		item(list, 3).findViewById(R.id.block_add).performClick();
		idle();
		assertEquals("数据获取异常，请检查网络是否连接正常", toast());
		assertTrue(row(list, 3).contains("加关注"));
	}
}
