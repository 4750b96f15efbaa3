package com.norveno.cn.bbs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.ui.MainTabActivity;

/** Forum screens: the way in from the main screen's forum tab, and what a user sees of lists. */
public abstract class ForumTest extends ScreenTest {

    /** Logs in and opens the forum tab. */
    protected BBSMainActivity forumHome() {
        MainTabActivity main = login();
        click(main, R.id.rl_health_comm);
        return next(main, BBSMainActivity.class);
    }

    /** All texts shown under the view, one per line. */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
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
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Rows the list holds, headers and footers included. */
    protected static int rows(ListView list) {
        return list.getAdapter().getCount();
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    /** Taps the nearest tappable view around the text shown under root. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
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

    /** Taps the list's "load more" footer. */
    protected static void loadMore(ListView list) {
        list.getAdapter().getView(rows(list) - 1, null, list).performClick();
        idle();
    }

    /** A finger pulling the view's content far down and letting go. */
    protected static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 400, 1200, 1200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 20, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }
}
