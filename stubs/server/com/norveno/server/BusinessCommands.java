package com.norveno.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.norveno.server.ApiServer.*;

/** Commands of the business area (orders, clients, money, settings). */
final class BusinessCommands {

	private BusinessCommands() {
	}

	static void register(ApiServer s) {
		// More tab
		s.register("NurseAppInfo", d -> appInfo(s));
		s.register("AppFeedback", d -> feedback(s, d));
		s.register("NurseLogout", d -> logout(s, d));
		// the nurse type list (db "nurseTypes": Ver, List) that order and income rows are named by
		s.register("QueryNurseType", d -> nurseTypes(s, d));
		// money: income per order (db "incomes"), bank card and balance (fields of db
		// "nurses"), withdrawals (db "withdrawals")
		s.register("NurseIncomeList", d -> incomeList(s, d));
		s.register("EditBankCard", d -> editBankCard(s, d));
		s.register("WithdrawalBalance", d -> withdraw(s, d));
		s.register("WithdrawalRecordList", d -> withdrawalList(s, d));
		// orders, clients, evaluations, account records (db "orders", "customers",
		// "evaluations", "rechargeRecords", "paymentRecords", rows keyed by NurseId).
		s.register("NurseOrderList", d -> orderList(s, d));
		s.register("NurseOrderInfo", d -> orderInfo(s, d));
		s.register("NurseCustomerList", d -> nursePage(s, "customers", d, "-2"));
		s.register("NurseCustomerEvaluationList", d -> nursePage(s, "evaluations", d, "500"));
		s.register("NurseRechargeRecordsList", d -> nursePage(s, "rechargeRecords", d, "-2"));
		s.register("NursePaymentRecordsList", d -> nursePage(s, "paymentRecords", d, "-2"));
	}

	// ---- More tab (db "appInfo", "feedbacks") ----

	/** {} -> Data = db "appInfo": SharedContent, SharedUrl (the share text and link of the app). */
	static Object appInfo(ApiServer s) {
		return reply("0", "success", s.db.getJSONObject("appInfo"));
	}

	/** NurseId, Contact, Content (URL-encoded) -> a new entry of db "feedbacks", Msg "success". */
	static Object feedback(ApiServer s, JSONObject d) {
		String content = decoded(d, "Content");
		if (content.isEmpty()) {
			return reply("1", "请输入反馈内容", null);
		}
		JSONObject entry = new JSONObject(true);
		entry.put("NurseId", text(d, "NurseId"));
		entry.put("Contact", decoded(d, "Contact"));
		entry.put("Content", content);
		entry.put("Time", now());
		list(s.db, "feedbacks").add(entry);
		return reply("0", "success", null);
	}

	/** NurseId, Token (the push device token) -> Code "0". */
	static Object logout(ApiServer s, JSONObject d) {
		if (text(d, "NurseId").isEmpty()) {
			return reply("1", "请先登录", null);
		}
		return reply("0", "success", null);
	}

	/**
	 * Ver (the app's kept version) -> Data = db "nurseTypes" {Ver, List}, whatever Ver is: clearing the
	 * app's cache deletes its type.txt but not the version.
	 */
	static Object nurseTypes(ApiServer s, JSONObject d) {
		return reply("0", "success", s.db.getJSONObject("nurseTypes"));
	}

	// ---- money ----

	/** NurseId, PageIndex, PageSize -> Msg "Success", Data {Totalbalance, Count, TotalIncome, TotalCash, TotalCheck, List}. */
	static Object incomeList(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		if (nurse == null) {
			return reply("1", "用户不存在", null);
		}
		List<JSONObject> rows = rowsOf(s, "incomes", nurse, "PayTime");
		BigDecimal income = BigDecimal.ZERO;
		for (JSONObject row : rows) {
			income = income.add(money(row.getString("IncomePrice")));
		}
		BigDecimal cash = BigDecimal.ZERO;
		BigDecimal check = BigDecimal.ZERO;
		for (JSONObject w : rowsOf(s, "withdrawals", nurse, "CreateTime")) {
			if ("2".equals(w.getString("State"))) {
				cash = cash.add(money(w.getString("WithdrawalMoney")));
			} else if ("0".equals(w.getString("State")) || "1".equals(w.getString("State"))) {
				check = check.add(money(w.getString("WithdrawalMoney")));
			}
		}
		JSONObject data = pageOfNurse(d, rows);
		data.put("Totalbalance", yuan(money(nurse.getString("Balance"))));
		data.put("TotalIncome", yuan(income));
		data.put("TotalCash", yuan(cash));
		data.put("TotalCheck", yuan(check));
		return reply("0", "Success", data);
	}

	/** NurseId, CardName, BankNo, BankName (URL-encoded) -> keeps them on the nurse, Msg "Success". */
	static Object editBankCard(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		if (nurse == null) {
			return reply("1", "用户不存在", null);
		}
		String cardName = decoded(d, "CardName");
		String bankName = decoded(d, "BankName");
		String bankNo = decoded(d, "BankNo");
		if (cardName.isEmpty() || bankName.isEmpty() || bankNo.isEmpty()) {
			return reply("1", "请填写完整的银行卡信息", null);
		}
		nurse.put("CardName", cardName);
		nurse.put("BankName", bankName);
		nurse.put("BankNo", bankNo);
		return reply("0", "Success", null);
	}

