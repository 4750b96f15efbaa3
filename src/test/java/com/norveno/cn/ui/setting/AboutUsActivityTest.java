/*
 * Checks that the about-us entry on the more tab, reached after a login, opens the about screen
 * with its title.
 */
package com.norveno.cn.ui.setting;

import static org.junit.Assert.assertEquals;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;

import org.junit.Test;

public class AboutUsActivityTest extends ScreenTest {

	@Test
	public void aboutUsOpens() {
		SettingActivity more = SettingActivityTest.more(login());
		click(more, R.id.aboutus_view);
		AboutUsActivity about = next(more, AboutUsActivity.class);
		assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
	}
}
