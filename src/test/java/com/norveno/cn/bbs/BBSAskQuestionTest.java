package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.MyApplication;
import com.norveno.cn.PhonePictures;
import com.norveno.cn.R;
import com.norveno.cn.widget.tool.selectphoto.AlbumActivity;
import com.norveno.cn.widget.tool.selectphoto.BendiGalleryActivity;
import com.norveno.cn.widget.tool.selectphoto.Bimp;

import org.junit.Test;

/** Writing a new post in a board (issue 12). */
public class BBSAskQuestionTest extends ForumTest {
    private BBSListActivity board;

    /** The board 术后护理 of the forum tab, then its new-post screen. */
    private BBSAskQuestion write() {
        BBSMainActivity home = forumHome();
        clickText(home.findViewById(R.id.attention_lay), "术后护理");
        board = next(home, BBSListActivity.class);
        return ask();
    }

    private BBSAskQuestion ask() {
        click(board, R.id.add_new_question);
        return next(board, BBSAskQuestion.class);
    }

    /** Publishes and hands the result back to the board, which reloads; returns the stored post. */
    private JSONObject publish(BBSAskQuestion a, String content) {
        android.widget.EditText edit = (android.widget.EditText) a.findViewById(R.id.question_edittext);
        edit.getText().insert(0, content);
        click(a, R.id.comm_top_bar_right_btn);
        assertEquals("发表成功", toast());
        assertTrue(a.isFinishing());
        shadowOf(board).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), null);
        idle();
        JSONArray posts = server.db.getJSONArray("posts");
        return posts.getJSONObject(posts.size() - 1);
    }

    private static View cell(Activity screen, int gridId, int position) {
        AbsListView grid = (AbsListView) screen.findViewById(gridId);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static void tap(Activity screen, int gridId, int position, int viewId) {
        cell(screen, gridId, position).findViewById(viewId).performClick();
        idle();
    }

    /** Two pictures of the phone picked through the add cell and the album picker. */
    private static void pickTwo(BBSAskQuestion a) throws Exception {
        PhonePictures.install();
        PhonePictures.add("Camera", "IMG_001.jpg");
        PhonePictures.add("Camera", "IMG_002.jpg");
        tap(a, R.id.image_gridview, 0, R.id.imageview);
        AlbumActivity picker = next(a, AlbumActivity.class);
        tap(picker, R.id.myGrid, 1, R.id.toggle_button);
        tap(picker, R.id.myGrid, 2, R.id.toggle_button);
        click(picker, R.id.done_button);
        shadowOf(a).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        idle();
        assertEquals(3, ((GridView) a.findViewById(R.id.image_gridview)).getAdapter().getCount());
    }

    @Test
    public void writesAPostWithFacesAndTwoPhotosThatTheBoardThenLists() throws Exception {
        BBSAskQuestion a = write();
        assertEquals("发帖-术后护理", text(a.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
        click(a, R.id.comm_top_bar_right_btn);
        assertEquals("请输入内容...", toast());

        pickTwo(a);
        click(a, R.id.select_emoji);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emojiLayout).getVisibility());
        GridView faces = (GridView) ((ViewPager) a.findViewById(R.id.vp_contains)).getChildAt(0);
        faces.performItemClick(null, 0, 0);
        String face = MyApplication.getInstance().getFaceMap().keySet().iterator().next();
        JSONObject post = publish(a, "今天值班很顺利");
        assertEquals("今天值班很顺利" + face, post.getString("Content"));
        assertEquals("1", post.getString("ForumId"));
        JSONArray images = post.getJSONArray("Images");
        assertEquals(2, images.size());
        assertTrue(images.getJSONObject(0).getString("PhotoPath").startsWith(server.url() + "/upload/"));

        ListView list = (ListView) board.findViewById(R.id.tag_listview);
        assertTrue(row(list, 2).startsWith("秀英护士\n今天值班很顺利" + face));
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.post_pic).getVisibility());
    }
}
