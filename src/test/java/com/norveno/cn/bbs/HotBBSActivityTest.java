/*
 * Opens the hot-post list and the latest-topic list from the forum home; HotBBSActivity shows both
 * under different titles. Each list pages in steps of ten through loadMore until the seed data
 * runs out. A second test makes the list query fail and expects the error view to show while the
 * loading view is hidden.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.norveno.cn.R;

import org.junit.Test;

public class HotBBSActivityTest extends ForumTest {

	@Test
	public void hotAndLatestPostsArePaged() {
		BBSMainActivity home = forumHome();
		click(home, R.id.more_hot);
		HotBBSActivity hot = next(home, HotBBSActivity.class);
		assertEquals("热帖推荐", text(hot.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		ListView list = (ListView) hot.findViewById(R.id.activity_listivew);
		// The counts include one header and one footer; the first page holds ten posts.
		assertEquals(1 + 10 + 1, rows(list));
		loadMore(list);
		// The second page adds the six remaining hot posts, 10 + 6 = 16.
		assertEquals(1 + 16 + 1, rows(list));

		click(home, R.id.more_latest);
		HotBBSActivity latest = next(home, HotBBSActivity.class);
		assertEquals("最新话题", text(latest.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		list = (ListView) latest.findViewById(R.id.activity_listivew);
		assertEquals(1 + 10 + 1, rows(list));
		loadMore(list);
		// Two further pages take the latest topics to 10 + 10 + 6 = 26.
		loadMore(list);
		assertEquals(1 + 26 + 1, rows(list));
	}

	@Test
	public void aListTheServerCannotAnswerShowsTheErrorView() {
		BBSMainActivity home = forumHome();
		server.register("QueryBBSList", d -> "oops");
		click(home, R.id.more_hot);
		HotBBSActivity hot = next(home, HotBBSActivity.class);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.network_error).getVisibility());
		assertEquals(View.GONE, hot.findViewById(R.id.loadingview).getVisibility());
	}
}
