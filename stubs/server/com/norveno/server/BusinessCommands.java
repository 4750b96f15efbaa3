package com.norveno.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Commands of the business area (orders, clients, money, settings). */
final class BusinessCommands {

    private BusinessCommands() {
    }

    static void register(ApiServer s) {
        // issue 9: More tab
        s.register("NurseAppInfo", d -> appInfo(s));
        s.register("AppFeedback", d -> feedback(s, d));
        s.register("NurseLogout", d -> logout(s, d));
        registerMoney(s);
        // Issue 7: orders, clients, evaluations, account records (db "orders", "customers",
        // "evaluations", "rechargeRecords", "paymentRecords", rows keyed by NurseId).
        s.register("NurseOrderList", d -> orderList(s, d));
        s.register("NurseOrderInfo", d -> orderInfo(s, d));
        s.register("NurseCustomerList", d -> page(s, "customers", d, "-2"));
        s.register("NurseCustomerEvaluationList", d -> page(s, "evaluations", d, "500"));
        s.register("NurseRechargeRecordsList", d -> page(s, "rechargeRecords", d, "-2"));
        s.register("NursePaymentRecordsList", d -> page(s, "paymentRecords", d, "-2"));
    }

    // ---- issue 9: More tab (db "appInfo", "feedbacks") ----

    /** {} -> Data = db "appInfo": SharedContent, SharedUrl (the share text and link of the app). */
    static Object appInfo(ApiServer s) {
        return ApiServer.reply("0", "success", s.db.getJSONObject("appInfo"));
    }

    /** NurseId, Contact, Content (URL-encoded) -> a new entry of db "feedbacks", Msg "success". */
    static Object feedback(ApiServer s, JSONObject d) {
        String content = MemberCommands.decoded(d, "Content");
        if (content.isEmpty()) {
            return ApiServer.reply("1", "请输入反馈内容", null);
        }
        JSONObject entry = new JSONObject(true);
        entry.put("NurseId", MemberCommands.text(d, "NurseId"));
        entry.put("Contact", MemberCommands.decoded(d, "Contact"));
        entry.put("Content", content);
        entry.put("Time", String.valueOf(System.currentTimeMillis() / 1000));
        MemberCommands.list(s, "feedbacks").add(entry);
        return ApiServer.reply("0", "success", null);
    }

    /** NurseId, Token (the push device token) -> Code "0". */
    static Object logout(ApiServer s, JSONObject d) {
        if (MemberCommands.text(d, "NurseId").isEmpty()) {
            return ApiServer.reply("1", "请先登录", null);
        }
        return ApiServer.reply("0", "success", null);
    }

    // ---- issue 8, money: income per order (db "incomes"), bank card and balance (fields of db
    // "nurses"), withdrawals (db "withdrawals") ----

    static void registerMoney(final ApiServer s) {
        s.register("NurseIncomeList", d -> incomeList(s, d));
        s.register("EditBankCard", d -> editBankCard(s, d));
        s.register("WithdrawalBalance", d -> withdraw(s, d));
        s.register("WithdrawalRecordList", d -> withdrawalList(s, d));
    }

