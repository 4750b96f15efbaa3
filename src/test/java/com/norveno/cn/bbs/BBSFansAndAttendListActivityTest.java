/*
 * One people-list screen serves three modes, chosen by the isQueryFans extra: follows (opened from
 * the home menu), fans of a user with "1", and praisers of a post with "2" plus a QuestionId. The
 * tests check the rows and where a row leads, either to a followed person's posts or to a
 * praiser's profile. They also check the unread-follow counter and the empty text shown for an
 * empty or unreadable list.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.bbs.bean.BBSAttentionDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;

import org.junit.Test;

public class BBSFansAndAttendListActivityTest extends ForumTest {

	@Test
	public void followsFansAndPraisersListPeopleWhoseRowsOpenPostsOrProfiles() {
		BBSMainActivity home = forumHome();
		assertEquals(1, MyApplication.getUnreadAttendNum());
		BBSFansAndAttendListActivity follows = fromMenu(home, R.id.my_focus, BBSFansAndAttendListActivity.class);
		assertEquals("Ta的关注", text(follows.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		ListView list = (ListView) follows.findViewById(R.id.member_listview);
		// Row counts are written as one row before, then the people, then one row after.
		assertEquals(1 + 2 + 1, rows(list));
		assertTrue(row(list, 1).contains("阳光老周"));
		assertTrue(row(list, 2).contains("王丽姐"));
		clickRow(list, 1);
		Intent posts = shadowOf(follows).getNextStartedActivity();
		assertEquals(BBSMainMyQuestion.class.getName(), posts.getComponent().getClassName());
		assertEquals("20003", ((BBSAttentionDetail) posts.getSerializableExtra("mHuanYouDetail")).getUserId());
		BBSMainMyQuestion hisPosts = start(BBSMainMyQuestion.class, posts);
		assertEquals("阳光老周的帖子", text(hisPosts.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		// Resuming home after visiting the followed person's posts must drop the unread follow
		// count from 1 to 0.
		home.onResume();
		idle();
		assertEquals(0, MyApplication.getUnreadAttendNum());

		BBSFansAndAttendListActivity fans = start(BBSFansAndAttendListActivity.class,
				new Intent().putExtra("HuanYouDetail", me()).putExtra("isQueryFans", "1"));
		assertEquals("Ta的粉丝", text(fans.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		assertEquals(1 + 3 + 1, rows((ListView) fans.findViewById(R.id.member_listview)));

		BBSFansAndAttendListActivity praisers = start(BBSFansAndAttendListActivity.class,
				new Intent().putExtra("QuestionId", "101").putExtra("isQueryFans", "2"));
		list = (ListView) praisers.findViewById(R.id.member_listview);
		assertEquals(1 + 1 + 1, rows(list));
		assertTrue(row(list, 1).contains("王丽姐"));
		clickRow(list, 1);
		Intent profile = shadowOf(praisers).getNextStartedActivity();
		assertEquals(HuanYouInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10002", ((HuanYouDetail) profile.getSerializableExtra("mHuanYouDetail")).getUserId());

		server.db.put("follows", new JSONArray());
		fans = start(BBSFansAndAttendListActivity.class,
				new Intent().putExtra("HuanYouDetail", me()).putExtra("isQueryFans", "1"));
		TextView none = (TextView) fans.findViewById(R.id.text_none_fans_or_attend);
		assertEquals("Ta还没有粉丝！", none.getText().toString());
		// isShown alone would pass for a view of zero height, so the height is checked as well.
		assertTrue(none.isShown() && none.getHeight() > 0);
	}

	@Test
	public void aFanWithoutPostsShowsNoOtherPostAndAnUnreadableListShowsTheEmptyText() {
		// Adds a fan of user 10001 who has no posts, so the fan's row must show no post text.
		JSONObject follow = JSONObject.parseObject("{'UserId':'20004','UserType':'1','PersonId':'10001',"
				+ "'PersonType':'4','AddTime':'1715900000','HasNew':'0'}");
		server.db.getJSONArray("follows").add(follow);
		Intent intent = new Intent().putExtra("HuanYouDetail", me()).putExtra("isQueryFans", "1");
		BBSFansAndAttendListActivity fans = start(BBSFansAndAttendListActivity.class, intent);
		ListView list = (ListView) fans.findViewById(R.id.member_listview);
		ListAdapter rows = list.getAdapter();
		int none = -1;
		// Rows 1 to 4 hold the four fans, and the loop keeps the index of the added one.
		for (int i = 1; i <= 4; i++) {
			none = row(list, i).contains("健康守护者") ? i : none;
		}
		// Another row is built first and passed in as the recycled view. The added fan's row must
		// then clear the post text left by that row instead of keeping it.
		View recycled = rows.getView(none == 1 ? 2 : 1, null, list);
		assertEquals("", text(rows.getView(none, recycled, list), R.id.guanzhu_content));

		// A reply that is not JSON makes the load fail, and the empty text must show.
		server.register("QueryBBSFansList", d -> "oops");
		fans = start(BBSFansAndAttendListActivity.class, intent);
		assertTrue(fans.findViewById(R.id.text_none_fans_or_attend).isShown());
	}
}
