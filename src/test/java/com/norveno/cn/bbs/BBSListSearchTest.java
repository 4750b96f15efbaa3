/*
 * Checks forum search. An empty term is refused, and a term opens either a result screen or its
 * no-data text. Each term is kept in a history list whose rows rerun the search, and a tap on the
 * history footer clears the history for later visits too.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norveno.cn.R;

import java.time.Duration;

import org.junit.Test;

public class BBSListSearchTest extends ForumTest {

	/**
	 * Types the term, taps search, and returns the result screen that the tap started.
	 */
	private BBSListSearchResult search(BBSListSearch screen, String term) {
		type(screen, R.id.desease_search, term);
		click(screen, R.id.desease_search_btn);
		return next(screen, BBSListSearchResult.class);
	}

	@Test
	public void searchListsMatchesKeepsHistoryAndClearsIt() {
		BBSMainActivity home = forumHome();
		click(home, R.id.search_lay);
		BBSListSearch screen = next(home, BBSListSearch.class);
		click(screen, R.id.desease_search_btn);
		assertEquals("搜索内容不能为空", toast());

		BBSListSearchResult result = search(screen, "术后");
		assertEquals("搜索结果-术后", text(result.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		ListView found = (ListView) result.findViewById(R.id.activity_listivew);
		assertEquals(1 + 10 + 1, rows(found));
		assertTrue(row(found, 1).contains("术后"));
		BBSListSearchResult none = search(screen, "没有这个词");
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_data_txt).getVisibility());

		ListView history = (ListView) screen.findViewById(R.id.history_listview);
		assertEquals(View.VISIBLE, history.getVisibility());
		// The latest term comes first, so row 1 holds the earlier term and tapping it reruns that
		// search.
		assertEquals("没有这个词\n", row(history, 0));
		clickRow(history, 1);
		BBSListSearchResult again = next(screen, BBSListSearchResult.class);
		assertEquals("搜索结果-术后", text(again.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));

		View footer = cell(screen, R.id.history_listview, 2); // a tap on the footer row beside the words
		long t = SystemClock.uptimeMillis();
		int y = footer.getTop() + footer.getHeight() / 2;
		// A down and an up 50 ms apart, at x 5 and the footer's vertical middle, go through the
		// list's own touch handling. Idling for one second then lets the tap and any delayed work
		// run.
		history.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		history.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, history.getVisibility());
		// A newly started screen still hides the history, so the clearing outlives the activity.
		BBSListSearch reopened = start(BBSListSearch.class);
		assertEquals(View.GONE, reopened.findViewById(R.id.history_listview).getVisibility());
	}
}
