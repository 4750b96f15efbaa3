package com.norveno.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

/** Commands of the member area: login, apply, verification codes, passwords (nurses in db "nurses"). */
final class MemberCommands {

    private static final Random RANDOM = new Random();

    private MemberCommands() {
    }

    static void register(final ApiServer s) {
        s.register("NurseLogin", d -> login(s, d));
        s.register("GetValideCode", d -> validCode(s, d));
        s.register("NurseApply", d -> apply(s, d));
        s.register("NurseResetPassword", d -> resetPassword(s, d));
        // issue 4: edit my information
        s.register("NurseUpdateMobilePhone", d -> updateMobilePhone(s, d));
        s.register("NurseUpdatePassword", d -> updatePassword(s, d));
        s.register("NurseUpdateIntroduction", d -> updateIntroduction(s, d));
        s.register("NurseUpdateAddress", d -> updateAddress(s, d));
    }

    /** Account (the nurse's mobile), Password -> Msg "success" and Data = the nurse without Password. */
    static Object login(ApiServer s, JSONObject d) {
        JSONObject nurse = nurseByMobile(s, text(d, "Account"));
        if (nurse == null || !nurse.getString("Password").equals(d.getString("Password"))) {
            return ApiServer.reply("1", "用户名或密码错误", null);
        }
        JSONObject data = new JSONObject(true);
        data.putAll(nurse);
        data.remove("Password");
        return ApiServer.reply("0", "success", data);
    }

