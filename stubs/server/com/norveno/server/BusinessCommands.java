package com.norveno.server;

import com.alibaba.fastjson.JSONObject;

/** Commands of the business area (orders, clients, money, settings). */
final class BusinessCommands {

    private BusinessCommands() {
    }

    static void register(ApiServer s) {
        // issue 9: More tab
        s.register("NurseAppInfo", d -> appInfo(s));
        s.register("AppFeedback", d -> feedback(s, d));
        s.register("NurseLogout", d -> logout(s, d));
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
}
