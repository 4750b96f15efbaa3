/*
 * Drives the post detail screen against the test server. Each test opens a post by its id, acts
 * through taps, dialogs and popup menus, and then checks both what the screen shows and the post
 * record the server holds afterwards. Every test except the logged-out reply test calls login()
 * before open().
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;
import com.baidu.mapapi.map.MapView;
import com.tencent.connect.share.QQShare;
import com.umeng.api.sns.UMSnsService;

import org.junit.Test;

import java.io.File;

/** One post and its floors. */
public class BBSDetailActivityTest extends PostTest {

	@Test
	public void readsThePostItsFloorsAndTheNextPage() {
		login();
		BBSDetailActivity a = open("101");
		assertEquals("版块-术后护理", text(a.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		View head = header(a);
		assertEquals("深圳市-深圳市人民医院", text(head, R.id.post_addr_detail));
		assertTrue(text(head, R.id.detail_content).length() > 0);
		assertEquals("12", text(a.getWindow().getDecorView(), R.id.post_reply));
		int[] title = new int[2];
		a.findViewById(R.id.comm_top_bar_mid_text).getLocationInWindow(title);
		// Only an ACTION_DOWN is dispatched, one pixel inside the title's window position so that
		// it lands on the title and not on its edge. The next line expects the stored read count
		// to be 102 afterwards.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, title[0] + 1, title[1] + 1, 0));
		assertEquals("102", post("101").getString("ReadNum"));
		ListView list = (ListView) a.findViewById(R.id.answer_listview);
		// Counting rows before and after loadMore leaves header and footer rows out of the
		// difference. The next page must add exactly two floors.
		int rows = list.getAdapter().getCount();
		loadMore(list);
		assertEquals(rows + 2, list.getAdapter().getCount());
	}

	@Test
	public void praisesAndFavouritesBackAndForthAndOpensThePraisers() {
		login();
		BBSDetailActivity a = open("102");
		View root = a.getWindow().getDecorView();
		// Both controls toggle. Post 102 starts with one praise and already favourited. The first
		// praise tap adds one (1 to 2, with two entries in Praises), and the first favourite tap
		// removes one (count 0).
		click(a, R.id.post_praise_lay);
		assertEquals("点赞成功", toast());
		assertEquals("2", text(root, R.id.post_praise));
		assertTrue(a.findViewById(R.id.post_praise_img).isSelected());
		assertEquals(2, post("102").getJSONArray("Praises").size());
		click(a, R.id.post_praise_lay);
		assertEquals("取消点赞成功", toast());
		assertEquals("1", text(root, R.id.post_praise));
		assertFalse(a.findViewById(R.id.post_praise_img).isSelected());
		click(a, R.id.post_collect_lay);
		assertEquals("取消收藏成功", toast());
		assertEquals("0", text(root, R.id.post_collect));
		click(a, R.id.post_collect_lay);
		assertEquals("收藏成功", toast());
		assertTrue(a.findViewById(R.id.post_collect_img).isSelected());
		assertEquals(1, post("102").getJSONArray("Favourites").size());
		// The header's praise row opens the people list in praisers mode, isQueryFans "2", for
		// this QuestionId.
		header(a).findViewById(R.id.praiseLay).performClick();
		Intent praisers = shadowOf(a).getNextStartedActivity();
		assertEquals(BBSFansAndAttendListActivity.class.getName(), praisers.getComponent().getClassName());
		assertEquals("2", praisers.getStringExtra("isQueryFans"));
		assertEquals("102", praisers.getStringExtra("QuestionId"));
	}

	@Test
	public void repliesToThePostWithAFaceAndAPhotoThenToAFloorAndASubReply() throws Exception {
		login();
		BBSDetailActivity a = open("104");
		click(a, R.id.post_reply_lay);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_send_answer_layout).getVisibility());
		EditText edit = (EditText) a.findViewById(R.id.huanyou_answer_edit_text);
		assertEquals("回复  楼主 :", edit.getHint().toString());
		edit.setText("多喝水");
		click(a, R.id.select_emoji);
		assertEquals(View.VISIBLE, a.findViewById(R.id.emojiLayout).getVisibility());
		GridView faces = (GridView) ((ViewPager) a.findViewById(R.id.vp_contains)).getChildAt(0);
		// A trailing colon is added and the cursor is put at the end, so the face item at position
		// MyApplication.NUM deletes it: "多喝水:" goes back to "多喝水".
		edit.append(":");
		edit.setSelection(edit.length());
		faces.performItemClick(null, MyApplication.NUM, 0);
		assertEquals("多喝水", edit.getText().toString());
		// Position 0 inserts its face code at the cursor instead of deleting.
		faces.performItemClick(null, 0, 0);
		assertEquals("多喝水:smile:", edit.getText().toString());
		click(a, R.id.select_emoji);
		assertEquals(View.GONE, a.findViewById(R.id.emojiLayout).getVisibility());

		click(a, R.id.select_photo);
		tap(dialog(), R.id.select_from_local);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 40 by 30 JPEG is written to the cache directory and returned as the pick result,
		// so the screen has an actual file to read.
		File photo = new File(a.getCacheDir(), "reply.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
				java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ImageView button = (ImageView) a.findViewById(R.id.select_photo);
		// This loop waits for the picked image by polling. It runs up to 100 rounds of 50 ms
		// (about five seconds), running queued main-thread work each round, until the photo
		// button's scale type becomes CENTER.
		for (int i = 0; i < 100 && button.getScaleType() != ImageView.ScaleType.CENTER; i++) {
			Thread.sleep(50);
			idle();
		}
		click(a, R.id.huanyou_answer_send_btn);
		assertEquals("回复成功", toast());
		// floors is read once here and reused below, so the later sub-reply checks rely on the
		// server adding to this same array.
		JSONArray floors = post("104").getJSONArray("Replies");
		JSONObject floor = last(floors);
		assertEquals("多喝水:smile:", floor.getString("Content"));
		assertEquals(1, floor.getJSONArray("Images").size());
		// The stored image path must begin with the test server's URL, not with the local file
		// path.
		assertTrue(floor.getJSONArray("Images").getJSONObject(0).getString("PhotoPath").startsWith(server.url()));

		// Replying to a floor hides the photo button, and the stored sub-reply carries
		// IsReplyFloor "1".
		row(a, 0).findViewById(R.id.reply_textview).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.select_photo).getVisibility());
		send(a, "同意");
		JSONObject sub = last(floors.getJSONObject(0).getJSONArray("SubReplies"));
		assertEquals("同意", sub.getString("Content"));
		assertEquals("1", sub.getString("IsReplyFloor"));