	/** NurseId, WithdrawalMoney (URL-encoded) -> takes it off the balance, records it; Msg "Success", Time. */
	static Object withdraw(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		if (nurse == null) {
			return reply("1", "用户不存在", null);
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(decoded(d, "WithdrawalMoney"));
		} catch (NumberFormatException e) {
			return reply("1", "提现金额错误", null);
		}
		BigDecimal balance = money(nurse.getString("Balance"));
		if (amount.signum() <= 0) {
			return reply("1", "提现金额错误", null);
		}
		if (amount.compareTo(balance) > 0) {
			return reply("1", "余额不足", null);
		}
		if (text(nurse, "BankNo").isEmpty()) {
			return reply("1", "请先填写银行卡信息", null);
		}
		JSONArray all = list(s.db, "withdrawals");
		String time = now();
		JSONObject w = new JSONObject(true);
		w.put("NurseId", nurse.getString("NurseId"));
		w.put("OrderId", "TX" + time + (all.size() + 1));
		w.put("State", "0");
		w.put("CardName", nurse.getString("CardName"));
		w.put("BankNo", nurse.getString("BankNo"));
		w.put("BankName", nurse.getString("BankName"));
		w.put("CreateTime", time);
		w.put("WithdrawalMoney", yuan(amount));
		all.add(w);
		nurse.put("Balance", yuan(balance.subtract(amount)));
		JSONObject r = reply("0", "Success", null);
		r.put("Time", time);
		return r;
	}

	/** NurseId, PageIndex, PageSize -> Msg "Success", Data {Money (the balance), Count, List}, newest first. */
	static Object withdrawalList(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		if (nurse == null) {
			return reply("1", "用户不存在", null);
		}
		JSONObject data = pageOfNurse(d, rowsOf(s, "withdrawals", nurse, "CreateTime"));
		data.put("Money", yuan(money(nurse.getString("Balance"))));
		return reply("0", "Success", data);
	}

	/** The nurse's rows of db key, newest (largest timeKey) first. */
	static List<JSONObject> rowsOf(ApiServer s, String key, JSONObject nurse, final String timeKey) {
		JSONArray all = list(s.db, key);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.size(); i++) {
			if (nurse.getString("NurseId").equals(all.getJSONObject(i).getString("NurseId"))) {
				rows.add(all.getJSONObject(i));
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject r) -> Long.parseLong(r.getString(timeKey))).reversed());
		return rows;
	}

	/** {Count, List} of one page of the nurse's rows, without NurseId. */
	static JSONObject pageOfNurse(JSONObject d, List<JSONObject> rows) {
		JSONArray list = new JSONArray();
		for (JSONObject r : page(rows, d)) {
			JSONObject row = new JSONObject(true);
			row.putAll(r);
			row.remove("NurseId");
			list.add(row);
		}
		return listData(rows.size(), list);
	}

	private static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String yuan(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	// ---- orders, clients, evaluations, account records ----

	/**
	 * NurseId, Category ("6" orders in hand: states 1, 2, 11, 12; "7" finished or cancelled: the
	 * others), PageIndex, PageSize -> Data {Count, List}; an empty page is Code "0" with no rows.
	 */
	static Object orderList(ApiServer s, JSONObject d) {
		boolean inHand = "6".equals(d.getString("Category"));
		JSONArray rows = new JSONArray();
		JSONArray orders = list(s.db, "orders");
		for (int i = 0; i < orders.size(); i++) {
			JSONObject order = orders.getJSONObject(i);
			int state = Integer.parseInt(order.getString("OrderState")) % 10;
			if (order.getString("NurseId").equals(d.getString("NurseId")) && (state <= 2) == inHand) {
				rows.add(order);
			}
		}
		return reply("0", "success", listData(rows.size(), page(rows, d)));
	}

	/** OrderId -> Data = the order; Code "1" for an unknown order. */
	static Object orderInfo(ApiServer s, JSONObject d) {
		JSONObject order = find(list(s.db, "orders"), "OrderId", d.getString("OrderId"));
		return order == null ? reply("1", "订单不存在", null) : reply("0", "success", order);
	}

	/**
	 * NurseId, PageIndex, PageSize -> Data {Count, List} of the nurse's rows of db key; a page with
	 * no rows answers noData, except the first page of the account records (Count "0").
	 */
	static Object nursePage(ApiServer s, String key, JSONObject d, String noData) {
		JSONArray rows = new JSONArray();
		JSONArray all = list(s.db, key);
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getString("NurseId").equals(d.getString("NurseId"))) {
				rows.add(all.getJSONObject(i));
			}
		}
		JSONObject data = listData(rows.size(), page(rows, d));
		boolean records = key.endsWith("Records");
		if (data.getJSONArray("List").isEmpty() && !(records && "1".equals(d.getString("PageIndex")))) {
			return reply(noData, "没有数据", null);
		}
		return reply("0", "success", data);
	}
}
