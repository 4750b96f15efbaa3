package com.norveno.cn.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.widget.CustomListView;

import org.junit.Test;

public class MemberRechargeActivityTest extends ScreenTest {

    /** The wallet as my centre's account row opens it, after a real login. */
    static MemberRechargeActivity wallet() {
        return start(MemberRechargeActivity.class, new Intent(login(), MemberRechargeActivity.class));
    }

    /** Row views of a list screen: 0 is the pull header, 1 the balance row, 2.. the records. */
    static View row(CustomListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Record rows shown (list items less the pull header, the balance row and the footer). */
    static int records(CustomListView list) {
        return list.getAdapter().getCount() - 3;
    }

    static void loadMore(CustomListView list) {
        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        idle();
    }

    /** Drags the list down: back to its top, then far past its header, and lets go. */
    static void pullToRefresh(CustomListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        for (int y = 50; y <= 3000; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3050, MotionEvent.ACTION_UP, 10, 3000, 0));
        idle();
    }

    @Test
    public void walletShowsSummaryBalanceAndIncomeRowsThatOpenTheirDetail() {
        MemberRechargeActivity wallet = wallet();
        CustomListView list = (CustomListView) wallet.findViewById(R.id.income_listview);
        assertEquals("我的钱包", text(wallet.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
        assertEquals("您在e陪护平台共接了12单，收入总额共7164.00元\n"
                + "您在e陪护平台共提取1450.00元，待审核共 450.00元",
                text(wallet.getWindow().getDecorView(), R.id.askcount));
        assertEquals("1,280.0", text(row(list, 1), R.id.recharge_balance));
        assertEquals(10, records(list));
        View first = row(list, 2);
        assertEquals("林小燕", text(first, R.id.service_name));
        assertEquals(View.GONE, first.findViewById(R.id.order_layout).getVisibility());

        list.performItemClick(first, 2, 2);
        View open = row(list, 2);
        assertEquals(View.VISIBLE, open.findViewById(R.id.order_layout).getVisibility());
        assertEquals("订 单 金  额：740.00元", text(open, R.id.order_price));
        assertEquals("该订单收入：666.00元", text(open, R.id.incomeview));

        loadMore(list);
        assertEquals(12, records(list));
        assertEquals("张建国", text(row(list, 13), R.id.service_name));
        pullToRefresh(list);
        assertEquals(10, records(list));
    }

    @Test
    public void withdrawButtonWorksOnlyWithABalanceAboveZero() {
        MemberRechargeActivity wallet = wallet();
        View deposit = wallet.findViewById(R.id.deposit);
        assertTrue(deposit.isClickable());
        click(wallet, R.id.deposit);
        Intent ask = org.robolectric.Shadows.shadowOf(wallet).getNextStartedActivity();
        assertEquals(AskCostActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("1280.00", ask.getStringExtra("banlance"));

        server.db.getJSONArray("nurses").getJSONObject(0).put("Balance", "0.00");
        pullToRefresh((CustomListView) wallet.findViewById(R.id.income_listview));
        assertFalse(deposit.isClickable());
    }
}
