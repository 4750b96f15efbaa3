/*
 * Tests the phone change reached from the info screen. The happy path asks for a code for the new
 * number and receives it by SMS, which should fill the code box without typing. Saving must then
 * update both the info screen and the server record. A missing number, a short number, or a wrong
 * code are each refused, and the stored phone is left as it was.
 */
package com.norveno.cn.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norveno.cn.R;

import org.junit.Test;

public class MemberUpdatePhoneActivityTest extends InfoScreenTest {
	private static final String NEW_PHONE = "13912345678";

	@Test
	public void changeThePhoneWithTheCodeFromTheSms() {
		MemberEditInfoActivity info = openInfo();
		click(info, R.id.layout_edit_phone);
		MemberUpdatePhoneActivity phone = next(info, MemberUpdatePhoneActivity.class);

		type(phone, R.id.mobile_num, NEW_PHONE);
		click(phone, R.id.get_valide_code);
		assertEquals("已成功发送验证码到你的手机", toast());
		// The server's issued code for the number is delivered as an incoming SMS, and the next
		// line expects the screen to copy it into the code box.
		receiveSms("您的验证码是" + server.code(NEW_PHONE));
		assertEquals(server.code(NEW_PHONE), text(phone.getWindow().getDecorView(), R.id.mobile_valide_code));
		click(phone, R.id.regist_btn);
		assertEquals("更换成功", toast());

		back(info, phone);
		assertEquals(NEW_PHONE, text(info.getWindow().getDecorView(), R.id.nurse_phone));
		assertEquals(NEW_PHONE, nurse().getString("MobilePhone"));
	}

	@Test
	public void aMissingOrMalformedNumberOrAWrongCodeIsRefused() {
		MemberEditInfoActivity info = openInfo();
		click(info, R.id.layout_edit_phone);
		MemberUpdatePhoneActivity phone = next(info, MemberUpdatePhoneActivity.class);

		click(phone, R.id.regist_btn);
		assertEquals("请输入手机号码", toast());
		// Seven digits are too short, and the same format toast appears for both save and
		// get-code.
		type(phone, R.id.mobile_num, "1391234");
		click(phone, R.id.regist_btn);
		assertEquals("手机号码格式错误", toast());
		click(phone, R.id.get_valide_code);
		assertEquals("手机号码格式错误", toast());

		type(phone, R.id.mobile_num, NEW_PHONE);
		click(phone, R.id.get_valide_code);
		// Picks whichever of two fixed codes differs from the one the server issued, so the entry
		// is wrong whatever code was sent.
		type(phone, R.id.mobile_valide_code, "000000".equals(server.code(NEW_PHONE)) ? "111111" : "000000");
		click(phone, R.id.regist_btn);
		assertEquals("验证码错误", toast());
		assertFalse(phone.isFinishing());
		// The stored phone is still the login account number.
		assertEquals(ACCOUNT, nurse().getString("MobilePhone"));
	}
}
