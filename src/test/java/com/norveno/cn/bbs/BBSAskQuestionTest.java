/*
 * Drives the new-post screen of a board against the server replacement. Each test checks what the
 * server stored (the last entry of "posts") and what the board lists after the finished screen's
 * result is handed back to it. Photos come from files made through PhonePictures and ticked in the
 * real album picker. The preview tests go through BendiGalleryActivity and the shared
 * Bimp.tempSelectBitmap.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.MyApplication;
import com.norveno.cn.PhonePictures;
import com.norveno.cn.R;
import com.norveno.cn.widget.tool.selectphoto.BendiGalleryActivity;
import com.norveno.cn.widget.tool.selectphoto.Bimp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Writing a new post in a board. */
public class BBSAskQuestionTest extends ForumTest {
	/**
	 * Kept so publish() can hand results back to the board and ask() can open a second post from
	 * the same board.
	 */
	private BBSListActivity board;

	/** The board 术后护理 of the forum tab, then its new-post screen. */
	private BBSAskQuestion write() {
		board = board("术后护理");
		return ask();
	}

	private BBSAskQuestion ask() {
		click(board, R.id.add_new_question);
		return next(board, BBSAskQuestion.class);
	}

	/** Publishes and hands the result back to the board, which reloads; returns the stored post. */
	private JSONObject publish(BBSAskQuestion a, String content) {
		android.widget.EditText edit = (android.widget.EditText) a.findViewById(R.id.question_edittext);
		// Inserting at 0 keeps a face added earlier behind the typed text, so Content becomes
		// "今天值班很顺利" followed by the face.
		edit.getText().insert(0, content);
		click(a, R.id.comm_top_bar_right_btn);
		assertEquals("发表成功", toast());
		back(board, a);
		// The post just stored is the last element of the server's "posts" array.
		return last(server.db.getJSONArray("posts"));
	}

	/** Two pictures of the phone picked through the add cell and the album picker. */
	private static void pickTwo(BBSAskQuestion a) throws Exception {
		// Both files land in the same Camera folder. The first is added one second earlier, so
		// MediaStore's newest-first order lists IMG_002 first.
		PhonePictures.install();
		PhonePictures.add("Camera", "IMG_001.jpg");
		PhonePictures.add("Camera", "IMG_002.jpg");
		pick(a, 0, 1, 2);
		// Three cells: the two picked photos and the add cell.
		assertEquals(3, ((GridView) a.findViewById(R.id.image_gridview)).getAdapter().getCount());
	}

