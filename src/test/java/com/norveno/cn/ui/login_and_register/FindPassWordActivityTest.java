/*
 * Walks the forgot-password flow from the login screen's link: the account is typed, a code is
 * requested and read back from a received text, a mismatched repeat is refused, and a matching one
 * closes the screen. Logging in afterwards shows that the server now refuses the old password and
 * accepts the new one.
 */
package com.norveno.cn.ui.login_and_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.ui.MainTabActivity;

import org.junit.Test;

public class FindPassWordActivityTest extends ScreenTest {

	@Test
	public void resetThePasswordThenLogInWithTheNewOne() {
		MemberLoginActivity login = start(MemberLoginActivity.class);
		click(login, R.id.login_forget_password_text);
		FindPassWordActivity reset = next(login, FindPassWordActivity.class);

		type(reset, R.id.bankname_editext, ACCOUNT);
		click(reset, R.id.vercode_button);
		receiveSms("验证码：" + server.code(ACCOUNT));
		// The code in the field comes from the received message; the test never types it.
		assertEquals(server.code(ACCOUNT), text(reset.getWindow().getDecorView(), R.id.verifi_eiditext));
		type(reset, R.id.newpassword_editext, "654321");
		type(reset, R.id.newpassword_editext_again, "654320");
		click(reset, R.id.login_btn);
		assertEquals("密码输入不一致，请重新输入！", toast());
		type(reset, R.id.newpassword_editext_again, "654321");
		click(reset, R.id.login_btn);
		// A finishing screen is the only sign of success checked here; the logins below confirm
		// the change took effect.
		assertTrue(reset.isFinishing());

		signIn(login, ACCOUNT, PASSWORD);
		assertEquals("用户名或密码错误", toast());
		signIn(login, ACCOUNT, "654321");
		next(login, MainTabActivity.class);
	}
}