		((ViewGroup) row(a, 0).findViewById(R.id.detail_comment_lay)).getChildAt(0).performClick();
		send(a, "谢谢");
		sub = last(floors.getJSONObject(0).getJSONArray("SubReplies"));
		assertEquals("0", sub.getString("IsReplyFloor"));
		assertEquals(floors.getJSONObject(0).getJSONArray("SubReplies").getJSONObject(0).getString("SubId"),
				sub.getString("ParentId"));
	}

	@Test
	public void replyingLoggedOutLeadsToTheLoginScreen() {
		BBSDetailActivity a = open("101");
		click(a, R.id.post_reply_lay);
		assertEquals("未登录", toast());
		assertEquals(MemberLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharesThePostThroughTheDialog() {
		login();
		BBSDetailActivity a = open("101");
		click(a, R.id.comm_top_bar_right_btn);
		tap(dialog(), R.id.sina_share);
		assertEquals("分享完成", toast());
		// Both share targets must carry the same post link, built from id 101 and type=1. The Sina
		// text only has to end with it.
		assertTrue(UMSnsService.lastSinaContent.endsWith("http://bbs.example/Users/bbs.aspx?id=101&type=1"));
		click(a, R.id.comm_top_bar_right_btn);
		tap(dialog(), R.id.qq_share);
		assertEquals("http://bbs.example/Users/bbs.aspx?id=101&type=1", QQShare.lastShared.getString("targetUrl"));
	}

	@Test
	public void theModeratorPinsMarksEssenceHidesAndUndoes() {
		login();
		BBSDetailActivity a = open("114");
		// Each row holds the menu item id name, the post field, the expected stored value and the
		// expected toast. The rows come in pairs, so every flag is set and then restored, and the
		// last pair leaves post 114 visible.
		String[][] steps = {{"edit_top", "IsTop", "1", "帖子置顶操作成功"}, {"edit_top", "IsTop", "0", "取消置顶操作成功"},
				{"edit_jinghua", "IsGood", "1", "帖子加精操作成功"}, {"edit_jinghua", "IsGood", "0", "取消精华操作成功"},
				{"edit_show", "IsVisable", "0", "隐藏帖子操作成功"}, {"edit_show", "IsVisable", "1", "显示帖子操作成功"}};
		for (String[] step : steps) {
			click(a, R.id.comm_top_bar_right_btn);
			// The menu is the application's latest popup window. Its item is looked up through
			// getIdentifier from the name in the row.
			PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
			int id = a.getResources().getIdentifier(step[0], "id", a.getPackageName());
			pop.getContentView().findViewById(id).performClick();
			idle();
			assertEquals(step[3], toast());
			assertEquals(step[2], post("114").getString(step[1]));
		}
	}

	@Test
	public void thePlaceLineOpensTheMapOrSaysTheInfoIsIncomplete() {
		login();
		BBSDetailActivity a = open("101");
		header(a).findViewById(R.id.post_addr_detail).performClick();
		// The map must be centred on latitude 22.5557, within 1e-4, once queued work has run.
		LocationActivity map = next(a, LocationActivity.class);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		idle();
		assertEquals(22.5557, view.getMap().getMapStatus().target.latitude, 1e-4);
		// Emptying the city of post 105 before opening it makes the same tap show the
		// incomplete-info toast instead of starting the map.
		post("105").put("LocationCity", "");
		a = open("105");
		header(a).findViewById(R.id.post_addr_detail).performClick();
		assertEquals("信息不完整", toast());
	}
}
