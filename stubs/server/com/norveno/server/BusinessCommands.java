package com.norveno.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Commands of the business area (orders, clients, money, settings). */
final class BusinessCommands {

    private BusinessCommands() {
    }

    static void register(ApiServer s) {
        // Issue 7: orders, clients, evaluations, account records (db "orders", "customers",
        // "evaluations", "rechargeRecords", "paymentRecords", rows keyed by NurseId).
        s.register("NurseOrderList", d -> orderList(s, d));
        s.register("NurseOrderInfo", d -> orderInfo(s, d));
        s.register("NurseCustomerList", d -> page(s, "customers", d, "-2"));
        s.register("NurseCustomerEvaluationList", d -> page(s, "evaluations", d, "500"));
        s.register("NurseRechargeRecordsList", d -> page(s, "rechargeRecords", d, "-2"));
        s.register("NursePaymentRecordsList", d -> page(s, "paymentRecords", d, "-2"));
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
