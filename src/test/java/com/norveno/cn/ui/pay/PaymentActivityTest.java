/*
 * Tests the web payment page. It is started with a url and params extras, and the web view is then
 * told it finished loading the recharge result page. The page must then finish with RESULT_OK and
 * an isPay extra, with the toast and the flag following the server's paid setting.
 */
package com.norveno.cn.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;

import org.junit.Test;

public class PaymentActivityTest extends ScreenTest {

	/** Starts the page as a caller would, and lets the web view finish on the recharge result page. */
	private PaymentActivity pay() throws InterruptedException {
		Intent intent = new Intent().putExtra("url", "http://paywap.service.example/WS_WAP_PAYWAP/NurseRecharge.aspx")
				.putExtra("params", "NurseId=10001&Money=100");
		PaymentActivity pay = start(PaymentActivity.class, intent);
		assertEquals("网页支付", text(pay.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		WebView web = (WebView) pay.findViewById(R.id.website_view);
		// Calls the web view client's onPageFinished directly with the server's result url, in
		// place of a real page load.
		shadowOf(web).getWebViewClient().onPageFinished(web,
				server.url() + "/WS_WAP_PAYWAP/SyncNurseRechargeResult.aspx?OrderId=1");
		// The outcome does not arrive at once, so this polls up to 100 times at 50 ms, about five
		// seconds, idling the looper each round until the page finishes.
		for (int i = 0; i < 100 && !pay.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		return pay;
	}

	@Test
	public void unpaidPaymentFails() throws Exception {
		PaymentActivity pay = pay();
		assertEquals("充值失败", toast());
		assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("isPay", true));
	}

	@Test
	public void paidPaymentSucceeds() throws Exception {
		server.setPaid(true);
		PaymentActivity pay = pay();
		assertEquals("充值成功", toast());
		assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("isPay", false));
	}
}
