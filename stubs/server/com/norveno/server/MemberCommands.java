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
        // issue 6: photo album (db "photos"; the seed pictures of db "photoFiles" served under /upload/)
        JSONObject photoFiles = s.db.getJSONObject("photoFiles");
        if (photoFiles != null) {
            for (String name : photoFiles.keySet()) {
                byte[] file = java.util.Base64.getDecoder().decode(photoFiles.getString(name));
                s.files.put(name, file);
                s.files.put("min_" + name, file);
            }
        }
        s.register("GetPhoto", d -> getPhoto(s, d));
        s.register("AddPhoto", d -> addPhoto(s, d));
        s.register("DeletePhoto", d -> deletePhoto(s, d));
    }

    // issue 6: photo album commands

    /** NurseId -> Data.List of that nurse's photos {PhotoId, PhotoPath, PhotoPathMin}, oldest first. */
    static Object getPhoto(ApiServer s, JSONObject d) {
        String nurseId = text(d, "NurseId");
        JSONArray photos = list(s, "photos");
        JSONArray result = new JSONArray();
        for (int i = 0; i < photos.size(); i++) {
            JSONObject photo = photos.getJSONObject(i);
            if (nurseId.equals(photo.getString("NurseId"))) {
                JSONObject item = new JSONObject(true);
                item.put("PhotoId", photo.getString("PhotoId"));
                item.put("PhotoPath", absolute(s, photo.getString("PhotoPath")));
                item.put("PhotoPathMin", absolute(s, photo.getString("PhotoPathMin")));
                result.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("Count", String.valueOf(result.size()));
        data.put("List", result);
        return ApiServer.reply("0", "success", data);
    }

    /** NurseId, ImgUrl and ImgMinUrl (comma-joined, as many as ImgNum) -> new photos of that nurse. */
    static Object addPhoto(ApiServer s, JSONObject d) {
        String nurseId = text(d, "NurseId");
        String urls = text(d, "ImgUrl");
        String minUrls = text(d, "ImgMinUrl");
        if (nurseId.isEmpty() || urls.isEmpty()) {
            return ApiServer.reply("1", "参数错误", null);
        }
        String[] big = urls.split(",");
        String[] min = minUrls.split(",");
        if (big.length != min.length || !String.valueOf(big.length).equals(text(d, "ImgNum"))) {
            return ApiServer.reply("1", "图片数量不符", null);
        }
        JSONArray photos = list(s, "photos");
        int id = 0;
        for (int i = 0; i < photos.size(); i++) {
            id = Math.max(id, Integer.parseInt(photos.getJSONObject(i).getString("PhotoId")));
        }
        for (int i = 0; i < big.length; i++) {
            JSONObject photo = new JSONObject(true);
            photo.put("PhotoId", String.valueOf(++id));
            photo.put("NurseId", nurseId);
            photo.put("PhotoPath", relative(s, big[i].trim()));
            photo.put("PhotoPathMin", relative(s, min[i].trim()));
            photos.add(photo);
        }
        return ApiServer.reply("0", "success", null);
    }

    /** NurseId, PhotoId (comma-joined) -> removes those photos of that nurse. */
    static Object deletePhoto(ApiServer s, JSONObject d) {
        String nurseId = text(d, "NurseId");
        java.util.List<String> ids = java.util.Arrays.asList(text(d, "PhotoId").split(","));
        JSONArray photos = list(s, "photos");
        int removed = 0;
        for (int i = photos.size() - 1; i >= 0; i--) {
            JSONObject photo = photos.getJSONObject(i);
            if (nurseId.equals(photo.getString("NurseId")) && ids.contains(photo.getString("PhotoId"))) {
                photos.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            return ApiServer.reply("1", "图片不存在", null);
        }
        return ApiServer.reply("0", "success", null);
    }

    /** Paths of this server are kept without host and port, which change with every start. */
    private static String relative(ApiServer s, String url) {
        return url.startsWith(s.url()) ? url.substring(s.url().length()) : url;
    }

    private static String absolute(ApiServer s, String path) {
        return path != null && path.startsWith("/") ? s.url() + path : path;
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
}
