/*
 * Checks the forum home: joined and recommended boards, hot and latest posts, refresh by pull, the
 * logged-out prompt, the two-press back exit, and the menu with its unread marks and the screen
 * each item opens.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BBSMainActivityTest extends ForumTest {

	@Test
	public void homeShowsMyAndRecommendedBoardsHotAndLatestAndRefreshesOnPull() {
		BBSMainActivity home = forumHome();
		assertEquals("( 3 )", text(home.getWindow().getDecorView(), R.id.attention_count));
		String mine = texts(home.findViewById(R.id.attention_lay));
		assertTrue(mine, mine.contains("术后护理") && mine.contains("老人照护") && mine.contains("护士交流"));
		// Recommended boards exclude joined ones, so the joined board 术后护理 must be missing here.
		String recommended = texts(home.findViewById(R.id.no_attention_lay));
		assertTrue(recommended, recommended.contains("母婴护理") && recommended.contains("4人  关注"));
		assertFalse(recommended, recommended.contains("术后护理"));
		String hot = texts(home.findViewById(R.id.hot_post_lay));
		assertTrue(hot, hot.contains("胆囊切除术后第三天") && hot.contains("康复中的老张"));
		String latest = texts(home.findViewById(R.id.latest_post_lay));
		assertTrue(latest, latest.contains("胆囊切除术后第三天") && latest.contains("分享一个术后引流管"));

		// Adding user 10001 to the third forum's members on the server and then pulling to refresh
		// must move that board into the joined area, taking the count from 3 to 4.
		JSONObject forum3 = (JSONObject) server.db.getJSONArray("forums").get(2);
		JSONObject me = new JSONObject();
		me.put("UserId", "10001");
		me.put("UserType", "4");
		forum3.getJSONArray("Members").add(me);
		pull(home.findViewById(R.id.refresh_view));
		assertEquals("( 4 )", text(home.getWindow().getDecorView(), R.id.attention_count));
		assertTrue(texts(home.findViewById(R.id.attention_lay)).contains("母婴护理"));
	}

	@Test
	public void loggedOutTheMyBoardsAreaOpensTheLoginAndBackTwiceLeaves() {
		// Started directly, without logging in, the joined area shows the login prompt while
		// recommended boards still load.
		BBSMainActivity home = start(BBSMainActivity.class);
		assertEquals("立即登录", text(home.getWindow().getDecorView(), R.id.attention_no_data));
		assertTrue(texts(home.findViewById(R.id.no_attention_lay)).contains("术后护理"));
		click(home, R.id.attention_lay);
		assertEquals(MemberLoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The first back press only shows a warning and keeps the activity running; the second
		// press finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void menuShowsTheUnreadMarksAndOpensEachScreen() {
		BBSMainActivity home = forumHome();
		int[] items = {R.id.my_question, R.id.my_reply, R.id.my_shoucang, R.id.my_focus, R.id.add_tag};
		Class<?>[] screens = {BBSMainMyQuestion.class, BBSMainMyReply.class, BBSMainMyShoucang.class,
				BBSFansAndAttendListActivity.class, BBSMainAddForum.class};
		// The menu is reopened on every round because choosing an item closes it, as the last
		// check shows. Each time, the unread count and both unread dots must still be visible.
		for (int i = 0; i < items.length; i++) {
			click(home, R.id.btn_right);
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			View menu = pop.getContentView();
			assertEquals("1", text(menu, R.id.image_newnotice));
			assertEquals(View.VISIBLE, menu.findViewById(R.id.my_shoucang_unread).getVisibility());
			assertEquals(View.VISIBLE, menu.findViewById(R.id.my_focus_unread).getVisibility());
			menu.findViewById(items[i]).performClick();
			// Items and screens are matched by index across the two arrays.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertFalse(pop.isShowing());
		}
	}
}
