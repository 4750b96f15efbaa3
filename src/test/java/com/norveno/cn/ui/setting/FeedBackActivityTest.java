/*
 * Tests feedback. The contact field starts with the account and the counter shows how many
 * characters are left. A submit stores the nurse id, contact and content on the server and clears
 * both fields. A reply that is not JSON must still close the waiting dialog.
 */
package com.norveno.cn.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FeedBackActivityTest extends ScreenTest {

	@Test
	public void feedbackIsStoredOnTheServerAndTheFieldsAreCleared() {
		SettingActivity more = SettingActivityTest.more(login());
		click(more, R.id.feed_back);
		FeedBackActivity feedback = next(more, FeedBackActivity.class);
		assertEquals(ACCOUNT, text(feedback.getWindow().getDecorView(), R.id.contact_textview));
		type(feedback, R.id.suggest_textview, "希望排班能提前一天通知");
		// The limit is 200 and the typed text is 11 characters, so 200 - 11 = 189 remain.
		assertEquals("189/200", text(feedback.getWindow().getDecorView(), R.id.number));
		click(feedback, R.id.submit_button);
		assertEquals("success", toast());
		// Index 0 holds the first feedback stored during this test.
		JSONObject stored = server.db.getJSONArray("feedbacks").getJSONObject(0);
		assertEquals("10001", stored.getString("NurseId"));
		assertEquals(ACCOUNT, stored.getString("Contact"));
		assertEquals("希望排班能提前一天通知", stored.getString("Content"));
		assertEquals("", text(feedback.getWindow().getDecorView(), R.id.suggest_textview));
		assertEquals("", text(feedback.getWindow().getDecorView(), R.id.contact_textview));

		// A reply that is not JSON ends the wait too.
		server.register("AppFeedback", d -> "<html>502</html>");
		click(feedback, R.id.submit_button);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
