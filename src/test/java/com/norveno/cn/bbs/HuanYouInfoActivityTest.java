/*
 * Covers a forum user's profile, reached by tapping the avatar on the first hot post of the forum
 * home. The tests check the counters and boards shown. Following and unfollowing must change both
 * the fans count and the server's "follows" table. The user's own profile must hide the follow
 * button. Topics, replies and boards must open lists with the right titles and sizes. A load-more
 * that fails offline must hide its spinner and succeed once the network is back.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;

import org.junit.Test;

public class HuanYouInfoActivityTest extends ForumTest {

	/** The profile of the author of the first hot post (康复中的老张, 20001), from the forum home. */
	private HuanYouInfoActivity authorProfile() {
		BBSMainActivity home = forumHome();
		ViewGroup hot = (ViewGroup) home.findViewById(R.id.hot_post_lay);
		// The first hot post's row is child 2 of the hot-post layout; its avatar opens the
		// author's profile.
		hot.getChildAt(2).findViewById(R.id.post_head).performClick();
		idle();
		return next(home, HuanYouInfoActivity.class);
	}

	/**
	 * Counts the server's follow records whose PersonId is 20001, so that a follow is checked as
	 * stored and not only as drawn.
	 */
	private int fansOf20001() {
		int n = 0;
		for (Object f : server.db.getJSONArray("follows")) {
			n += "20001".equals(((com.alibaba.fastjson.JSONObject) f).getString("PersonId")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void profileShowsTheUserAndFollowingChangesTheFans() {
		HuanYouInfoActivity profile = authorProfile();
		View v = profile.getWindow().getDecorView();
		assertEquals("康复中的老张", text(v, R.id.name));
		assertEquals("0", text(v, R.id.fans));
		assertEquals("1", text(v, R.id.attens));
		assertEquals("2", text(v, R.id.block_count));
		assertEquals("2", text(v, R.id.post_count));
		assertEquals("他关注的版块(2)", text(v, R.id.tv_attention_num));
		String boards = texts(profile.findViewById(R.id.block_lay));
		assertTrue(boards, boards.contains("术后护理") && boards.contains("康复训练"));
		assertTrue(texts(profile.findViewById(R.id.ll_reply_detail)).contains("胆囊切除术后第三天"));
		assertEquals("+关注", text(v, R.id.atten_btn));

		// The same button toggles. The first tap follows, raising fans to 1 and changing its
		// label, and the second tap unfollows and takes fans back to 0.
		click(profile, R.id.atten_btn);
		assertEquals("关注成功！", toast());
		assertEquals("1", text(v, R.id.fans));
		assertEquals("取消关注", text(v, R.id.atten_btn));
		assertEquals(1, fansOf20001());
		click(profile, R.id.atten_btn);
		assertEquals("取消关注成功！", toast());
		assertEquals("0", text(v, R.id.fans));
		assertEquals(0, fansOf20001());

		// Started directly with me() as the profile; when it is the logged-in user's own profile,
		// the follow button is GONE.
		HuanYouInfoActivity own = start(HuanYouInfoActivity.class, new Intent().putExtra("mHuanYouDetail", me()));
		assertEquals("秀英护士", text(own.getWindow().getDecorView(), R.id.name));
		assertEquals(View.GONE, own.findViewById(R.id.atten_btn).getVisibility());
	}

	@Test
	public void topicsRepliesAndBoardsOfAUserFromTheProfile() {
		HuanYouInfoActivity profile = authorProfile();
		click(profile, R.id.post_main_lay);
		BBSMorePostActivity topics = next(profile, BBSMorePostActivity.class);
		assertEquals("康复中的老张的话题", text(topics.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		ListView list = (ListView) topics.findViewById(R.id.list);
		// One header, the author's two topics and one footer.
		assertEquals(1 + 2 + 1, rows(list));

		click(profile, R.id.post_main_lay_reply);
		BBSMorePostActivity replies = next(profile, BBSMorePostActivity.class);
		assertEquals("康复中的老张的回复", text(replies.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		list = (ListView) replies.findViewById(R.id.list);
		assertEquals(1 + 8 + 1, rows(list));

		click(profile, R.id.block_main_lay);
		BBSMainAddForum boards = next(profile, BBSMainAddForum.class);
		assertEquals("Ta关注的板块", text(boards.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		list = (ListView) boards.findViewById(R.id.activity_listivew);
		// This board list has a header but no footer, so two boards give 1 + 2 rows.
		assertEquals(1 + 2, rows(list));
		assertTrue(row(list, 1).contains("术后护理") && row(list, 2).contains("康复训练"));
	}

	@Test
	public void loadingMoreTopicsOfflineEndsItsSpinnerAndCanBeTriedAgain() {
		JSONArray posts = server.db.getJSONArray("posts");
		// Ten copies of the first post, given QuestionIds 900 to 909 and owned by 20001, raise the
		// author's topics to 12, more than one page of 10.
		for (int i = 0; i < 10; i++) {
			JSONObject copy = JSONObject.parseObject(posts.getJSONObject(0).toJSONString());
			copy.put("QuestionId", "90" + i);
			copy.put("UserId", "20001");
			copy.put("UserType", "1");
			posts.add(copy);
		}
		HuanYouInfoActivity profile = authorProfile();
		click(profile, R.id.post_main_lay);
		BBSMorePostActivity topics = next(profile, BBSMorePostActivity.class);
		ListView list = (ListView) topics.findViewById(R.id.list);
		assertEquals(1 + 10 + 1, rows(list));
		network(false);
		loadMore(list);
		// The last row is the footer; after the offline failure its progress view must be GONE.
		assertEquals(View.GONE, item(list, rows(list) - 1).findViewById(R.id.pull_to_refresh_progress).getVisibility());
		network(true);
		loadMore(list);
		// Back online, the same footer loads the remaining two topics: 10 + 2 = 12.
		assertEquals(1 + 12 + 1, rows(list));
	}
}
