package com.norveno.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyCenterActivityTest extends ScreenTest {

    /** Logs in and opens the "my centre" tab. */
    private static MyCenterActivity centre() {
        MainTabActivity main = login();
        click(main, R.id.rl_myself);
        return next(main, MyCenterActivity.class);
    }

    private static int drawable(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private static int stateIcon(MyCenterActivity c) {
        return drawable(c.findViewById(R.id.nurse_state).getBackground());
    }

    private String canOrder() {
        return server.db.getJSONArray("nurses").getJSONObject(0).getString("CanOrder");
    }

    @Test
    public void showsTheLoggedInNurse() {
        View c = centre().getWindow().getDecorView();
        assertEquals("李秀英", text(c, R.id.nurse_name));
        assertEquals("湖南人", text(c, R.id.nurse_nativeplace));
        assertEquals("35岁", text(c, R.id.nurse_age));
        assertEquals("126次", text(c, R.id.nurse_servetime));
        assertEquals("更多", text(c, R.id.nurse_price));
        assertEquals("8年", text(c, R.id.nurse_workage));
        assertEquals(R.drawable.user_default,
                drawable(((ImageView) c.findViewById(R.id.nurse_head)).getDrawable()));
        assertEquals(R.drawable.nurse_state_free, drawable(c.findViewById(R.id.nurse_state).getBackground()));
    }

    @Test
    public void oneServicePackageShowsItsDailyPriceAndNoDialog() {
        MemberLoginActivity login = start(MemberLoginActivity.class);
        type(login, R.id.username_edit, "13800138001");
        type(login, R.id.password_editext, PASSWORD);
        click(login, R.id.login_fbtn);
        MainTabActivity main = next(login, MainTabActivity.class);
        click(main, R.id.rl_myself);
        MyCenterActivity c = next(main, MyCenterActivity.class);
        assertEquals("220元/天", text(c.getWindow().getDecorView(), R.id.nurse_price));
        Dialog before = ShadowDialog.getLatestDialog();
        click(c, R.id.customeva_layout);
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void priceRowListsThePackagesAndCancelClosesIt() {
        MyCenterActivity c = centre();
        click(c, R.id.customeva_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.dlg_listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("白天陪护", text(row, R.id.nursetype_View));
        assertEquals("180元/12小时", text(row, R.id.price_timeview));
        assertEquals("取消", text(dialog.getWindow().getDecorView(), R.id.dept_back));
        dialog.findViewById(R.id.dept_back).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchingOrderTaking() {
        MyCenterActivity c = centre();
        click(c, R.id.nurse_state);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("设置忙碌状态，客户将无法对您下单",
                text(confirm.getWindow().getDecorView(), R.id.result_textView));
        confirm.findViewById(R.id.dlg_cancel).performClick();
        idle();
        assertEquals("1", canOrder());

        click(c, R.id.nurse_state);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        idle();
        assertEquals("关闭接单", toast());
        assertEquals("0", canOrder());
        assertEquals(R.drawable.nurse_state_busy, stateIcon(c));

        click(c, R.id.nurse_state);
        assertEquals("开启接单", toast());
        assertEquals("1", canOrder());
        assertEquals(R.drawable.nurse_state_free, stateIcon(c));
    }

    @Test
    public void aRefusedSwitchShowsTheMessageAndKeepsTheIcon() {
        MyCenterActivity c = centre();
        server.db.getJSONArray("nurses").getJSONObject(0).put("State", "2");
        click(c, R.id.nurse_state);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        idle();
        assertEquals("账号已停用，无法更改接单状态", toast());
        assertEquals("1", canOrder());
        assertEquals(R.drawable.nurse_state_free, stateIcon(c));
    }

    @Test
    public void localRankingListsTheCityInRankOrder() {
        MyCenterActivity c = centre();
        click(c, R.id.layout_nurse_locallist);
        LocalTopListActivity top = next(c, LocalTopListActivity.class);
        assertEquals("2", top.getIntent().getStringExtra("localpostion"));
        ListView list = (ListView) top.findViewById(R.id.localtoplist);
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"王丽", "李秀英", "陈芳"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.nurse_name));
            assertEquals(String.valueOf(i + 1), text(row, R.id.paiming_tv));
            assertEquals(View.VISIBLE, row.findViewById(R.id.paiming_layout).getVisibility());
        }
        View me = list.getAdapter().getView(1, null, list);
        assertEquals("260元/天", text(me, R.id.charge_num));
        assertEquals("8年护龄", text(me, R.id.nurse_workage));
        assertEquals(1, ((android.view.ViewGroup) me.findViewById(R.id.nurse_mark_layout)).getChildCount());
        assertEquals(2, ((android.view.ViewGroup) me.findViewById(R.id.nurse_certificate)).getChildCount());
    }

    @Test
    public void tabBarOpensMyCentreAndBackTwiceLeaves() {
        MainTabActivity main = login();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_myself).getVisibility());
        click(main, R.id.rl_myself);
        assertTrue(main.findViewById(R.id.rl_myself).isSelected());
        MyCenterActivity c = next(main, MyCenterActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用程序", toast());
        assertFalse(c.isFinishing());
        c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(c.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTwoGuidesShowOnce() throws Exception {
        // the guide step is static: start from the first guide, as in a fresh process
        java.lang.reflect.Field step = MyCenterActivity.class.getDeclaredField("showWhichDialog");
        step.setAccessible(true);
        step.setInt(null, 1);
        MyCenterActivity c = centre();
        c.onWindowFocusChanged(true);
        Dialog first = ShadowDialog.getLatestDialog();
        View guide = ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.guide_1, shadowOf(((ImageView) guide).getDrawable()).getCreatedFromResId());
        guide.performClick();
        assertFalse(first.isShowing());
        c.onWindowFocusChanged(true);
        Dialog second = ShadowDialog.getLatestDialog();
        guide = ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.guide_2, shadowOf(((ImageView) guide).getDrawable()).getCreatedFromResId());
        assertFalse(ConfigUtils.getGuide(c));
        guide.performClick();
        c.onWindowFocusChanged(true);
        assertTrue(second == ShadowDialog.getLatestDialog());
    }
}
