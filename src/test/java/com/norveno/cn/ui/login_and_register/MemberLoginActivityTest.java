/*
 * Checks refused logins and a successful one. The refusals come in a fixed order: an empty account
 * is caught first, then an empty password, then a wrong password, and none of them starts another
 * screen. The success case ticks remember-password, reaches the main tab, and checks the stored
 * user id and name. It then checks that a new login screen opens already filled with the same
 * account and password.
 */
package com.norveno.cn.ui.login_and_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.ui.MainTabActivity;

import org.junit.Test;

public class MemberLoginActivityTest extends ScreenTest {

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		MemberLoginActivity login = start(MemberLoginActivity.class);
		signIn(login, "", "");
		assertEquals("用户名不能为空", toast());
		signIn(login, ACCOUNT, "");
		assertEquals("密码不能为空", toast());
		signIn(login, ACCOUNT, "wrong");
		assertEquals("用户名或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginSavesTheProfileOpensTheMainScreenAndRemembersThePassword() {
		MemberLoginActivity login = start(MemberLoginActivity.class);
		((CheckBox) login.findViewById(R.id.login_record_password_checkbox)).setChecked(true);
		signIn(login, ACCOUNT, PASSWORD);
		next(login, MainTabActivity.class);
		assertEquals("10001", ConfigUtils.getUserId(login));
		assertEquals("李秀英", ConfigUtils.getName(login));

		MemberLoginActivity again = start(MemberLoginActivity.class);
		assertEquals(ACCOUNT, text(again.getWindow().getDecorView(), R.id.username_edit));
		assertEquals(PASSWORD, text(again.getWindow().getDecorView(), R.id.password_editext));
	}
}
