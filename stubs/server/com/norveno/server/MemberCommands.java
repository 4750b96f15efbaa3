package com.norveno.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

import static com.norveno.server.ApiServer.*;

/**
 * Commands of the member area (nurses in db "nurses"): login, apply, verification codes, passwords,
 * profile, order-taking state, local ranking, work schedules, photo album.
 */
final class MemberCommands {

	private static final Random RANDOM = new Random();

	private MemberCommands() {
	}

	static void register(final ApiServer s) {
		s.register("NurseLogin", d -> login(s, d));
		s.register("GetValideCode", d -> validCode(s, d));
		s.register("NurseApply", d -> apply(s, d));
		s.register("NurseResetPassword", d -> resetPassword(s, d));
		// edit my information
		s.register("NurseUpdateMobilePhone", d -> updateMobilePhone(s, d));
		s.register("NurseUpdatePassword", d -> updatePassword(s, d));
		s.register("NurseUpdateIntroduction", d -> updateIntroduction(s, d));
		s.register("NurseUpdateAddress", d -> updateAddress(s, d));
		// my centre (order-taking switch, local ranking) and work schedules
		s.register("NurseStateOperation", d -> nurseState(s, d));
		s.register("QueryLocalNurseRank", d -> localRank(s, d));
		seedSchedules(s);
		s.register("NurseSchedul", d -> daySchedule(s, d));
		s.register("UpdateNurseSchedul", d -> updateDaySchedule(s, d));
		s.register("ZhongyiSchedul", d -> slotSchedule(s, d));
		s.register("UpdateZhongyiSchedul", d -> updateSlotSchedule(s, d));
		// photo album (db "photos"; the seed pictures of db "photoFiles" served under /upload/)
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

	// photo album commands

	/** NurseId -> Data.List of that nurse's photos {PhotoId, PhotoPath, PhotoPathMin}, oldest first. */
	static Object getPhoto(ApiServer s, JSONObject d) {
		String nurseId = text(d, "NurseId");
		JSONArray photos = list(s.db, "photos");
		JSONArray result = new JSONArray();
		for (int i = 0; i < photos.size(); i++) {
			JSONObject photo = photos.getJSONObject(i);
			if (nurseId.equals(photo.getString("NurseId"))) {
				JSONObject item = new JSONObject(true);
				item.put("PhotoId", photo.getString("PhotoId"));
				item.put("PhotoPath", abs(s, photo.getString("PhotoPath")));
				item.put("PhotoPathMin", abs(s, photo.getString("PhotoPathMin")));
				result.add(item);
			}
		}
		return reply("0", "success", listData(result.size(), result));
	}

	/** NurseId, ImgUrl and ImgMinUrl (comma-joined, as many as ImgNum) -> new photos of that nurse. */
	static Object addPhoto(ApiServer s, JSONObject d) {
		String nurseId = text(d, "NurseId");
		String urls = text(d, "ImgUrl");
		String minUrls = text(d, "ImgMinUrl");
		if (nurseId.isEmpty() || urls.isEmpty()) {
			return reply("1", "参数错误", null);
		}
		String[] big = urls.split(",");
		String[] min = minUrls.split(",");
		if (big.length != min.length || !String.valueOf(big.length).equals(text(d, "ImgNum"))) {
			return reply("1", "图片数量不符", null);
		}
		JSONArray photos = list(s.db, "photos");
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
		return reply("0", "success", null);
	}

	/** NurseId, PhotoId (comma-joined) -> removes those photos of that nurse. */
	static Object deletePhoto(ApiServer s, JSONObject d) {
		String nurseId = text(d, "NurseId");
		java.util.List<String> ids = java.util.Arrays.asList(text(d, "PhotoId").split(","));
		JSONArray photos = list(s.db, "photos");
		int removed = 0;
		for (int i = photos.size() - 1; i >= 0; i--) {
			JSONObject photo = photos.getJSONObject(i);
			if (nurseId.equals(photo.getString("NurseId")) && ids.contains(photo.getString("PhotoId"))) {
				photos.remove(i);
				removed++;
			}
		}
		if (removed == 0) {
			return reply("1", "图片不存在", null);
		}
		return reply("0", "success", null);
	}

	/** Paths of this server are kept without host and port (see ApiServer.abs). */
	private static String relative(ApiServer s, String url) {
		return url.startsWith(s.url()) ? url.substring(s.url().length()) : url;
	}

	/** Account (the nurse's mobile), Password -> Msg "success" and Data = the nurse without Password. */
	static Object login(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "MobilePhone", text(d, "Account"));
		if (nurse == null || !nurse.getString("Password").equals(d.getString("Password"))) {
			return reply("1", "用户名或密码错误", null);
		}
		JSONObject data = new JSONObject(true);
		data.putAll(nurse);
		data.remove("Password");
		return reply("0", "success", data);
	}