    /** Mobile -> keeps a new 6-digit code for that mobile (the SMS stand-in), Msg "success". */
    static Object validCode(ApiServer s, JSONObject d) {
        String mobile = text(d, "Mobile");
        if (!isMobile(mobile)) {
            return ApiServer.reply("1", "手机号码格式错误", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.codes.put(mobile, code);
        System.out.println("SMS " + mobile + ": 验证码 " + code);
        return ApiServer.reply("0", "success", null);
    }

    /** MobilePhone, Name, CityId, SecurityCode (URL-encoded) -> a new entry of db "applications". */
    static Object apply(ApiServer s, JSONObject d) {
        String mobile = decoded(d, "MobilePhone");
        String name = decoded(d, "Name");
        String cityId = decoded(d, "CityId");
        if (name.isEmpty()) {
            return ApiServer.reply("1", "请输入姓名", null);
        }
        if (!isMobile(mobile)) {
            return ApiServer.reply("1", "手机号码格式错误", null);
        }
        if (cityId.isEmpty() || "null".equals(cityId)) {
            return ApiServer.reply("1", "请选择城市", null);
        }
        if (!decoded(d, "SecurityCode").equals(s.codes.get(mobile))) {
            return ApiServer.reply("1", "验证码错误", null);
        }
        if (nurseByMobile(s, mobile) != null) {
            return ApiServer.reply("1", "该手机号已注册", null);
        }
        JSONArray applications = list(s, "applications");
        for (int i = 0; i < applications.size(); i++) {
            if (mobile.equals(applications.getJSONObject(i).getString("MobilePhone"))) {
                return ApiServer.reply("1", "该手机号已报名", null);
            }
        }
        JSONObject application = new JSONObject(true);
        application.put("ApplyId", String.valueOf(applications.size() + 1));
        application.put("Name", name);
        application.put("MobilePhone", mobile);
        application.put("CityId", cityId);
        application.put("ApplyTime", String.valueOf(System.currentTimeMillis() / 1000));
        application.put("State", "0");
        applications.add(application);
        s.codes.remove(mobile);
        JSONObject data = new JSONObject();
        data.put("ApplyId", application.getString("ApplyId"));
        return ApiServer.reply("0", "success", data);
    }

    /** Account (mobile), Password (new), SecurityCode, all URL-encoded -> sets that nurse's Password. */
    static Object resetPassword(ApiServer s, JSONObject d) {
        String mobile = decoded(d, "Account");
        String password = decoded(d, "Password");
        JSONObject nurse = nurseByMobile(s, mobile);
        if (nurse == null) {
            return ApiServer.reply("1", "该手机号未注册", null);
        }
        if (!decoded(d, "SecurityCode").equals(s.codes.get(mobile))) {
            return ApiServer.reply("1", "验证码错误", null);
        }
        if (password.isEmpty()) {
            return ApiServer.reply("1", "密码不能为空", null);
        }
        nurse.put("Password", password);
        s.codes.remove(mobile);
        return ApiServer.reply("0", "success", null);
    }

    /** The nurse of db "nurses" with this MobilePhone (the login account), or null. */
    static JSONObject nurseByMobile(ApiServer s, String mobile) {
        JSONArray nurses = list(s, "nurses");
        for (int i = 0; i < nurses.size(); i++) {
            if (nurses.getJSONObject(i).getString("MobilePhone").equals(mobile)) {
                return nurses.getJSONObject(i);
            }
        }
        return null;
    }

    /** The array under this top-level key of db, created when missing. */
    static JSONArray list(ApiServer s, String key) {
        JSONArray a = s.db.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            s.db.put(key, a);
        }
        return a;
    }

    /** A field as trimmed text, "" when missing. */
    static String text(JSONObject d, String key) {
        String v = d.getString(key);
        return v == null ? "" : v.trim();
    }

    /** A field the app sent URL-encoded (StringUtil.getStringURLEncoder), decoded and trimmed. */
    static String decoded(JSONObject d, String key) {
        String v = text(d, key);
        try {
            return URLDecoder.decode(v, "UTF-8").trim();
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return v;
        }
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    // ---- issue 4: edit my information (phone, password, introduction, address) ----

    /** The nurse of db "nurses" with the request's NurseId, or null. */
    static JSONObject profileNurse(ApiServer s, JSONObject d) {
        JSONArray nurses = list(s, "nurses");
        for (int i = 0; i < nurses.size(); i++) {
            if (nurses.getJSONObject(i).getString("NurseId").equals(text(d, "NurseId"))) {
                return nurses.getJSONObject(i);
            }
        }
        return null;
    }

    /** NurseId, MobilePhone and SecurityCode (URL-encoded; the code GetValideCode gave) -> the nurse's new phone. */
    static Object updateMobilePhone(ApiServer s, JSONObject d) {
        JSONObject nurse = profileNurse(s, d);
        String mobile = decoded(d, "MobilePhone");
        if (nurse == null) {
            return ApiServer.reply("1", "用户不存在", null);
        }
        if (!isMobile(mobile)) {
            return ApiServer.reply("1", "手机号码格式错误", null);
        }
        if (!decoded(d, "SecurityCode").equals(s.codes.get(mobile))) {
            return ApiServer.reply("1", "验证码错误", null);
        }
        JSONObject owner = nurseByMobile(s, mobile);
        if (owner != null && owner != nurse) {
            return ApiServer.reply("1", "该手机号已注册", null);
        }
        nurse.put("MobilePhone", mobile);
        s.codes.remove(mobile);
        return ApiServer.reply("0", "success", null);
    }

    /** NurseId, OldPassword, NewPassword -> the nurse's new password when the old one matches. */
    static Object updatePassword(ApiServer s, JSONObject d) {
        JSONObject nurse = profileNurse(s, d);
        if (nurse == null) {
            return ApiServer.reply("1", "用户不存在", null);
        }
        if (!nurse.getString("Password").equals(text(d, "OldPassword"))) {
            return ApiServer.reply("1", "原始密码错误", null);
        }
        if (text(d, "NewPassword").isEmpty()) {
            return ApiServer.reply("1", "新密码为空", null);
        }
        nurse.put("Password", text(d, "NewPassword"));
        return ApiServer.reply("0", "success", null);
    }

    /** NurseId, Introduction (URL-encoded) -> the nurse's "Introdution" (the field name the login returns). */
    static Object updateIntroduction(ApiServer s, JSONObject d) {
        JSONObject nurse = profileNurse(s, d);
        if (nurse == null) {
            return ApiServer.reply("1", "用户不存在", null);
        }
        nurse.put("Introdution", decoded(d, "Introduction"));
        return ApiServer.reply("0", "success", null);
    }

    /** NurseId, ProvinceId, CityId, Latitude, Longitude, Address (URL-encoded) -> the nurse's address. */
    static Object updateAddress(ApiServer s, JSONObject d) {
        JSONObject nurse = profileNurse(s, d);
        if (nurse == null) {
            return ApiServer.reply("1", "用户不存在", null);
        }
        String address = decoded(d, "Address");
        if (address.isEmpty() || text(d, "CityId").isEmpty()) {
            return ApiServer.reply("1", "地址不完整", null);
        }
        nurse.put("Address", address);
        nurse.put("ProvinceId", text(d, "ProvinceId"));
        nurse.put("CityId", text(d, "CityId"));
        nurse.put("Latitude", text(d, "Latitude"));
        nurse.put("Longitude", text(d, "Longitude"));
        return ApiServer.reply("0", "success", null);
    }
}
