package com.norveno.cn.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.ui.MainTabActivity;

import org.robolectric.RuntimeEnvironment;

/** Forum screens: the way in from the main screen's forum tab, and what a user sees of lists. */
public abstract class ForumTest extends ScreenTest {

	/** Logs in and opens the forum tab. */
	protected BBSMainActivity forumHome() {
		MainTabActivity main = login();
		click(main, R.id.rl_health_comm);
		return next(main, BBSMainActivity.class);
	}

	/** Logs in and opens one of my boards from the forum home. */
	protected BBSListActivity board(String name) {
		BBSMainActivity home = forumHome();
		// Only the joined boards are searched, so the name must be a board the seed user has
		// joined.
		clickText(home.findViewById(R.id.attention_lay), name);
		return next(home, BBSListActivity.class);
	}

	/** All texts shown under the view, one per line. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Views that are not visible are skipped with all their children, so texts() gives only
		// what is shown.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Each TextView adds its text and a newline.
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** The texts of one list row as the adapter draws it (position counts the list's headers). */
	protected static String row(ListView list, int position) {
		return texts(item(list, position));
	}

	/** Rows the list holds, headers and footers included. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount();
	}

	protected static void clickRow(ListView list, int position) {
		// The row's view and position are passed as a tap would pass them, with id 0. idle() lets
		// the click's work run before the caller checks.
		list.performItemClick(item(list, position), position, 0);
		idle();
	}

	/** Taps the nearest tappable view around the text shown under root. */
	protected static void clickText(View root, String text) {
		View v = find(root, text);
		// Walks up from the matched text to the first ancestor with a click listener. If the text
		// is absent or no ancestor listens, v is null and performClick throws.
		while (v != null && !v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	private static View find(View v, String text) {
		// Exact whole-text match, depth first, first match wins. Unlike collect, hidden views are
		// searched too.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the forum home's menu (right button) and taps this item of it. */
	protected static <T extends Activity> T fromMenu(BBSMainActivity home, int item, Class<T> screen) {
		click(home, R.id.btn_right);
		// The menu is a PopupWindow, so its items are looked up in the latest popup, not in the
		// activity's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(item).performClick();
		return next(home, screen);
	}

	/** The seed nurse as a forum user (10001, type 4). */
	protected static HuanYouDetail me() {
		HuanYouDetail me = new HuanYouDetail();
		me.setUserId("10001");
		me.setUserType("4");
		return me;
	}
}
