/*
 * Opens the logged-in user's posts, replies and favourites from the forum home's menu. For each it
 * checks the list size and that tapping a row starts BBSDetailActivity with that row's post. It
 * also checks that the application-wide unread count drops from 1 to 0 when the unread post is
 * opened, and stays at 0 when that post is opened a second time.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;

import org.junit.Test;

public class BBSMainMyQuestionTest extends ForumTest {

	/**
	 * Takes the intent the screen started last and asserts that it targets the detail screen.
	 * Returns the QuestionId of the post passed as the serialized "mQuestionDetail" extra.
	 */
	private static String openedPost(Activity from) {
		Intent detail = shadowOf(from).getNextStartedActivity();
		assertEquals(BBSDetailActivity.class.getName(), detail.getComponent().getClassName());
		return ((BBSQuestionDetail) detail.getSerializableExtra("mQuestionDetail")).getQuestionId();
	}

	@Test
	public void myPostsRepliesAndFavouritesOpenTheirPostsAndAnUnreadPostTurnsRead() {
		BBSMainActivity home = forumHome();
		assertEquals(1, MyApplication.getUnReadImNum());
		BBSMainMyQuestion mine = fromMenu(home, R.id.my_question, BBSMainMyQuestion.class);
		assertEquals("我的帖子", text(mine.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		ListView list = (ListView) mine.findViewById(R.id.activity_listivew);
		// One header, five posts and one footer row.
		assertEquals(1 + 5 + 1, rows(list));
		// The unread post's position is not fixed, so the loop finds the row whose text holds its
		// title; if no row matches, unread stays -1.
		int unread = -1;
		for (int i = 1; i <= 5; i++) {
			unread = row(list, i).contains("膝关节置换术后") ? i : unread;
		}
		clickRow(list, unread);
		assertEquals("104", openedPost(mine));
		assertEquals(0, MyApplication.getUnReadImNum());
		// Opening the same post again must not change the count, which is already 0.
		clickRow(list, unread);
		assertEquals("104", openedPost(mine));
		assertEquals(0, MyApplication.getUnReadImNum());

		BBSMainMyReply replies = fromMenu(home, R.id.my_reply, BBSMainMyReply.class);
		list = (ListView) replies.findViewById(R.id.activity_listivew);
		assertEquals(1 + 5 + 1, rows(list));
		clickRow(list, 1);
		assertEquals("101", openedPost(replies));

		BBSMainMyShoucang favourites = fromMenu(home, R.id.my_shoucang, BBSMainMyShoucang.class);
		list = (ListView) favourites.findViewById(R.id.activity_listivew);
		assertEquals(1 + 3 + 1, rows(list));
		clickRow(list, 1);
		// The order of favourites is not pinned, so any of the three seed favourites is accepted
		// for the first row.
		assertTrue(openedPost(favourites).matches("101|102|115"));
	}
}
