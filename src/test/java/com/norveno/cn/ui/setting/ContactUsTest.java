/*
 * Checks that the contact-us entry on the more tab opens its screen with its title. The web view's
 * last loaded url must be the contact page under the test server's base url.
 */
package com.norveno.cn.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;

import org.junit.Test;

public class ContactUsTest extends ScreenTest {

	@Test
	public void contactUsLoadsItsPageInTheWebView() {
		SettingActivity more = SettingActivityTest.more(login());
		click(more, R.id.conact_us);
		ContactUs contact = next(more, ContactUs.class);
		assertEquals("联系我们", text(contact.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		WebView page = (WebView) contact.findViewById(R.id.contact_webView);
		assertEquals(server.url() + "/mobile/contact.html", shadowOf(page).getLastLoadedUrl());
	}
}
