/*
 * Checks that my information shows the skills, address and introduction from the nurse record on
 * the server, plus the login account as the phone, comparing against the record rather than fixed
 * text.
 */
package com.norveno.cn.ui.member;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norveno.cn.R;

import org.junit.Test;

public class MemberEditInfoActivityTest extends InfoScreenTest {

	@Test
	public void showsMyInformationAsStoredAtLogin() {
		View info = openInfo().getWindow().getDecorView();
		assertEquals("我的资料", text(info, R.id.comm_top_bar_mid_text));
		assertEquals(nurse().getString("Skilled"), text(info, R.id.nurse_skills));
		assertEquals(ACCOUNT, text(info, R.id.nurse_phone));
		assertEquals(nurse().getString("Address"), text(info, R.id.nurse_adress));
		assertEquals(nurse().getString("Introdution"), text(info, R.id.nurse_introdution));
	}
}
