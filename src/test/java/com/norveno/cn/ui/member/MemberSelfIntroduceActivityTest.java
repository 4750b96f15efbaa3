/*
 * Drives the introduction editor from the member info screen. It checks that the editor opens with
 * the stored introduction and that a saved text reaches the server record. It also checks that the
 * info screen shows the new text after returning.
 */
package com.norveno.cn.ui.member;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norveno.cn.R;

import org.junit.Test;

public class MemberSelfIntroduceActivityTest extends InfoScreenTest {

	@Test
	public void changeTheIntroductionAndSeeItOnTheInfoScreen() {
		MemberEditInfoActivity info = openInfo();
		click(info, R.id.modify_introdution);
		MemberSelfIntroduceActivity intro = next(info, MemberSelfIntroduceActivity.class);
		// The editor reuses the mobile_num id for its text box and regist_btn for its save button.
		assertEquals(nurse().getString("Introdution"), text(intro.getWindow().getDecorView(), R.id.mobile_num));

		String text = "十年护理经验 & 100% 用心，擅长术后康复。";
		type(intro, R.id.mobile_num, text);
		click(intro, R.id.regist_btn);
		assertEquals("更改成功", toast());
		assertEquals(text, nurse().getString("Introdution"));

		back(info, intro);
		View screen = info.getWindow().getDecorView();
		assertEquals(text, text(screen, R.id.nurse_introdution));
	}
}