	/** Mobile -> keeps a new 6-digit code for that mobile (the SMS stand-in), Msg "success". */
	static Object validCode(ApiServer s, JSONObject d) {
		String mobile = text(d, "Mobile");
		if (!isMobile(mobile)) {
			return reply("1", "手机号码格式错误", null);
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.codes.put(mobile, code);
		System.out.println("SMS " + mobile + ": 验证码 " + code);
		return reply("0", "success", null);
	}

	/** MobilePhone, Name, CityId, SecurityCode (URL-encoded) -> a new entry of db "applications". */
	static Object apply(ApiServer s, JSONObject d) {
		String mobile = decoded(d, "MobilePhone");
		String name = decoded(d, "Name");
		String cityId = decoded(d, "CityId");
		if (name.isEmpty()) {
			return reply("1", "请输入姓名", null);
		}
		if (!isMobile(mobile)) {
			return reply("1", "手机号码格式错误", null);
		}
		if (cityId.isEmpty() || "null".equals(cityId)) {
			return reply("1", "请选择城市", null);
		}
		if (!decoded(d, "SecurityCode").equals(s.codes.get(mobile))) {
			return reply("1", "验证码错误", null);
		}
		if (nurse(s, "MobilePhone", mobile) != null) {
			return reply("1", "该手机号已注册", null);
		}
		JSONArray applications = list(s.db, "applications");
		for (int i = 0; i < applications.size(); i++) {
			if (mobile.equals(applications.getJSONObject(i).getString("MobilePhone"))) {
				return reply("1", "该手机号已报名", null);
			}
		}
		JSONObject application = new JSONObject(true);
		application.put("ApplyId", String.valueOf(applications.size() + 1));
		application.put("Name", name);
		application.put("MobilePhone", mobile);
		application.put("CityId", cityId);
		application.put("ApplyTime", now());
		application.put("State", "0");
		applications.add(application);
		s.codes.remove(mobile);
		JSONObject data = new JSONObject();
		data.put("ApplyId", application.getString("ApplyId"));
		return reply("0", "success", data);
	}

	/** Account (mobile), Password (new), SecurityCode, all URL-encoded -> sets that nurse's Password. */
	static Object resetPassword(ApiServer s, JSONObject d) {
		String mobile = decoded(d, "Account");
		String password = decoded(d, "Password");
		JSONObject nurse = nurse(s, "MobilePhone", mobile);
		if (nurse == null) {
			return reply("1", "该手机号未注册", null);
		}
		if (!decoded(d, "SecurityCode").equals(s.codes.get(mobile))) {
			return reply("1", "验证码错误", null);
		}
		if (password.isEmpty()) {
			return reply("1", "密码不能为空", null);
		}
		nurse.put("Password", password);
		s.codes.remove(mobile);
		return reply("0", "success", null);
	}

	// ---- my centre, local ranking, work schedules ----

	/** NurseId, NurseState "1" (take orders) / "0" (busy) -> the nurse's CanOrder; only an active nurse (State "1"). */
	static Object nurseState(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		String state = text(d, "NurseState");
		if (nurse == null) {
			return reply("1", "护士不存在", null);
		}
		if (!"1".equals(nurse.getString("State"))) {
			return reply("1", "账号已停用，无法更改接单状态", null);
		}
		if (!state.equals("0") && !state.equals("1")) {
			return reply("1", "接单状态错误", null);
		}
		nurse.put("CanOrder", state);
		return reply("0", "success", null);
	}

	/**
	 * NurseId -> Data {Count, List}: the nurses of that nurse's CityId as NurseDetail records, in
	 * rank order (Ranking, then more ServiceCount first).
	 */
	static Object localRank(ApiServer s, JSONObject d) {
		JSONObject me = nurse(s, "NurseId", text(d, "NurseId"));
		if (me == null) {
			return reply("1", "护士不存在", null);
		}
		java.util.List<JSONObject> city = new java.util.ArrayList<JSONObject>();
		JSONArray nurses = list(s.db, "nurses");
		for (int i = 0; i < nurses.size(); i++) {
			if (me.getString("CityId").equals(nurses.getJSONObject(i).getString("CityId"))) {
				city.add(nurses.getJSONObject(i));
			}
		}
		city.sort(java.util.Comparator.comparingLong((JSONObject n) -> num(n.getString("Ranking"), Long.MAX_VALUE))
				.thenComparing(n -> -num(n.getString("ServiceCount"), Long.MAX_VALUE)));
		JSONArray rows = new JSONArray();
		for (JSONObject n : city) {
			JSONObject row = new JSONObject(true);
			for (String key : new String[] {"NurseId", "PortraitUrl", "Price", "Grade", "Gender", "Age",
					"NativePlace", "ServiceCount", "WorkAge", "State"}) {
				row.put(key, n.getString(key) == null ? "" : n.getString(key));
			}
			row.put("NurseName", n.getString("Name"));
			// the skills list of this reply is separated by full-width commas
			row.put("Skilled", text(n, "Skilled").replace(",", "，"));
			JSONArray auths = n.getJSONArray("NurseAuthList");
			row.put("NurseAuthList", auths == null ? new JSONArray() : auths);
			row.put("NurseAuthCount", String.valueOf(row.getJSONArray("NurseAuthList").size()));
			rows.add(row);
		}
		return reply("0", "success", listData(rows.size(), rows));
	}

	/** Hours of the bookable slots of a day (ZhongyiSchedul). */
	static final int FIRST_SLOT_HOUR = 9, LAST_SLOT_HOUR = 20;
	static final int SLOT_DAYS = 4;

	/**
	 * Seed "schedules" gives days as offsets from today ({"Day": n, "APM": a}) and slots as
	 * {"Day": n, "Hour": h}; they become unix seconds: WorkDateList/OrderDateList
	 * [{WorkDate, APM}] and WorkTimes/BookedTimes [secs].
	 */
	static void seedSchedules(ApiServer s) {
		JSONObject all = s.db.getJSONObject("schedules");
		if (all == null) {
			return;
		}
		for (String id : all.keySet()) {
			JSONObject sch = all.getJSONObject(id);
			for (String key : new String[] {"WorkDateList", "OrderDateList"}) {
				JSONArray days = sch.getJSONArray(key) == null ? new JSONArray() : sch.getJSONArray(key);
				for (int i = 0; i < days.size(); i++) {
					JSONObject day = days.getJSONObject(i);
					if (day.containsKey("Day")) {
						day.put("WorkDate", String.valueOf(dayStart(day.getIntValue("Day"))));
						day.remove("Day");
					}
				}
				sch.put(key, days);
			}
			for (String key : new String[] {"WorkTimes", "BookedTimes"}) {
				JSONArray slots = sch.getJSONArray(key) == null ? new JSONArray() : sch.getJSONArray(key);
				JSONArray times = new JSONArray();
				for (int i = 0; i < slots.size(); i++) {
					Object slot = slots.get(i);
					if (slot instanceof JSONObject) {
						JSONObject o = (JSONObject) slot;
						times.add(String.valueOf(dayStart(o.getIntValue("Day")) + o.getIntValue("Hour") * 3600L));
					} else {
						times.add(String.valueOf(slot));
					}
				}
				sch.put(key, times);
			}
		}
	}

	/** The schedule of a nurse in db "schedules", created empty when missing. */
	static JSONObject schedule(ApiServer s, String nurseId) {
		JSONObject all = s.db.getJSONObject("schedules");
		if (all == null) {
			all = new JSONObject(true);
			s.db.put("schedules", all);
		}
		JSONObject sch = all.getJSONObject(nurseId);
		if (sch == null) {
			sch = new JSONObject(true);
			all.put(nurseId, sch);
		}
		for (String key : new String[] {"WorkDateList", "OrderDateList", "WorkTimes", "BookedTimes"}) {
			if (sch.getJSONArray(key) == null) {
				sch.put(key, new JSONArray());
			}
		}
		return sch;
	}

	/** NurseId -> Msg "Success", Data {WorkDateCount, OrderDateCount, WorkDateList, OrderDateList}. */
	static Object daySchedule(ApiServer s, JSONObject d) {
		if (nurse(s, "NurseId", text(d, "NurseId")) == null) {
			return reply("1", "护士不存在", null);
		}
		JSONObject sch = schedule(s, text(d, "NurseId"));
		JSONObject data = new JSONObject(true);
		data.put("WorkDateCount", String.valueOf(sch.getJSONArray("WorkDateList").size()));
		data.put("OrderDateCount", String.valueOf(sch.getJSONArray("OrderDateList").size()));
		data.put("WorkDateList", sch.getJSONArray("WorkDateList"));
		data.put("OrderDateList", sch.getJSONArray("OrderDateList"));
		return reply("0", "Success", data);
	}

	/** NurseId, WorkDate "secs*APM|...", DateNum -> the work days; ordered days are not work days. */
	static Object updateDaySchedule(ApiServer s, JSONObject d) {
		if (nurse(s, "NurseId", text(d, "NurseId")) == null) {
			return reply("1", "护士不存在", null);
		}
		JSONObject sch = schedule(s, text(d, "NurseId"));
		java.util.Set<String> ordered = new java.util.HashSet<String>();
		JSONArray orders = sch.getJSONArray("OrderDateList");
		for (int i = 0; i < orders.size(); i++) {
			ordered.add(orders.getJSONObject(i).getString("WorkDate"));
		}
		JSONArray days = new JSONArray();
		String workDate = text(d, "WorkDate");
		for (String entry : workDate.isEmpty() ? new String[0] : workDate.split("\\|")) {
			String[] parts = entry.split("\\*");
			if (parts.length != 2 || !parts[0].matches("\\d+")) {
				return reply("1", "日期格式错误", null);
			}
			if (!ordered.contains(parts[0])) {
				JSONObject day = new JSONObject(true);
				day.put("WorkDate", parts[0]);
				day.put("APM", parts[1]);
				days.add(day);
			}
		}
		sch.put("WorkDateList", days);
		return reply("0", "success", null);
	}

	/**
	 * NurseId -> Data {List1..List4}: the hourly slots of today and the next three days, each
	 * {WorkTime (secs), State "2" booked, "1" work, "0" free}.
	 */
	static Object slotSchedule(ApiServer s, JSONObject d) {
		if (nurse(s, "NurseId", text(d, "NurseId")) == null) {
			return reply("1", "护士不存在", null);
		}
		JSONObject sch = schedule(s, text(d, "NurseId"));
		JSONObject data = new JSONObject(true);
		for (int day = 0; day < SLOT_DAYS; day++) {
			JSONArray slots = new JSONArray();
			for (int hour = FIRST_SLOT_HOUR; hour <= LAST_SLOT_HOUR; hour++) {
				String time = String.valueOf(dayStart(day) + hour * 3600L);
				JSONObject slot = new JSONObject(true);
				slot.put("WorkTime", time);
				slot.put("State", sch.getJSONArray("BookedTimes").contains(time) ? "2"
						: sch.getJSONArray("WorkTimes").contains(time) ? "1" : "0");
				slots.add(slot);
			}
			data.put("List" + (day + 1), slots);
		}
		return reply("0", "success", data);
	}

	/**
	 * NurseId, WorkTime "t1|t2|...", DateNum -> the work slots from now on; booked and past slots
	 * are left as they are.
	 */
	static Object updateSlotSchedule(ApiServer s, JSONObject d) {
		if (nurse(s, "NurseId", text(d, "NurseId")) == null) {
			return reply("1", "护士不存在", null);
		}
		JSONObject sch = schedule(s, text(d, "NurseId"));
		long now = System.currentTimeMillis() / 1000;
		JSONArray times = new JSONArray();
		JSONArray old = sch.getJSONArray("WorkTimes");
		for (int i = 0; i < old.size(); i++) {
			if (Long.parseLong(old.getString(i)) < now) {
				times.add(old.getString(i));
			}
		}
		String workTime = text(d, "WorkTime");
		for (String time : workTime.isEmpty() ? new String[0] : workTime.split("\\|")) {
			if (!time.matches("\\d+")) {
				return reply("1", "时间格式错误", null);
			}
			if (Long.parseLong(time) >= now && !sch.getJSONArray("BookedTimes").contains(time)
					&& !times.contains(time)) {
				times.add(time);
			}
		}
		sch.put("WorkTimes", times);
		return reply("0", "success", null);
	}

	/** Unix seconds of local midnight, this many days after today. */
	static long dayStart(int daysFromToday) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		c.add(java.util.Calendar.DAY_OF_YEAR, daysFromToday);
		return c.getTimeInMillis() / 1000;
	}

