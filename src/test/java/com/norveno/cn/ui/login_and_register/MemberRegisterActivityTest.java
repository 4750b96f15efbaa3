/*
 * Fills in the application form from the login screen's sign-up link, tripping each check in turn:
 * missing name, missing phone, a seven-digit number refused by format, and missing city. It then
 * picks a city from the city list, requests a code, lets the countdown run, takes the code from a
 * received text and submits. Finally it checks the application the server stored.
 */
package com.norveno.cn.ui.login_and_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.bbs.bean.CitysModel;

import java.time.Duration;

import org.junit.Test;

public class MemberRegisterActivityTest extends ScreenTest {

	@Test
	public void applyWithCityFromTheListAndCodeFromTheSms() {
		MemberLoginActivity login = start(MemberLoginActivity.class);
		click(login, R.id.login_signup_text);
		MemberRegisterActivity apply = next(login, MemberRegisterActivity.class);

		click(apply, R.id.regist_btn);
		assertEquals("请输入姓名", toast());
		type(apply, R.id.user_name, "赵敏");
		click(apply, R.id.regist_btn);
		assertEquals("请输入手机号码", toast());
		type(apply, R.id.mobile_num, "1380013");
		click(apply, R.id.regist_btn);
		assertEquals("手机号码格式错误", toast());
		type(apply, R.id.mobile_num, "13900139000");
		click(apply, R.id.regist_btn);
		assertEquals("请选择城市", toast());

		click(apply, R.id.tv_citys);
		CitysActivity citys = next(apply, CitysActivity.class);
		ListView list = (ListView) citys.findViewById(R.id.country_lvcountry);
		// The search starts at row 1 and has no upper bound, so a list without the wanted city
		// ends in an exception rather than a failed assertion.
		int row = 1;
		while (!"深圳市".equals(((CitysModel) list.getItemAtPosition(row)).getCityName())) {
			row++;
		}
		// No view is passed, so the click is matched by position alone.
		list.performItemClick(null, row, row);
		assertEquals(Activity.RESULT_OK, shadowOf(citys).getResultCode());
		// back hands the city screen's result to the form, which then shows the chosen city.
		back(apply, citys);
		assertEquals("深圳市", text(apply.getWindow().getDecorView(), R.id.tv_citys));

		click(apply, R.id.get_valide_code);
		assertEquals("已成功发送验证码到你的手机", toast());
		// Two seconds of main-looper time let the countdown start, so the button is disabled and
		// its text shows the remaining seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(apply.findViewById(R.id.get_valide_code).isEnabled());
		assertTrue(text(apply.getWindow().getDecorView(), R.id.get_valide_code).endsWith("秒后重新获取"));
		receiveSms("您的验证码是" + server.code("13900139000"));
		assertEquals(server.code("13900139000"), text(apply.getWindow().getDecorView(), R.id.mobile_valide_code));

		click(apply, R.id.regist_btn);
		assertEquals("报名成功", toast());
		assertTrue(apply.isFinishing());
		JSONObject stored = server.db.getJSONArray("applications").getJSONObject(0);
		assertEquals("赵敏", stored.getString("Name"));
		// The server stores the chosen city as id "202".
		assertEquals("202", stored.getString("CityId"));
	}
}