	@Test
	public void writesAPostWithFacesAndTwoPhotosThatTheBoardThenLists() throws Exception {
		BBSAskQuestion a = write();
		assertEquals("发帖-术后护理", text(a.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		click(a, R.id.comm_top_bar_right_btn);
		// Empty content is refused with a toast before anything is sent.
		assertEquals("请输入内容...", toast());

		pickTwo(a);
		click(a, R.id.select_emoji);
		assertEquals(View.VISIBLE, a.findViewById(R.id.emojiLayout).getVisibility());
		GridView faces = (GridView) ((ViewPager) a.findViewById(R.id.vp_contains)).getChildAt(0);
		android.widget.EditText edit = (android.widget.EditText) a.findViewById(R.id.question_edittext);
		edit.setText("好:");
		edit.setSelection(2);
		// The face item at index MyApplication.NUM acts on the text before the cursor: from "好:"
		// with the cursor after the colon, it leaves "好".
		faces.performItemClick(null, MyApplication.NUM, 0);
		assertEquals("好", edit.getText().toString());
		edit.setText("");
		faces.performItemClick(null, 0, 0);
		// The expected face is the first key of the face map, which item 0 is taken to insert.
		String face = MyApplication.getInstance().getFaceMap().keySet().iterator().next();
		JSONObject post = publish(a, "今天值班很顺利");
		assertEquals("今天值班很顺利" + face, post.getString("Content"));
		assertEquals("1", post.getString("ForumId"));
		JSONArray images = post.getJSONArray("Images");
		assertEquals(2, images.size());
		// Each uploaded photo is stored with a URL under the server's /upload/ path.
		assertTrue(images.getJSONObject(0).getString("PhotoPath").startsWith(server.url() + "/upload/"));

		ListView list = (ListView) board.findViewById(R.id.tag_listview);
		// The new post is expected at position 2 of the board's list, together with its picture
		// view.
		assertTrue(row(list, 2).startsWith("秀英护士\n今天值班很顺利" + face));
		assertEquals(View.VISIBLE, item(list, 2).findViewById(R.id.post_pic).getVisibility());
	}

	@Test
	public void aRefusedOrBrokenAnswerEndsTheSpinnerWithAMessageAndKeepsThePost() throws Exception {
		BBSAskQuestion a = write();
		type(a, R.id.question_edittext, "今天值班很顺利");
		// AddBBS now answers with the error string, which the screen shows as the network-error
		// toast.
		server.register("AddBBS", d -> "doPostError");
		click(a, R.id.comm_top_bar_right_btn);
		assertEquals(a.getString(R.string.network_error), toast());
		pickTwo(a);
		// An upload answer with Code "1" shows its Msg and must close the progress dialog.
		server.register("UploadFile", d -> JSONObject.parseObject("{\"Code\":\"1\",\"Msg\":\"文件过大\"}"));
		click(a, R.id.comm_top_bar_right_btn);
		assertEquals("文件过大", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.register("UploadFile", d -> "doPostError");
		click(a, R.id.comm_top_bar_right_btn);
		assertEquals(a.getString(R.string.network_error), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After each failure the typed text is still there and the screen stays open, so the post
		// can be sent again.
		assertEquals("今天值班很顺利", text(a.getWindow().getDecorView(), R.id.question_edittext));
		assertFalse(a.isFinishing());
	}

	/** Opens the place list from the place row, returns the rows' texts. */
	private BBSCurrentPositionListActivity places(BBSAskQuestion a) {
		click(a, R.id.layout_location);
		return next(a, BBSCurrentPositionListActivity.class);
	}

	private void choose(BBSAskQuestion a, BBSCurrentPositionListActivity p, int position) {
		clickRow((ListView) p.findViewById(R.id.addr_lsv), position);
		back(a, p);
	}

	@Test
	public void locatesItselfListsAndSearchesPlacesAndSendsThePickedOne() {
		BBSAskQuestion a = write();
		// The screen fills in the located place before any choice is made.
		assertEquals("深圳市民中心", text(a.getWindow().getDecorView(), R.id.text_location));
		BBSCurrentPositionListActivity p = places(a);
		ListView list = (ListView) p.findViewById(R.id.addr_lsv);
		// Row 0 is the option to hide the location; the second half of this test shows that
		// choosing it sends empty LocationName and LocationCity.
		assertEquals("不显示位置\n", row(list, 0));
		assertEquals("深圳市民中心\n福田区福中三路1号\n", row(list, 1));
		click(p, R.id.serarch);
		type(p, R.id.search_et, "医院");
		idle();
		// Three rows after the search: the hide-location row and two hospitals.
		assertEquals(3, rows(list));
		assertEquals("北京大学深圳医院\n", row(list, 1));
		assertEquals("深圳市人民医院\n", row(list, 2));
		choose(a, p, 2);
		assertEquals("深圳市人民医院", text(a.getWindow().getDecorView(), R.id.text_location));
		JSONObject post = publish(a, "在医院门口");
		assertEquals("深圳市人民医院", post.getString("LocationName"));
		assertEquals("深圳市", post.getString("LocationCity"));
		// The board shows the location as city, a dash, then the place.
		assertTrue(row((ListView) board.findViewById(R.id.tag_listview), 2).contains("深圳市-深圳市人民医院"));

		a = ask();
		choose(a, places(a), 0);
		assertEquals("不显示位置", text(a.getWindow().getDecorView(), R.id.text_location));
		post = publish(a, "不说在哪");
		assertEquals("", post.getString("LocationName"));
		assertEquals("", post.getString("LocationCity"));
		// Without a location the row holds only author, text, time and three zero counters.
		assertEquals("秀英护士\n不说在哪\n刚刚\n0\n0\n0\n", row((ListView) board.findViewById(R.id.tag_listview), 2));
	}

	@Test
	public void previewsAPickedPhotoFullScreenAndDeletesOne() throws Exception {
		BBSAskQuestion a = write();
		pickTwo(a);
		// Tapping photo cell 1 opens the preview on its second page: title "2/2", pager index 1.
		tap(a, R.id.image_gridview, 1, R.id.imageview);
		BendiGalleryActivity preview = next(a, BendiGalleryActivity.class);
		assertEquals("2/2", text(preview.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		assertEquals(1, ((ViewPager) preview.findViewById(R.id.gallery01)).getCurrentItem());
		// Remembered so the test can check that deleting the first photo moves this one to index
		// 0.
		String second = Bimp.tempSelectBitmap.get(1).imagePath;
		click(preview, R.id.comm_top_bar_left_btn);
		assertTrue(preview.isFinishing());

		// Deleting photo cell 0 drops the grid from three cells to two.
		tap(a, R.id.image_gridview, 0, R.id.delete_view);
		assertEquals(2, ((GridView) a.findViewById(R.id.image_gridview)).getAdapter().getCount());
		tap(a, R.id.image_gridview, 0, R.id.imageview);
		preview = next(a, BendiGalleryActivity.class);
		assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		// The new preview holds only the remaining photo, the one that was second before.
		assertEquals(second, Bimp.tempSelectBitmap.get(0).imagePath);
		click(preview, R.id.comm_top_bar_left_btn);
		// Only the photo left in the grid is uploaded with the post.
		assertEquals(1, publish(a, "一张就够").getJSONArray("Images").size());
	}
}