	static boolean isMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	// ---- edit my information (phone, password, introduction, address) ----

	/** NurseId, MobilePhone and SecurityCode (URL-encoded; the code GetValideCode gave) -> the nurse's new phone. */
	static Object updateMobilePhone(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		String mobile = decoded(d, "MobilePhone");
		if (nurse == null) {
			return reply("1", "用户不存在", null);
		}
		if (!isMobile(mobile)) {
			return reply("1", "手机号码格式错误", null);
		}
		if (!decoded(d, "SecurityCode").equals(s.codes.get(mobile))) {
			return reply("1", "验证码错误", null);
		}
		JSONObject owner = nurse(s, "MobilePhone", mobile);
		if (owner != null && owner != nurse) {
			return reply("1", "该手机号已注册", null);
		}
		nurse.put("MobilePhone", mobile);
		s.codes.remove(mobile);
		return reply("0", "success", null);
	}

	/** NurseId, OldPassword, NewPassword -> the nurse's new password when the old one matches. */
	static Object updatePassword(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		if (nurse == null) {
			return reply("1", "用户不存在", null);
		}
		if (!nurse.getString("Password").equals(text(d, "OldPassword"))) {
			return reply("1", "原始密码错误", null);
		}
		if (text(d, "NewPassword").isEmpty()) {
			return reply("1", "新密码为空", null);
		}
		nurse.put("Password", text(d, "NewPassword"));
		return reply("0", "success", null);
	}

	/** NurseId, Introduction (URL-encoded) -> the nurse's "Introdution" (the field name the login returns). */
	static Object updateIntroduction(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		if (nurse == null) {
			return reply("1", "用户不存在", null);
		}
		nurse.put("Introdution", decoded(d, "Introduction"));
		return reply("0", "success", null);
	}

	/** NurseId, ProvinceId, CityId, Latitude, Longitude, Address (URL-encoded) -> the nurse's address. */
	static Object updateAddress(ApiServer s, JSONObject d) {
		JSONObject nurse = nurse(s, "NurseId", text(d, "NurseId"));
		if (nurse == null) {
			return reply("1", "用户不存在", null);
		}
		String address = decoded(d, "Address");
		if (address.isEmpty() || text(d, "CityId").isEmpty()) {
			return reply("1", "地址不完整", null);
		}
		nurse.put("Address", address);
		nurse.put("ProvinceId", text(d, "ProvinceId"));
		nurse.put("CityId", text(d, "CityId"));
		nurse.put("Latitude", text(d, "Latitude"));
		nurse.put("Longitude", text(d, "Longitude"));
		return reply("0", "success", null);
	}
}
