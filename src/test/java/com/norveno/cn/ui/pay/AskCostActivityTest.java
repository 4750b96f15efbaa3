/*
 * Tests the withdrawal screen opened from the wallet's deposit button. The bank card fields stay
 * locked until the edit button turns into a save button, and a blank field is refused. A
 * withdrawal checks the amount first, then shows a result dialog built from the server's newest
 * withdrawal record. It also lowers the balance and leaves the wallet on a fresh first page
 * without repeated rows.
 */
package com.norveno.cn.ui.pay;

import static com.norveno.cn.ui.pay.MemberRechargeActivityTest.records;
import static com.norveno.cn.ui.pay.MemberRechargeActivityTest.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.widget.ConfirmDialog;
import com.norveno.cn.widget.CustomListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AskCostActivityTest extends ScreenTest {

	/**
	 * Kept so the withdrawal test can read the wallet's list and return to it once the withdrawal
	 * screen finishes.
	 */
	private MemberRechargeActivity wallet;

	private AskCostActivity askCost() {
		wallet = wallet();
		click(wallet, R.id.deposit);
		return next(wallet, AskCostActivity.class);
	}

	@Test
	public void editUnlocksTheBankCardAndSavingKeepsIt() {
		AskCostActivity ask = askCost();
		assertEquals("中国工商银行", text(ask.getWindow().getDecorView(), R.id.bankname_edit));
		assertFalse(ask.findViewById(R.id.bankname_edit).isEnabled());
		// The same view switches between edit and save, and its text changes to the save label
		// while editing.
		click(ask, R.id.compiler_textView);
		assertTrue(ask.findViewById(R.id.bank_username_edit).isEnabled());
		assertTrue(ask.findViewById(R.id.bankname_edit).isEnabled());
		assertTrue(ask.findViewById(R.id.banknumber_edit).isEnabled());
		assertEquals("保存", text(ask.getWindow().getDecorView(), R.id.compiler_textView));
		type(ask, R.id.bankname_edit, "招商银行 深圳分行");
		type(ask, R.id.banknumber_edit, "6225880211112222");
		click(ask, R.id.compiler_textView);
		assertFalse(ask.findViewById(R.id.bankname_edit).isEnabled());
		assertEquals("招商银行 深圳分行", nurse().getString("BankName"));
		assertEquals("6225880211112222", nurse().getString("BankNo"));
		assertEquals("招商银行 深圳分行", ConfigUtils.getBankName(ask));
		assertEquals("6225880211112222", ConfigUtils.getBankNo(ask));
	}

	@Test
	public void anEmptyBankFieldIsNotSaved() {
		int[] fields = {R.id.bank_username_edit, R.id.bankname_edit, R.id.banknumber_edit};
		AskCostActivity ask = askCost();
		for (int field : fields) {
			click(ask, R.id.compiler_textView);
			type(ask, field, "");
			click(ask, R.id.compiler_textView);
			assertEquals("银行卡信息不能为空", toast());
			// Refills the field before the next round, so each refusal comes from one blank field
			// only; since nothing was saved, the server keeps its original values.
			type(ask, field, "x");
		}
		assertEquals("中国工商银行", nurse().getString("BankName"));
		assertEquals("李秀英", nurse().getString("CardName"));
	}

	@Test
	public void withdrawalShowsTheResultAndTheWalletReloadsWithoutRepeatedRows() {
		AskCostActivity ask = askCost();
		CustomListView list = (CustomListView) wallet.findViewById(R.id.income_listview);
		// Loads the second page first, so the later reload can show the list dropping back to 10
		// rows instead of keeping or doubling the 12.
		loadMore(list);
		assertEquals(12, records(list));

		// A lone dot counts as no amount at all.
		type(ask, R.id.withdrawal_edit, ".");
		click(ask, R.id.commit_withdraw);
		assertEquals("提现金额不能为空", toast());
		type(ask, R.id.withdrawal_edit, "2000");
		click(ask, R.id.commit_withdraw);
		assertEquals("余额不足", toast());
		// Neither refusal opens the confirmation dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

		type(ask, R.id.withdrawal_edit, "100");
		click(ask, R.id.commit_withdraw);
		Dialog dialog = dialog();
		View root = dialog.getWindow().getDecorView();
		assertEquals("成功提现100元", text(root, R.id.tixian_money));
		assertEquals("中国工商银行", text(root, R.id.Withdrawal_bank));
		JSONArray withdrawals = server.db.getJSONArray("withdrawals");
		JSONObject last = last(withdrawals);
		assertEquals(TimeUtil.getDateFromtime(last.getString("CreateTime")), text(root, R.id.Withdrawal_date));
		assertEquals("100.00", last.getString("WithdrawalMoney"));
		// Starting from the wallet's 1280.00, a withdrawal of 100 leaves 1180.00 on the server.
		assertEquals("1180.00", nurse().getString("Balance"));

		// Confirming must finish the screen with RESULT_OK, and the wallet is then expected to
		// show a reloaded first page.
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
		back(wallet, ask);
		assertEquals("1,180.0", text(item(list, 1), R.id.recharge_balance));
		assertEquals(10, records(list));
		Set<String> names = new HashSet<String>();
		// Positions 2 to 11 are the ten records after the pull header at 0 and the balance row at
		// 1; ten distinct names show that no row is repeated.
		for (int i = 2; i < 12; i++) {
			names.add(text(item(list, i), R.id.service_name));
		}
		assertEquals(10, names.size());
		// The pending total rises from 450.00 to 550.00 with the new withdrawal of 100.
		assertTrue(text(wallet.getWindow().getDecorView(), R.id.askcount).endsWith("待审核共 550.00元"));
	}
}