    /** NurseId, PageIndex, PageSize -> Msg "Success", Data {Totalbalance, Count, TotalIncome, TotalCash, TotalCheck, List}. */
    static Object incomeList(ApiServer s, JSONObject d) {
        JSONObject nurse = nurseById(s, MemberCommands.text(d, "NurseId"));
        if (nurse == null) {
            return ApiServer.reply("1", "用户不存在", null);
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
        JSONObject data = page(d, rows);
        data.put("Totalbalance", text(money(nurse.getString("Balance"))));
        data.put("TotalIncome", text(income));
        data.put("TotalCash", text(cash));
        data.put("TotalCheck", text(check));
        return ApiServer.reply("0", "Success", data);
    }

    /** NurseId, CardName, BankNo, BankName (URL-encoded) -> keeps them on the nurse, Msg "Success". */
    static Object editBankCard(ApiServer s, JSONObject d) {
        JSONObject nurse = nurseById(s, MemberCommands.text(d, "NurseId"));
        if (nurse == null) {
            return ApiServer.reply("1", "用户不存在", null);
        }
        String cardName = MemberCommands.decoded(d, "CardName");
        String bankName = MemberCommands.decoded(d, "BankName");
        String bankNo = MemberCommands.decoded(d, "BankNo");
        if (cardName.isEmpty() || bankName.isEmpty() || bankNo.isEmpty()) {
            return ApiServer.reply("1", "请填写完整的银行卡信息", null);
        }
        nurse.put("CardName", cardName);
        nurse.put("BankName", bankName);
        nurse.put("BankNo", bankNo);
        return ApiServer.reply("0", "Success", null);
    }

    /** NurseId, WithdrawalMoney (URL-encoded) -> takes it off the balance, records it; Msg "Success", Time. */
    static Object withdraw(ApiServer s, JSONObject d) {
        JSONObject nurse = nurseById(s, MemberCommands.text(d, "NurseId"));
        if (nurse == null) {
            return ApiServer.reply("1", "用户不存在", null);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(MemberCommands.decoded(d, "WithdrawalMoney"));
        } catch (NumberFormatException e) {
            return ApiServer.reply("1", "提现金额错误", null);
        }
        BigDecimal balance = money(nurse.getString("Balance"));
        if (amount.signum() <= 0) {
            return ApiServer.reply("1", "提现金额错误", null);
        }
        if (amount.compareTo(balance) > 0) {
            return ApiServer.reply("1", "余额不足", null);
        }
        if (MemberCommands.text(nurse, "BankNo").isEmpty()) {
            return ApiServer.reply("1", "请先填写银行卡信息", null);
        }
        JSONArray all = MemberCommands.list(s, "withdrawals");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject w = new JSONObject(true);
        w.put("NurseId", nurse.getString("NurseId"));
        w.put("OrderId", "TX" + time + (all.size() + 1));
        w.put("State", "0");
        w.put("CardName", nurse.getString("CardName"));
        w.put("BankNo", nurse.getString("BankNo"));
        w.put("BankName", nurse.getString("BankName"));
        w.put("CreateTime", time);
        w.put("WithdrawalMoney", text(amount));
        all.add(w);
        nurse.put("Balance", text(balance.subtract(amount)));
        JSONObject r = ApiServer.reply("0", "Success", null);
        r.put("Time", time);
        return r;
    }

    /** NurseId, PageIndex, PageSize -> Msg "Success", Data {Money (the balance), Count, List}, newest first. */
    static Object withdrawalList(ApiServer s, JSONObject d) {
        JSONObject nurse = nurseById(s, MemberCommands.text(d, "NurseId"));
        if (nurse == null) {
            return ApiServer.reply("1", "用户不存在", null);
        }
        JSONObject data = page(d, rowsOf(s, "withdrawals", nurse, "CreateTime"));
        data.put("Money", text(money(nurse.getString("Balance"))));
        return ApiServer.reply("0", "Success", data);
    }

    static JSONObject nurseById(ApiServer s, String nurseId) {
        JSONArray nurses = MemberCommands.list(s, "nurses");
        for (int i = 0; i < nurses.size(); i++) {
            if (nurses.getJSONObject(i).getString("NurseId").equals(nurseId)) {
                return nurses.getJSONObject(i);
            }
        }
        return null;
    }

    /** The nurse's rows of db key, newest (largest timeKey) first. */
    static List<JSONObject> rowsOf(ApiServer s, String key, JSONObject nurse, final String timeKey) {
        JSONArray all = MemberCommands.list(s, key);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < all.size(); i++) {
            if (nurse.getString("NurseId").equals(all.getJSONObject(i).getString("NurseId"))) {
                rows.add(all.getJSONObject(i));
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject r) -> Long.parseLong(r.getString(timeKey))).reversed());
        return rows;
    }

    /** {Count, List} of page PageIndex (from 1) of PageSize rows, without NurseId. */
    static JSONObject page(JSONObject d, List<JSONObject> rows) {
        int index = Math.max(1, number(d.getString("PageIndex"), 1));
        int size = Math.max(1, number(d.getString("PageSize"), 10));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            JSONObject row = new JSONObject(true);
            row.putAll(rows.get(i));
            row.remove("NurseId");
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("Count", String.valueOf(rows.size()));
        data.put("List", list);
        return data;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    // ---- issue 7: orders, clients, evaluations, account records ----

    /**
     * NurseId, Category ("6" orders in hand: states 1, 2, 11, 12; "7" finished or cancelled: the
     * others), PageIndex, PageSize -> Data {Count, List}; an empty page is Code "0" with no rows.
     */
    static Object orderList(ApiServer s, JSONObject d) {
        boolean inHand = "6".equals(d.getString("Category"));
        JSONArray rows = new JSONArray();
        JSONArray orders = MemberCommands.list(s, "orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            int state = Integer.parseInt(order.getString("OrderState")) % 10;
            if (order.getString("NurseId").equals(d.getString("NurseId")) && (state <= 2) == inHand) {
                rows.add(order);
            }
        }
        return ApiServer.reply("0", "success", pageOf(rows, d));
    }

    /** OrderId -> Data = the order; Code "1" for an unknown order. */
    static Object orderInfo(ApiServer s, JSONObject d) {
        JSONArray orders = MemberCommands.list(s, "orders");
        for (int i = 0; i < orders.size(); i++) {
            if (orders.getJSONObject(i).getString("OrderId").equals(d.getString("OrderId"))) {
                return ApiServer.reply("0", "success", orders.getJSONObject(i));
            }
        }
        return ApiServer.reply("1", "订单不存在", null);
    }

    /**
     * NurseId, PageIndex, PageSize -> Data {Count, List} of the nurse's rows of db key; a page with
     * no rows answers noData, except the first page of the account records (Count "0").
     */
    static Object page(ApiServer s, String key, JSONObject d, String noData) {
        JSONArray rows = new JSONArray();
        JSONArray all = MemberCommands.list(s, key);
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("NurseId").equals(d.getString("NurseId"))) {
                rows.add(all.getJSONObject(i));
            }
        }
        JSONObject data = pageOf(rows, d);
        boolean records = key.endsWith("Records");
        if (data.getJSONArray("List").isEmpty() && !(records && "1".equals(d.getString("PageIndex")))) {
            return ApiServer.reply(noData, "没有数据", null);
        }
        return ApiServer.reply("0", "success", data);
    }

    private static JSONObject pageOf(JSONArray rows, JSONObject d) {
        int index = Math.max(1, Integer.parseInt(d.getString("PageIndex")));
        int size = Integer.parseInt(d.getString("PageSize"));
        JSONObject data = new JSONObject(true);
        data.put("Count", String.valueOf(rows.size()));
        data.put("List", new JSONArray(rows.subList(Math.min(rows.size(), (index - 1) * size),
                Math.min(rows.size(), index * size))));
        return data;
    }
}
