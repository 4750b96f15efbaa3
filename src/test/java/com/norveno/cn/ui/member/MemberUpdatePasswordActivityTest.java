/*
 * Tests the password change reached from the member info screen. A valid change finishes the
 * screen and updates the server record, and after it only the new password lets the next login
 * reach the main tab. Each invalid input is refused with its own toast, the screen stays open and
 * the stored password is left alone.
 */
package com.norveno.cn.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norveno.cn.R;
import com.norveno.cn.ui.MainTabActivity;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;

import org.junit.Test;

public class MemberUpdatePasswordActivityTest extends InfoScreenTest {

	private static MemberUpdatePasswordActivity openPassword() {
		MemberEditInfoActivity info = openInfo();
		click(info, R.id.layout_edit_password);
		return next(info, MemberUpdatePasswordActivity.class);
	}

	/**
	 * All three fields are filled before each click, so every submit overwrites the text of the
	 * previous attempt.
	 */
	private static void submit(MemberUpdatePasswordActivity pwd, String old, String fresh, String again) {
		type(pwd, R.id.update_pwd_original_edit, old);
		type(pwd, R.id.update_pwd_new_edit, fresh);
		type(pwd, R.id.update_pwd_again_edit, again);
		click(pwd, R.id.fbtn_submit);
	}

	@Test
	public void changeThePasswordThenTheNextLoginNeedsTheNewOne() {
		MemberUpdatePasswordActivity pwd = openPassword();
		submit(pwd, PASSWORD, "abc789", "abc789");
		assertTrue(pwd.isFinishing());
		assertEquals("abc789", nurse().getString("Password"));

		MemberLoginActivity login = start(MemberLoginActivity.class);
		// Signing in with the old password must be refused before the new one is tried.
		signIn(login, ACCOUNT, PASSWORD);
		assertEquals("用户名或密码错误", toast());
		signIn(login, ACCOUNT, "abc789");
		next(login, MainTabActivity.class);
	}

	@Test
	public void emptyFieldsDifferingNewOnesAndAWrongOldPasswordAreRefused() {
		MemberUpdatePasswordActivity pwd = openPassword();
		submit(pwd, "", "", "");
		assertEquals("原始密码为空", toast());
		// A single space as the new password is reported the same way as an empty one.
		submit(pwd, "x", " ", "");
		assertEquals("新密码为空", toast());
		submit(pwd, "x", "abc789", "");
		assertEquals("确认密码为空", toast());
		submit(pwd, "x", "abc789", "abc788");
		assertEquals("两次输入的密码不一致", toast());
		submit(pwd, "654321", "abc789", "abc789");
		assertEquals("原始密码错误", toast());
		// After five refusals the screen is still open and the server still holds the login
		// password.
		assertFalse(pwd.isFinishing());
		assertEquals(PASSWORD, nurse().getString("Password"));
	}
}
