package com.norveno.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.ui.MainTabActivity;
import com.norveno.cn.ui.MyCenterActivity;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;
import com.norveno.cn.widget.tool.selectphoto.AlbumActivity;
import com.norveno.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Base of the screen tests: the server replacement on a free port, AsyncTasks run at once. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	/** The seed nurse of stubs/server/seed.json. */
	protected static final String ACCOUNT = "13800138000";
	protected static final String PASSWORD = "123456";

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		// AsyncTask bodies run inline on the calling thread. Their results are still posted to the
		// main looper, which idle() drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("api.server");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume and makes the window visible; idle() then runs
		// what they posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the screen that {@code from} started last, checking that it is {@code screen}. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Each call takes the next started intent off the queue. When there is none, it is null
		// and getComponent() throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The same intent is used, so its extras reach the new screen.
		return start(screen, intent);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The phone receives an SMS with {@code text} (an SMS-DELIVER PDU in UCS-2). */
	protected static void receiveSms(String text) {
		byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		int[] head = {0x00, 0x04, 0x05, 0x81, 0x01, 0x80, 0xF6, 0x00, 0x08,
				0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00, body.length};
		for (int b : head) {
			pdu.write(b);
		}
		pdu.write(body, 0, body.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/** Fills the login screen with the account and password and taps 登录. */
	protected static void signIn(MemberLoginActivity login, String account, String password) {
		type(login, R.id.username_edit, account);
		type(login, R.id.password_editext, password);
		click(login, R.id.login_fbtn);
	}

	/** Logs the seed nurse in through the login screen and returns the main screen it opens. */
	protected static MainTabActivity login() {
		return login(ACCOUNT);
	}

	/** Logs this seed account (password {@link #PASSWORD}) in and returns the main screen. */
	protected static MainTabActivity login(String account) {
		MemberLoginActivity login = start(MemberLoginActivity.class);
		signIn(login, account, PASSWORD);
		return next(login, MainTabActivity.class);
	}

	/** Opens the "my centre" tab of the main screen. */
	protected static MyCenterActivity centre(MainTabActivity main) {
		click(main, R.id.rl_myself);
		return next(main, MyCenterActivity.class);
	}

	/** Hands the result of the finished {@code child} back to {@code parent}, which started it for result. */
	protected static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own start intent is handed back, so the parent gets the request code it
		// started it with.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/** The seed nurse 10001 as the server holds it now. */
	protected JSONObject nurse() {
		return server.db.getJSONArray("nurses").getJSONObject(0);
	}

	protected static JSONObject last(JSONArray a) {
		// An empty array has no last element, so this throws.
		return a.getJSONObject(a.size() - 1);
	}

	private NetworkInfo connected;

	/** Switches the device's network off or back on. */
	protected void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network info is remembered once, so switching off and then on restores the original
		// network.
		if (connected == null) {
			connected = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	/** The dialog shown last, checked to be showing. */
	protected static Dialog dialog() {
		// This is null when no dialog was ever shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	protected static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/** The call dialog shows the number; confirming it dials the number alone. */
	protected static void confirmDial(Activity screen, String number) {
		Dialog ask = dialog();
		assertEquals("联系电话:" + number, text(ask.getWindow().getDecorView(), R.id.result_textView));
		tap(ask, R.id.dlg_confirm);
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	/** The view the list's adapter draws at this position (headers and footers counted). */
	protected static View item(ListView list, int position) {
		// Each call gives a fresh view that is not laid out. Clicks on it run its listeners, but
		// it is not a child of the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the list's "load more" footer. */
	protected static void loadMore(ListView list) {
		item(list, list.getAdapter().getCount() - 1).performClick();
		idle();
	}

	/** Flings the list to its last row; the scroll comes to rest there. */
	protected static void scrollToEnd(ListView list) {
		// This is the index of the last data row: 12 rows plus 1 footer give count 13 and position
		// 11.
		scrollTo(list, list.getCount() - 1 - list.getFooterViewsCount());
		// setSelection reports no scroll state, so a list that listens to itself is told here that
		// the scroll stopped.
		if (list instanceof AbsListView.OnScrollListener) {
			((AbsListView.OnScrollListener) list).onScrollStateChanged(list,
					AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		idle();
	}

	private static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// The list is measured and laid out at its current size so the selection takes effect now.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** A finger pulling the view's content (a list: from its top) far down and letting go. */
	protected static void pull(View v) {
		if (v instanceof ListView) {
			scrollTo((ListView) v, 0);
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// These are 60 moves of 50 px, one every 50 ms, and the finger is lifted 2990 px below
		// where it touched down.
		for (int y = 50; y <= 3000; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3050, MotionEvent.ACTION_UP, 10, 3000, 0));
		idle();
	}

	/** The laid-out cell or row at this position of a grid or list. */
	protected static View cell(Activity screen, int gridId, int position) {
		AbsListView grid = (AbsListView) screen.findViewById(gridId);
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		// A 720×2000 layout creates the rows; a position outside it gives null.
		grid.layout(0, 0, 720, 2000);
		// The child index counts from the first visible position.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** Taps the view {@code viewId} in the cell at this position of a grid or list. */
	protected static void tap(Activity screen, int gridId, int position, int viewId) {
		cell(screen, gridId, position).findViewById(viewId).performClick();
		idle();
	}

	/** Taps the add cell of the screen's image grid, ticks these cells of the album picker, confirms. */
	protected static void pick(Activity screen, int addCell, int... cells) {
		// addCell is the grid position of the add cell; cells are positions in the picker's grid.
		tap(screen, R.id.image_gridview, addCell, R.id.imageview);
		AlbumActivity picker = next(screen, AlbumActivity.class);
		for (int position : cells) {
			tap(picker, R.id.myGrid, position, R.id.toggle_button);
		}
		click(picker, R.id.done_button);
		back(screen, picker);
	}
}
