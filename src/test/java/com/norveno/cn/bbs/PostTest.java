package com.norveno.cn.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.util.JsonUtil;

/** Base of the post screens' tests: the seed posts, the detail screen as its callers open it. */
public abstract class PostTest extends ScreenTest {

	/**
	 * Looks up a seed post by QuestionId. An unknown id fails the test with that id.
	 */
	protected JSONObject post(String id) {
		JSONArray posts = server.db.getJSONArray("posts");
		for (int i = 0; i < posts.size(); i++) {
			if (id.equals(posts.getJSONObject(i).getString("QuestionId"))) {
				return posts.getJSONObject(i);
			}
		}
		throw new AssertionError(id);
	}

	/** The screen as BBSListActivity opens it: the list row of the post, isFromTuiSong "false". */
	protected BBSDetailActivity open(String id) {
		Bundle bundle = new Bundle();
		// Converted with JsonUtil into the bean a list row passes, so the screen gets the same
		// fields.
		bundle.putSerializable("mQuestionDetail", JsonUtil.Json2T(post(id).toJSONString(), BBSQuestionDetail.class));
		bundle.putString("isFromTuiSong", "false");
		return start(BBSDetailActivity.class, new Intent().putExtras(bundle));
	}

	protected static View header(Activity a) {
		// Position 1 of the answer list is the post header; each call builds a fresh view.
		return ((ListView) a.findViewById(R.id.answer_listview)).getAdapter().getView(1, null, null);
	}

	protected static void send(Activity a, String text) {
		type(a, R.id.huanyou_answer_edit_text, text);
		click(a, R.id.huanyou_answer_send_btn);
	}

	protected static View row(Activity a, int floor) {
		// Floors come after the first two rows, so floor 1 is position 3.
		return item((ListView) a.findViewById(R.id.answer_listview), floor + 2);
	}
}
