package com.norveno.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norveno.cn.ui.MainTabActivity;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;
import com.norveno.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that {@code from} started last, checking that it is {@code screen}. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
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

    /** The SMS broadcast of a phone that received {@code text} (an SMS-DELIVER PDU in UCS-2). */
    protected static Intent sms(String text) {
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
        return intent;
    }

    /** Logs the seed nurse in through the login screen and returns the main screen it opens. */
    protected static MainTabActivity login() {
        MemberLoginActivity login = start(MemberLoginActivity.class);
        type(login, R.id.username_edit, ACCOUNT);
        type(login, R.id.password_editext, PASSWORD);
        click(login, R.id.login_fbtn);
        return next(login, MainTabActivity.class);
    }
}
