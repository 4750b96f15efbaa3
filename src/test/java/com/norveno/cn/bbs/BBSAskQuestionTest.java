package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;
import com.norveno.cn.bean.ForumDetail;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.widget.tool.selectphoto.AlbumActivity;
import com.norveno.cn.widget.tool.selectphoto.Bimp;
import com.norveno.cn.widget.tool.selectphoto.ImageItem;

import org.junit.Test;

import java.io.File;

/** A new post with photos and faces (issue 12, job 1). */
public class BBSAskQuestionTest extends PostTest {

    /** The screen as BBSListActivity opens it for a member of the board. */
    BBSAskQuestion write(String forumId) {
        JSONArray forums = server.db.getJSONArray("forums");
        JSONObject forum = null;
        for (int i = 0; i < forums.size(); i++) {
            if (forumId.equals(forums.getJSONObject(i).getString("ForumId"))) {
                forum = forums.getJSONObject(i);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("mForumDetail", JsonUtil.Json2T(forum.toJSONString(), ForumDetail.class));
        return start(BBSAskQuestion.class, new Intent().putExtras(bundle));
    }

    static File picture(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    @Test
    public void writesAPostWithFacesAndTwoPhotos() throws Exception {
        login();
        BBSAskQuestion a = write("1");
        assertEquals("发帖-术后护理", text(a.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
        click(a, R.id.comm_top_bar_right_btn);
        assertEquals("请输入内容...", toast());

        GridView grid = (GridView) a.findViewById(R.id.image_gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            ImageItem item = new ImageItem();
            item.setImagePath(picture(a, name).getPath());
            Bimp.tempSelectBitmap.add(item);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(3, grid.getAdapter().getCount());

        type(a, R.id.question_edittext, "今天值班很顺利:smile:");
        click(a, R.id.comm_top_bar_right_btn);
        assertEquals("发表成功", toast());
        assertTrue(a.isFinishing());
        JSONArray posts = server.db.getJSONArray("posts");
        JSONObject post = posts.getJSONObject(posts.size() - 1);
        assertEquals("今天值班很顺利:smile:", post.getString("Content"));
        assertEquals("1", post.getString("ForumId"));
        assertEquals(2, post.getJSONArray("Images").size());
    }
}
