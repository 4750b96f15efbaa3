package com.norveno.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.norveno.server.ApiServer.*;

/**
 * Commands of the forum area. State: db.forumUsers, db.forumLevels,
 * db.forums (Moderator, Members), db.posts (Images, Praises, Favourites, Replies with SubReplies),
 * db.follows. Times are unix seconds as strings; image paths starting with "/" are answered under url().
 */
final class ForumCommands {

	static final String NO_DATA = "-2";

	private ForumCommands() {
	}

	static void register(ApiServer s) {
		registerPost(s);
		registerBrowsing(s);
		registerPeople(s);
	}

	// ---- forum home, boards, join and leave, hot and latest, search, score ranking ----

	static void registerBrowsing(final ApiServer s) {
		s.register("QueryForumListNew", d -> {
			String id = d.getString("UserId");
			String type = d.getString("UserType");
			JSONArray mine = new JSONArray();
			JSONArray recommend = new JSONArray();
			JSONArray forums = list(s.db, "forums");
			for (int i = 0; i < forums.size(); i++) {
				JSONObject f = forums.getJSONObject(i);
				if (!str(id).isEmpty() && isMember(f, id, type)) {
					mine.add(forumRow(s, f, id, type));
				} else if ("1".equals(f.getString("IsRecommendForum"))) {
					recommend.add(forumRow(s, f, id, type));
				}
			}
			JSONArray hot = new JSONArray();
			JSONArray latest = new JSONArray();
			for (JSONObject p : filter(posts(s, "0"), "3")) {
				if (hot.size() < 5) {
					hot.add(postRow(s, p, id, type));
				}
			}
			for (JSONObject p : posts(s, "0")) {
				if (latest.size() < 5) {
					latest.add(postRow(s, p, id, type));
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("AttentionedForum", mine);
			data.put("RecommendForum", recommend);
			data.put("HotPost", hot);
			data.put("LatestPost", latest);
			return reply("0", "success", data);
		});
		s.register("QueryUnReadNum", d -> {
			String id = d.getString("UserId");
			String type = d.getString("UserType");
			int posts = 0;
			int favourites = 0;
			int follows = 0;
			JSONArray all = list(s.db, "posts");
			for (int i = 0; i < all.size(); i++) {
				JSONObject p = all.getJSONObject(i);
				if (same(p, id, type) && "0".equals(p.getString("IsRead"))) {
					posts++;
				}
				int f = indexOf(list(p, "Favourites"), id, type);
				if (f >= 0 && "0".equals(list(p, "Favourites").getJSONObject(f).getString("IsRead"))) {
					favourites++;
				}
			}
			JSONArray fl = list(s.db, "follows");
			for (int i = 0; i < fl.size(); i++) {
				if (same(fl.getJSONObject(i), id, type) && "1".equals(fl.getJSONObject(i).getString("HasNew"))) {
					follows++;
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("UnReadPostNum", String.valueOf(posts));
			data.put("UnReadFavoriteNum", String.valueOf(favourites));
			data.put("UnReadAttendNum", String.valueOf(follows));
			return reply("0", "success", data);
		});
		s.register("QueryBBSList", d -> {
			String id = d.getString("UserId");
			String type = d.getString("UserType");
			String forumId = str(d.getString("ForumId"));
			JSONObject f = forum(s, forumId);
			List<JSONObject> all = posts(s, forumId);
			List<JSONObject> rows = filter(all, str(d.getString("Type")));
			JSONArray list = new JSONArray();
			for (JSONObject p : page(rows, d)) {
				list.add(postRow(s, p, id, type));
			}
			JSONArray top = new JSONArray();
			if (num(d.getString("PageIndex"), 0) <= 1) {
				for (JSONObject p : all) {
					if ("1".equals(p.getString("IsTop"))) {
						top.add(postRow(s, p, id, type));
					}
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("PostTotal", String.valueOf(all.size()));
			data.put("PeopleTotal", String.valueOf(f == null ? list(s.db, "forumUsers").size()
					: list(f, "Members").size()));
			data.put("IsFavorite", f != null && !str(id).isEmpty() && isMember(f, id, type) ? "1" : "0");
			JSONObject host = f == null ? null : f.getJSONObject("Moderator");
			data.put("HostName", host == null ? "" : nick(s, host.getString("UserId"), host.getString("UserType")));
			data.put("Count", String.valueOf(rows.size()));
			data.put("List", list);
			data.put("TopList", top);
			return reply("0", "success", data);
		});
		s.register("AddForum", d -> joinForum(s, d, true));
		s.register("DeleteForum", d -> joinForum(s, d, false));
		s.register("QueryMyForumList", d -> {
			String id = d.getString("UserId");
			String type = d.getString("UserType");
			boolean onlyMine = "1".equals(d.getString("IsMe"));
			JSONArray rows = new JSONArray();
			JSONArray forums = list(s.db, "forums");
			for (int i = 0; i < forums.size(); i++) {
				JSONObject f = forums.getJSONObject(i);
				if (!onlyMine || isMember(f, id, type)) {
					rows.add(forumRow(s, f, id, type));
				}
			}
			return pageReply(rows, rows, "success");
		});
		s.register("QueryBBSListByKeyword", d -> {
			String keyword = str(d.getString("Keyword")).trim().toLowerCase();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject p : posts(s, d.getString("ForumId"))) {
				if (!keyword.isEmpty() && str(p.getString("Content")).toLowerCase().contains(keyword)) {
					found.add(p);
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : page(found, d)) {
				rows.add(postRow(s, p, "", ""));
			}
			return pageReply(found, rows, "success");
		});
		s.register("QueryBBSRank", d -> {
			List<JSONObject> ranked = new ArrayList<JSONObject>();
			JSONArray users = list(s.db, "forumUsers");
			user(s, d.getString("UserId"), d.getString("UserType"));
			for (int i = 0; i < users.size(); i++) {
				ranked.add(users.getJSONObject(i));
			}
			sortDescending(ranked, "Score");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONObject mine = null;
			for (int i = 0; i < ranked.size(); i++) {
				JSONObject r = rankRow(s, ranked.get(i), i + 1);
				if (same(ranked.get(i), d.getString("UserId"), d.getString("UserType"))) {
					mine = r;
				}
				rows.add(r);
			}
			JSONObject data = listData(rows.size(), page(rows, d));
			data.put("MyPost", mine == null ? "0" : mine.getString("UserPost"));
			data.put("MyRank", mine == null ? "" : mine.getString("UserRank"));
			data.put("MyReply", mine == null ? "0" : mine.getString("UserReply"));
			data.put("MyScore", mine == null ? "0" : mine.getString("UserScore"));
			data.put("MyLevel", mine == null ? "" : mine.getString("UserLevel"));
			data.put("LevelNum", mine == null ? "1" : mine.getString("Level"));
			return reply("0", "success", data);
		});
	}

	// ---- forum people: profiles, follow, fans and follows, praisers, my posts, replies, favourites ----

	static void registerPeople(final ApiServer s) {
		s.register("QueryPatientInfo2", d -> {
			String id = d.getString("UserId");
			String type = d.getString("UserType");
			JSONObject u = user(s, id, type);
			if (u == null) {
				return reply(NO_DATA, "暂无数据", null);
			}
			int fans = 0;
			int follows = 0;
			boolean attend = false;
			JSONArray fl = list(s.db, "follows");
			for (int i = 0; i < fl.size(); i++) {
				JSONObject f = fl.getJSONObject(i);
				if (same(f, id, type)) {
					follows++;
				}
				if (isPerson(f, id, type)) {
					fans++;
					attend |= same(f, d.getString("MyId"), d.getString("MyType"));
				}
			}
			JSONArray forums = new JSONArray();
			JSONArray all = list(s.db, "forums");
			for (int i = 0; i < all.size(); i++) {
				if (isMember(all.getJSONObject(i), id, type)) {
					forums.add(forumRow(s, all.getJSONObject(i), id, type));
				}
			}
			List<JSONObject> own = ownPosts(s, id, type);
			JSONArray posts = new JSONArray();
			for (JSONObject p : own) {
				if (posts.size() < 3) {
					JSONObject r = new JSONObject(true);
					r.put("PostId", p.getString("QuestionId"));
					r.put("PostContent", p.getString("Content"));
					r.put("CreateTime", p.getString("AddTime"));
					r.put("ReplyNum", String.valueOf(list(p, "Replies").size()));
					r.put("IsHot", str(p.getString("IsHot")));
					r.put("IsTop", str(p.getString("IsTop")));
					r.put("IsGood", str(p.getString("IsGood")));
					r.put("IsRecommend", str(p.getString("IsRecommend")));
					r.put("HasImg", list(p, "Images").isEmpty() ? "0" : "1");
					posts.add(r);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("UserId", id);
			data.put("UserType", u.getString("UserType"));
			data.put("NickName", str(u.getString("NickName")));
			data.put("UserName", str(u.getString("UserName")));
			data.put("ImgUrl", abs(s, u.getString("ImgUrl")));
			data.put("Sex", str(u.getString("Sex")));
			data.put("FansCount", String.valueOf(fans));
			data.put("AttentCount", String.valueOf(follows));
			data.put("ForumNum", String.valueOf(forums.size()));
			data.put("PostNum", String.valueOf(own.size()));
			data.put("IsAttend", attend ? "1" : "0");
			data.put("MyForum", forums);
			data.put("MyPost", posts);
			return reply("0", "success", data);
		});
		s.register("BBSPayAttention", d -> {
			String id = str(d.getString("UserId"));
			String type = d.getString("UserType");
			String person = d.getString("PersonId");
			String personType = d.getString("PersonType");
			if (id.isEmpty()) {
				return reply("300", "请先登录", null);
			}
			if (user(s, person, personType) == null) {
				return reply("1", "用户不存在", null);
			}
			if (id.equals(person) && str(type).equals(personType)) {
				return reply("1", "不能关注自己", null);
			}
			JSONArray fl = list(s.db, "follows");
			int found = -1;
			for (int i = 0; i < fl.size(); i++) {
				if (same(fl.getJSONObject(i), id, type) && isPerson(fl.getJSONObject(i), person, personType)) {
					found = i;
				}
			}
			if ("1".equals(d.getString("ActionType"))) {
				if (found >= 0) {
					return reply("1", "已关注", null);
				}
				JSONObject f = new JSONObject(true);
				f.put("UserId", id);
				f.put("UserType", type);
				f.put("PersonId", person);
				f.put("PersonType", personType);
				f.put("AddTime", now());
				f.put("HasNew", "0");
				fl.add(f);
			} else {
				if (found < 0) {
					return reply("1", "还没有关注", null);
				}
				fl.remove(found);
			}
			return reply("0", "success", null);
		});
		s.register("QueryBBSAttentionList", d -> people(s, d, true));
		s.register("QueryBBSFansList", d -> people(s, d, false));
		s.register("QueryPraisePersonList", d -> {
			JSONObject p = post(s, d.getString("QuestionId"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (p != null) {
				JSONArray praises = list(p, "Praises");
				for (int i = praises.size() - 1; i >= 0; i--) {
					JSONObject who = praises.getJSONObject(i);
					rows.add(personRow(s, who.getString("UserId"), who.getString("UserType"), who.getString("AddTime")));
				}
			}
			return pageReply(rows, page(rows, d), "success");
		});
		s.register("QueryPostList",
				d -> postPage(s, d, ownPosts(s, d.getString("UserId"), d.getString("UserType")), null));
		s.register("QueryReplyPostList", d -> {
			String id = d.getString("UserId");
			String type = d.getString("UserType");
			List<JSONObject> replied = new ArrayList<JSONObject>();
			for (JSONObject p : posts(s, "0")) {
				JSONArray floors = list(p, "Replies");
				long last = 0;
				for (int i = 0; i < floors.size(); i++) {
					JSONObject f = floors.getJSONObject(i);
					if (same(f, id, type)) {
						last = Math.max(last, num(f.getString("AddTime"), 0));
					}
					JSONArray subs = list(f, "SubReplies");
					for (int j = 0; j < subs.size(); j++) {
						if (same(subs.getJSONObject(j), id, type)) {
							last = Math.max(last, num(subs.getJSONObject(j).getString("AddTime"), 0));
						}
					}
				}
				if (last > 0) {
					JSONObject mark = new JSONObject();
					mark.put("post", p);
					mark.put("time", String.valueOf(last));
					replied.add(mark);
				}
			}
			sortDescending(replied, "time");
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject m : replied) {
				posts.add(m.getJSONObject("post"));
			}
			return postPage(s, d, posts, null);
		});
		s.register("QueryBBSFavoriteList", d -> {
			String id = d.getString("UserId");
			String type = d.getString("UserType");
			List<JSONObject> marks = new ArrayList<JSONObject>();
			for (JSONObject p : posts(s, "0")) {
				int i = indexOf(list(p, "Favourites"), id, type);
				if (i >= 0) {
					JSONObject mark = new JSONObject();
					mark.put("post", p);
					mark.put("AddTime", list(p, "Favourites").getJSONObject(i).getString("AddTime"));
					mark.put("IsRead", list(p, "Favourites").getJSONObject(i).getString("IsRead"));
					marks.add(mark);
				}
			}
			sortDescending(marks, "AddTime");
			List<JSONObject> posts = new ArrayList<JSONObject>();
			List<String> read = new ArrayList<String>();
			for (JSONObject m : marks) {
				posts.add(m.getJSONObject("post"));
				read.add(str(m.getString("IsRead")));
			}
			return postPage(s, d, posts, read);
		});
	}

	static boolean isPerson(JSONObject follow, String id, String type) {
		return str(id).equals(follow.getString("PersonId"))
				&& (type == null || type.isEmpty() || type.equals(follow.getString("PersonType")));
	}

	/** The user's visible posts, newest first. */
	static List<JSONObject> ownPosts(ApiServer s, String id, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : posts(s, "0")) {
			if (same(p, id, type)) {
				out.add(p);
			}
		}
		return out;
	}

	/** One page of posts as rows seen by the asking user; read (same order) overrides IsRead. */
	static Object postPage(ApiServer s, JSONObject d, List<JSONObject> posts, List<String> read) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int from = posts.indexOf(page(posts, d).isEmpty() ? null : page(posts, d).get(0));
		for (JSONObject p : page(posts, d)) {
			JSONObject r = postRow(s, p, d.getString("UserId"), d.getString("UserType"));
			if (read != null) {
				r.put("IsRead", read.get(from + rows.size()));
			}
			rows.add(r);
		}
		return pageReply(posts, rows, "success");
	}

	/** A person of the follow lists (BBSAttentionDetail keys) with the latest post. */
	static JSONObject personRow(ApiServer s, String id, String type, String since) {
		JSONObject u = user(s, id, type);
		List<JSONObject> own = ownPosts(s, id, type);
		JSONObject r = new JSONObject(true);
		r.put("UserId", id);
		r.put("PersonId", id);
		r.put("UserType", type);
		r.put("NickName", u == null ? "" : str(u.getString("NickName")));
		r.put("ImgUrl", u == null ? "" : abs(s, u.getString("ImgUrl")));
		r.put("Content", own.isEmpty() ? "" : own.get(0).getString("Content"));
		r.put("AddTime", own.isEmpty() ? str(since) : own.get(0).getString("AddTime"));
		r.put("ReplyNum", own.isEmpty() ? "0" : String.valueOf(list(own.get(0), "Replies").size()));
		return r;
	}

	/** Whom the user follows (follows = true; their news count as seen) or who follows the user. */
	static Object people(ApiServer s, JSONObject d, boolean follows) {
		String id = d.getString("UserId");
		String type = d.getString("UserType");
		List<JSONObject> links = new ArrayList<JSONObject>();
		JSONArray fl = list(s.db, "follows");
		for (int i = 0; i < fl.size(); i++) {
			JSONObject f = fl.getJSONObject(i);
			if (follows ? same(f, id, type) : isPerson(f, id, type)) {
				links.add(f);
			}
		}
		sortDescending(links, "AddTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : page(links, d)) {
			if (follows) {
				f.put("HasNew", "0");
				rows.add(personRow(s, f.getString("PersonId"), f.getString("PersonType"), f.getString("AddTime")));
			} else {
				rows.add(personRow(s, f.getString("UserId"), f.getString("UserType"), f.getString("AddTime")));
			}
		}
		return pageReply(links, rows, "success");
	}

	/** Type "1" newest first, "2" essence, "3" hot; else ("0") all, by last activity. */
	static List<JSONObject> filter(List<JSONObject> posts, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : posts) {
			if ("2".equals(type) && !"1".equals(p.getString("IsGood"))
					|| "3".equals(type) && !"1".equals(p.getString("IsHot"))) {
				continue;
			}
			out.add(p);
		}
		if (!"1".equals(type)) {
			sortDescending(out, "UpdateTime");
		}
		return out;
	}

	static Object joinForum(ApiServer s, JSONObject d, boolean join) {
		String id = str(d.getString("UserId"));
		String type = d.getString("UserType");
		if (id.isEmpty()) {
			return reply("300", "请先登录", null);
		}
		JSONObject f = forum(s, d.getString("ForumId"));
		if (f == null) {
			return reply("1", "版块不存在", null);
		}
		JSONArray members = list(f, "Members");
		int i = indexOf(members, id, type);
		if (join) {
			if (i >= 0) {
				return reply("1", "你已加入该版块", null);
			}
			JSONObject m = new JSONObject(true);
			m.put("UserId", id);
			m.put("UserType", type);
			m.put("AddTime", now());
			members.add(m);
		} else {
			if (i < 0) {
				return reply("1", "你还没有加入该版块", null);
			}
			JSONObject host = f.getJSONObject("Moderator");
			if (host != null && same(host, id, type)) {
				return reply("1", "版主不能退出版块", null);
			}
			members.remove(i);
		}
		return reply("0", "success", null);
	}

	/** One row of the score ranking (BBSListMinRenTangDetail keys). */
	static JSONObject rankRow(ApiServer s, JSONObject u, int rank) {
		String id = u.getString("UserId");
		String type = u.getString("UserType");
		int posts = 0;
		int replies = 0;
		JSONArray all = list(s.db, "posts");
		for (int i = 0; i < all.size(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (same(p, id, type)) {
				posts++;
			}
			JSONArray floors = list(p, "Replies");
			for (int j = 0; j < floors.size(); j++) {
				if (same(floors.getJSONObject(j), id, type)) {
					replies++;
				}
				JSONArray subs = list(floors.getJSONObject(j), "SubReplies");
				for (int k = 0; k < subs.size(); k++) {
					if (same(subs.getJSONObject(k), id, type)) {
						replies++;
					}
				}
			}
		}
		JSONObject r = new JSONObject(true);
		r.put("UserId", id);
		r.put("UserType", type);
		r.put("ImgUrl", abs(s, u.getString("ImgUrl")));
		r.put("NickName", str(u.getString("NickName")));
		r.put("UserName", str(u.getString("UserName")));
		r.put("UserScore", str(u.getString("Score")));
		r.put("UserLevel", levelName(s, u.getString("Level")));
		r.put("Level", str(u.getString("Level")));
		r.put("UserPost", String.valueOf(posts));
		r.put("UserReply", String.valueOf(replies));
		r.put("UserRank", String.valueOf(rank));
		return r;
	}

	// ---- helper lookups, shared by every forum command ----

	/** Whether the record's UserId (and UserType, when type is given) are those. */
	static boolean same(JSONObject rec, String id, String type) {
		return str(id).equals(rec.getString("UserId"))
				&& (type == null || type.isEmpty() || type.equals(rec.getString("UserType")));
	}

	/** Index of the {UserId, UserType} entry in a list of such records, -1 if absent. */
	static int indexOf(JSONArray people, String id, String type) {
		for (int i = 0; i < people.size(); i++) {
			if (same(people.getJSONObject(i), id, type)) {
				return i;
			}
		}
		return -1;
	}

	/** The forum user; the nurses of db.nurses without a forum record get one (type "4"). */
	static JSONObject user(ApiServer s, String id, String type) {
		JSONArray users = list(s.db, "forumUsers");
		int i = indexOf(users, id, type);
		if (i >= 0) {
			return users.getJSONObject(i);
		}
		if (type == null || type.isEmpty() || "4".equals(type)) {
			JSONObject nurse = nurse(s, "NurseId", id);
			if (nurse != null) {
				JSONObject u = new JSONObject(true);
				u.put("UserId", id);
				u.put("UserType", "4");
				u.put("NickName", nurse.getString("Name"));
				u.put("UserName", nurse.getString("Name"));
				u.put("ImgUrl", str(nurse.getString("PortraitUrl")));
				u.put("Sex", "1".equals(nurse.getString("Gender")) ? "0" : "1");
				u.put("Score", "0");
				u.put("Level", "1");
				users.add(u);
				return u;
			}
		}
		return null;
	}

	static String nick(ApiServer s, String id, String type) {
		JSONObject u = user(s, id, type);
		return u == null ? "" : str(u.getString("NickName"));
	}

	static String levelName(ApiServer s, String level) {
		JSONObject l = find(list(s.db, "forumLevels"), "Level", level);
		return l == null ? "" : str(l.getString("Name"));
	}

	static JSONObject forum(ApiServer s, String forumId) {
		return find(list(s.db, "forums"), "ForumId", forumId);
	}

	static JSONObject post(ApiServer s, String questionId) {
		return find(list(s.db, "posts"), "QuestionId", questionId);
	}

	static JSONObject replyOf(JSONObject post, String replyId) {
		return find(list(post, "Replies"), "ReplyId", replyId);
	}

	/** The sub-reply of any of the post's floors, or null. */
	static JSONObject subReplyOf(JSONObject post, String subId) {
		JSONArray replies = list(post, "Replies");
		for (int i = 0; i < replies.size(); i++) {
			JSONObject sub = find(list(replies.getJSONObject(i), "SubReplies"), "SubId", subId);
			if (sub != null) {
				return sub;
			}
		}
		return null;
	}

	static boolean isMember(JSONObject forum, String id, String type) {
		return indexOf(list(forum, "Members"), id, type) >= 0;
	}

	static boolean visible(JSONObject post) {
		return !"0".equals(post.getString("IsVisable"));
	}

	/** Posts whose forum is forumId ("0" or empty: all forums), visible only, newest first. */
	static List<JSONObject> posts(ApiServer s, String forumId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = list(s.db, "posts");
		// Last added first, so that of two posts of the same second the newer one leads.
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject p = all.getJSONObject(i);
			if (visible(p) && (forumId == null || forumId.isEmpty() || "0".equals(forumId)
					|| forumId.equals(p.getString("ForumId")))) {
				out.add(p);
			}
		}
		sortDescending(out, "AddTime");
		return out;
	}

	static void sortDescending(List<JSONObject> items, final String key) {
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(num(b.getString(key), 0), num(a.getString(key), 0));
			}
		});
	}

	/** {Count, List} of one page; Code "-2" (no data) when there is nothing at all. */
	static JSONObject pageReply(List<?> items, List<?> rows, String msg) {
		if (items.isEmpty()) {
			return reply(NO_DATA, "暂无数据", listData(0, rows));
		}
		return reply("0", msg, listData(items.size(), rows));
	}

	/** A post as the lists read it (BBSQuestionDetail keys), seen by the viewer (id/type may be empty). */
	static JSONObject postRow(ApiServer s, JSONObject p, String viewerId, String viewerType) {
		JSONObject u = user(s, p.getString("UserId"), p.getString("UserType"));
		JSONObject f = forum(s, p.getString("ForumId"));
		JSONArray images = list(p, "Images");
		JSONObject r = new JSONObject(true);
		r.put("QuestionId", p.getString("QuestionId"));
		r.put("ForumId", p.getString("ForumId"));
		r.put("ForumName", f == null ? "" : f.getString("ForumName"));
		r.put("Content", p.getString("Content"));
		r.put("AddTime", p.getString("AddTime"));
		r.put("AskTime", p.getString("AddTime"));
		r.put("UpdateTime", p.getString("UpdateTime"));
		r.put("UserId", p.getString("UserId"));
		r.put("UserType", p.getString("UserType"));
		r.put("NickName", u == null ? "" : u.getString("NickName"));
		r.put("UserName", u == null ? "" : u.getString("UserName"));
		r.put("ImgUrl", u == null ? "" : abs(s, u.getString("ImgUrl")));
		r.put("ReplyUserLevel", u == null ? "" : u.getString("Level"));
		r.put("ReadNum", str(p.getString("ReadNum")));
		r.put("ReplyNum", String.valueOf(list(p, "Replies").size()));
		r.put("IsHot", str(p.getString("IsHot")));
		r.put("IsTop", str(p.getString("IsTop")));
		r.put("IsGood", str(p.getString("IsGood")));
		r.put("IsRecommend", str(p.getString("IsRecommend")));
		r.put("IsVisable", str(p.getString("IsVisable")));
		r.put("State", "1");
		r.put("HasImg", images.isEmpty() ? "0" : "1");
		r.put("IsRead", str(p.getString("IsRead")));
		r.put("LocationName", str(p.getString("LocationName")));
		r.put("LocationCity", str(p.getString("LocationCity")));
		r.put("locationName", str(p.getString("LocationName")));
		r.put("locationCity", str(p.getString("LocationCity")));
		int praises = list(p, "Praises").size();
		int favourites = list(p, "Favourites").size();
		r.put("PraiseCount", String.valueOf(praises));
		r.put("PraiseNum", String.valueOf(praises));
		r.put("FavoriteCount", String.valueOf(favourites));
		r.put("CollectCount", String.valueOf(favourites));
		r.put("IsPraise", indexOf(list(p, "Praises"), viewerId, viewerType) >= 0 ? "1" : "0");
		r.put("IsFavorite", indexOf(list(p, "Favourites"), viewerId, viewerType) >= 0 ? "1" : "0");
		return r;
	}

	/** A board as ForumDetail reads it, with IsMyForum for the viewer. */
	static JSONObject forumRow(ApiServer s, JSONObject f, String viewerId, String viewerType) {
		JSONObject r = new JSONObject(true);
		r.put("ForumId", f.getString("ForumId"));
		r.put("ForumName", f.getString("ForumName"));
		r.put("ForumUrl", abs(s, f.getString("ForumUrl")));
		r.put("Content", str(f.getString("Content")));
		r.put("ForumNote", str(f.getString("ForumNote")));
		r.put("PostNum", String.valueOf(posts(s, f.getString("ForumId")).size()));
		r.put("AttentCount", String.valueOf(list(f, "Members").size()));
		r.put("IsMyForum", isMember(f, viewerId, viewerType) ? "1" : "0");
		r.put("IsRecommendForum", str(f.getString("IsRecommendForum")));
		return r;
	}

	// ---- one post and its floors, praise, favourite, replies, sub-replies,
	// moderation, a new post. Seed images under /upload/ are served as small pictures. ----

	static void registerPost(final ApiServer s) {
		seedImages(s);
		s.register("QueryBBSReplyList2", d -> replyList(s, d));
		s.register("BBSPostPraise", d -> praise(s, d));
		s.register("EditBBSFavorite", d -> favourite(s, d));
		s.register("AddBBSReply", d -> addReply(s, d));
		s.register("QueryMoreReplyList", d -> moreReplies(s, d));
		s.register("AdminBBS", d -> admin(s, d));
		s.register("AddBBS", d -> addPost(s, d));
	}

	private static void seedImages(ApiServer s) {
		byte[] picture;
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 48; y++) {
					img.setRGB(x, y, 0x3CC9B0 + x * 0x100 + y);
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "jpg", out);
			picture = out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		JSONArray posts = list(s.db, "posts");
		List<JSONObject> images = new ArrayList<JSONObject>();
		for (int i = 0; i < posts.size(); i++) {
			JSONObject p = posts.getJSONObject(i);
			addAll(images, list(p, "Images"));
			JSONArray floors = list(p, "Replies");
			for (int j = 0; j < floors.size(); j++) {
				addAll(images, list(floors.getJSONObject(j), "Images"));
			}
		}
		synchronized (s) {
			for (JSONObject image : images) {
				for (String key : new String[] {"PhotoPath", "PhotoPathMin"}) {
					String path = str(image.getString(key));
					if (path.startsWith("/upload/")) {
						s.files.put(path.substring("/upload/".length()), picture);
					}
				}
			}
		}
	}

	private static void addAll(List<JSONObject> to, JSONArray from) {
		for (int i = 0; i < from.size(); i++) {
			to.add(from.getJSONObject(i));
		}
	}

	private static boolean isModerator(ApiServer s, JSONObject post, String id, String type) {
		JSONObject f = forum(s, post.getString("ForumId"));
		JSONObject m = f == null ? null : f.getJSONObject("Moderator");
		return m != null && !str(id).isEmpty() && same(m, id, type);
	}

	private static JSONArray imagesOut(ApiServer s, JSONArray images) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < images.size(); i++) {
			JSONObject image = images.getJSONObject(i);
			JSONObject o = new JSONObject(true);
			o.put("PhotoPath", abs(s, image.getString("PhotoPath")));
			o.put("PhotoPathMin", abs(s, image.getString("PhotoPathMin")));
			o.put("ImgUrl", abs(s, image.getString("PhotoPath")));
			o.put("ImgUrlMin", abs(s, image.getString("PhotoPathMin")));
			out.add(o);
		}
		return out;
	}

	/** Images of a request: the comma-separated ImgUrl and ImgMinUrl. */
	private static JSONArray imagesIn(JSONObject d) {
		JSONArray out = new JSONArray();
		String urls = str(d.getString("ImgUrl"));
		if (urls.isEmpty()) {
			return out;
		}
		String[] big = urls.split(",");
		String[] min = str(d.getString("ImgMinUrl")).split(",");
		for (int i = 0; i < big.length; i++) {
			JSONObject image = new JSONObject(true);
			image.put("PhotoPath", big[i]);
			image.put("PhotoPathMin", i < min.length && !min[i].isEmpty() ? min[i] : big[i]);
			out.add(image);
		}
		return out;
	}

	private static JSONObject subRow(ApiServer s, JSONObject sub) {
		JSONObject u = user(s, sub.getString("UserId"), sub.getString("UserType"));
		JSONObject r = new JSONObject(true);
		r.put("SubId", sub.getString("SubId"));
		r.put("SubAddTime", sub.getString("AddTime"));
		r.put("SubContent", sub.getString("Content"));
		r.put("SubState", str(sub.getString("State")));
		r.put("IsReplyFloor", str(sub.getString("IsReplyFloor")));
		r.put("ParentName", "1".equals(sub.getString("IsReplyFloor")) ? ""
				: nick(s, sub.getString("ParentUserId"), sub.getString("ParentUserType")));
		r.put("ParentUserId", str(sub.getString("ParentUserId")));
		r.put("ParentUserType", str(sub.getString("ParentUserType")));
		r.put("SubNickName", u == null ? "" : str(u.getString("NickName")));
		r.put("SubUserName", u == null ? "" : str(u.getString("UserName")));
		r.put("SubImgUrl", u == null ? "" : abs(s, u.getString("ImgUrl")));
		r.put("SubUserId", sub.getString("UserId"));
		r.put("SubUserType", sub.getString("UserType"));
		return r;
	}

	/** A floor (or, with floor null, the post itself as floor 1) as BBSReplyDetail reads it. */
	private static JSONObject floorRow(ApiServer s, JSONObject post, JSONObject floor, String viewerId,
			String viewerType) {
		JSONObject src = floor == null ? post : floor;
		JSONObject u = user(s, src.getString("UserId"), src.getString("UserType"));
		JSONObject r = new JSONObject(true);
		r.put("QuestionId", post.getString("QuestionId"));
		r.put("ReplyId", floor == null ? "0" : floor.getString("ReplyId"));
		r.put("Floor", floor == null ? "1" : floor.getString("Floor"));
		r.put("AddTime", src.getString("AddTime"));
		r.put("Content", src.getString("Content"));
		r.put("ReplyUserId", src.getString("UserId"));
		r.put("ReplyUserType", src.getString("UserType"));
		r.put("NickName", u == null ? "" : str(u.getString("NickName")));
		r.put("ReplyUserName", u == null ? "" : str(u.getString("UserName")));
		r.put("ReplyImgUrl", u == null ? "" : abs(s, u.getString("ImgUrl")));
		r.put("ReplyUserLevel", u == null ? "" : str(u.getString("Level")));
		r.put("State", floor == null ? "1" : str(floor.getString("State")));
		r.put("PraiseNum", String.valueOf(list(src, "Praises").size()));
		r.put("IsPraise", indexOf(list(src, "Praises"), viewerId, viewerType) >= 0 ? "1" : "0");
		r.put("ImgList", imagesOut(s, list(src, "Images")));
		JSONArray subs = new JSONArray();
		if (floor != null) {
			JSONArray all = list(floor, "SubReplies");
			for (int i = 0; i < all.size(); i++) {
				subs.add(subRow(s, all.getJSONObject(i)));
			}
		}
		r.put("SubReplyCount", String.valueOf(subs.size()));
		r.put("SubReplyList", subs);
		r.put("SubNickName", "");
		r.put("SubUserName", "");
		return r;
	}

	/** QueryBBSReplyList2: page 1 starts with the post itself, then PageSize floors a page. */
	private static Object replyList(ApiServer s, JSONObject d) {
		JSONObject p = post(s, d.getString("QuestionId"));
		if (p == null) {
			return reply(NO_DATA, "帖子不存在", null);
		}
		String viewer = str(d.getString("UserId"));
		String type = str(d.getString("UserType"));
		if ("1".equals(d.getString("IsRead"))) {
			p.put("ReadNum", String.valueOf(num(p.getString("ReadNum"), 0) + 1));
			if (same(p, viewer, type)) {
				p.put("IsRead", "1");
			}
			int fav = indexOf(list(p, "Favourites"), viewer, type);
			if (fav >= 0) {
				list(p, "Favourites").getJSONObject(fav).put("IsRead", "1");
			}
		}
		JSONArray floors = list(p, "Replies");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < floors.size(); i++) {
			rows.add(floors.getJSONObject(i));
		}
		List<JSONObject> pageRows = new ArrayList<JSONObject>();
		if (Math.max(1, num(d.getString("PageIndex"), 0)) == 1) {
			pageRows.add(floorRow(s, p, null, viewer, type));
		}
		for (JSONObject floor : page(rows, d)) {
			pageRows.add(floorRow(s, p, floor, viewer, type));
		}
		if (pageRows.isEmpty()) {
			return reply(NO_DATA, "暂无数据", listData(rows.size(), pageRows));
		}
		JSONObject row = postRow(s, p, viewer, type);
		JSONArray praises = list(p, "Praises");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < praises.size() && i < 3; i++) {
			JSONObject who = praises.getJSONObject(i);
			names.append(names.length() > 0 ? "、" : "").append(nick(s, who.getString("UserId"),
					who.getString("UserType")));
		}
		long lastFloor = 1;
		for (JSONObject floor : rows) {
			lastFloor = Math.max(lastFloor, num(floor.getString("Floor"), 0));
		}
		JSONObject data = listData(rows.size(), pageRows);
		data.put("Floor", String.valueOf(lastFloor));
		for (String key : new String[] {"ForumName", "IsFavorite", "IsGood", "IsTop", "IsHot", "IsRecommend",
				"IsPraise", "PraiseCount", "FavoriteCount", "LocationName", "LocationCity", "IsVisable"}) {
			data.put(key, row.getString(key));
		}
		data.put("IsAdmin", isModerator(s, p, viewer, type) ? "1" : "0");
		data.put("PraiseName", names.toString());
		return reply("0", "success", data);
	}

	private static Object praise(ApiServer s, JSONObject d) {
		JSONObject p = post(s, d.getString("QuestionId"));
		String id = str(d.getString("UserId"));
		if (id.isEmpty()) {
			return reply("300", "未登录", null);
		}
		if (p == null) {
			return reply("-1", "帖子不存在", null);
		}
		JSONArray praises = list(p, "Praises");
		int i = indexOf(praises, id, d.getString("UserType"));
		if ("1".equals(d.getString("ActionType"))) {
			if (i >= 0) {
				return reply("-1", "已经赞过了", null);
			}
			JSONObject who = new JSONObject(true);
			who.put("UserId", id);
			who.put("UserType", str(d.getString("UserType")));
			who.put("AddTime", now());
			praises.add(who);
		} else if (i >= 0) {
			praises.remove(i);
		}
		return reply("0", "success", null);
	}

	private static Object favourite(ApiServer s, JSONObject d) {
		JSONObject p = post(s, d.getString("QuestionId"));
		String id = str(d.getString("UserId"));
		if (id.isEmpty()) {
			return reply("300", "未登录", null);
		}
		if (p == null) {
			return reply("-1", "帖子不存在", null);
		}
		JSONArray favourites = list(p, "Favourites");
		int i = indexOf(favourites, id, d.getString("UserType"));
		if ("1".equals(d.getString("IsFavorite"))) {
			if (i < 0) {
				JSONObject who = new JSONObject(true);
				who.put("UserId", id);
				who.put("UserType", str(d.getString("UserType")));
				who.put("AddTime", now());
				who.put("IsRead", "1");
				favourites.add(who);
			}
		} else if (i >= 0) {
			favourites.remove(i);
		}
		return reply("0", "success", null);
	}

	private static long maxId(ApiServer s, String key, boolean sub) {
		long max = 0;
		JSONArray posts = list(s.db, "posts");
		for (int i = 0; i < posts.size(); i++) {
			JSONArray floors = list(posts.getJSONObject(i), "Replies");
			for (int j = 0; j < floors.size(); j++) {
				JSONObject floor = floors.getJSONObject(j);
				if (!sub) {
					max = Math.max(max, num(floor.getString(key), 0));
					continue;
				}
				JSONArray subs = list(floor, "SubReplies");
				for (int k = 0; k < subs.size(); k++) {
					max = Math.max(max, num(subs.getJSONObject(k).getString(key), 0));
				}
			}
		}
		return max;
	}

	/** AddBBSReply: ParentId "0" adds a floor; else a sub-reply of floor FloorId (a ReplyId) to ParentId. */
	private static Object addReply(ApiServer s, JSONObject d) {
		JSONObject p = post(s, d.getString("QuestionId"));
		String id = str(d.getString("ReplyUserId"));
		String type = str(d.getString("ReplyUserType"));
		String content = decode(d.getString("Content"));
		if (id.isEmpty()) {
			return reply("300", "未登录", null);
		}
		if (p == null) {
			return reply("-1", "帖子不存在", null);
		}
		if (content.trim().isEmpty()) {
			return reply("-1", "回复内容不能为空", null);
		}
		String parentId = str(d.getString("ParentId"));
		JSONObject data = new JSONObject(true);
		if (parentId.isEmpty() || "0".equals(parentId)) {
			long floorNo = 1;
			JSONArray floors = list(p, "Replies");
			for (int i = 0; i < floors.size(); i++) {
				floorNo = Math.max(floorNo, num(floors.getJSONObject(i).getString("Floor"), 0));
			}
			JSONObject floor = new JSONObject(true);
			floor.put("ReplyId", String.valueOf(Math.max(1000, maxId(s, "ReplyId", false)) + 1));
			floor.put("Floor", String.valueOf(floorNo + 1));
			floor.put("UserId", id);
			floor.put("UserType", type);
			floor.put("Content", content);
			floor.put("AddTime", now());
			floor.put("State", "1");
			floor.put("Images", imagesIn(d));
			floor.put("Praises", new JSONArray());
			floor.put("SubReplies", new JSONArray());
			floors.add(floor);
			data.put("ReplyId", floor.getString("ReplyId"));
		} else {
			JSONObject floor = replyOf(p, d.getString("FloorId"));
			if (floor == null) {
				return reply("-1", "楼层不存在", null);
			}
			JSONObject parent = parentId.equals(floor.getString("ReplyId")) ? floor
					: find(list(floor, "SubReplies"), "SubId", parentId);
			if (parent == null) {
				return reply("-1", "回复不存在", null);
			}
			JSONObject sub = new JSONObject(true);
			sub.put("SubId", String.valueOf(Math.max(5000, maxId(s, "SubId", true)) + 1));
			sub.put("UserId", id);
			sub.put("UserType", type);
			sub.put("Content", content);
			sub.put("AddTime", now());
			sub.put("State", "1");
			sub.put("ParentId", parentId);
			sub.put("ParentUserId", parent.getString("UserId"));
			sub.put("ParentUserType", parent.getString("UserType"));
			sub.put("IsReplyFloor", parent == floor ? "1" : "0");
			list(floor, "SubReplies").add(sub);
			data.put("ReplyId", sub.getString("SubId"));
		}
		if (!same(p, id, type)) {
			p.put("IsRead", "0");
		}
		JSONArray favourites = list(p, "Favourites");
		for (int i = 0; i < favourites.size(); i++) {
			if (!same(favourites.getJSONObject(i), id, type)) {
				favourites.getJSONObject(i).put("IsRead", "0");
			}
		}
		p.put("UpdateTime", now());
		return reply("0", "success", data);
	}

	/** QueryMoreReplyList: page 1 starts with the floor's own row, then PageSize sub-replies a page. */
	private static Object moreReplies(ApiServer s, JSONObject d) {
		JSONObject p = post(s, d.getString("QuestionId"));
		JSONObject floor = p == null ? null : replyOf(p, d.getString("ReplyId"));
		if (floor == null) {
			return reply(NO_DATA, "暂无数据", null);
		}
		JSONArray all = list(floor, "SubReplies");
		List<JSONObject> subs = new ArrayList<JSONObject>();
		for (int i = 0; i < all.size(); i++) {
			subs.add(all.getJSONObject(i));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (Math.max(1, num(d.getString("PageIndex"), 0)) == 1) {
			JSONObject own = new JSONObject(true);
			own.put("UserId", floor.getString("UserId"));
			own.put("UserType", floor.getString("UserType"));
			own.put("SubId", floor.getString("ReplyId"));
			own.put("Content", floor.getString("Content"));
			own.put("AddTime", floor.getString("AddTime"));
			own.put("State", floor.getString("State"));
			own.put("IsReplyFloor", "1");
			rows.add(subRow(s, own));
		}
		for (JSONObject sub : page(subs, d)) {
			rows.add(subRow(s, sub));
		}
		return reply("0", "success", listData(subs.size(), rows));
	}

	/** AdminBBS by the board's moderator: 0/1 top, 2/3 hot, 4/5 essence, 8/9 hide/show the post, 10/11 a reply. */
	private static Object admin(ApiServer s, JSONObject d) {
		String id = str(d.getString("UserId"));
		String type = str(d.getString("UserType"));
		if (id.isEmpty()) {
			return reply("300", "未登录", null);
		}
		int t = (int) num(d.getString("Type"), 0);
		String target = str(d.getString("Id"));
		JSONObject p = post(s, target);
		JSONObject reply = null;
		if (t >= 10) {
			JSONArray posts = list(s.db, "posts");
			for (int i = 0; i < posts.size() && reply == null; i++) {
				JSONObject candidate = posts.getJSONObject(i);
				reply = replyOf(candidate, target);
				if (reply == null) {
					reply = subReplyOf(candidate, target);
				}
				p = reply == null ? null : candidate;
			}
		}
		if (p == null) {
			return reply("-1", "帖子不存在", null);
		}
		if (!isModerator(s, p, id, type)) {
			return reply("-1", "您不是本版块的版主", null);
		}
		String[] keys = {"IsTop", "IsTop", "IsHot", "IsHot", "IsGood", "IsGood", null, null, "IsVisable", "IsVisable"};
		if (t >= 10 && t <= 11) {
			reply.put("State", t == 10 ? "1" : "0");
		} else if (t >= 0 && t <= 9 && keys[t] != null) {
			boolean on = t % 2 == 0;
			p.put(keys[t], "IsVisable".equals(keys[t]) ? (on ? "0" : "1") : (on ? "1" : "0"));
		} else {
			return reply("-1", "操作类型错误", null);
		}
		return reply("0", "success", null);
	}

	/** AddBBS: a new post in ForumId by UserId; followers of the author get news. */
	private static Object addPost(ApiServer s, JSONObject d) {
		String id = str(d.getString("UserId"));
		String type = str(d.getString("UserType"));
		String content = decode(d.getString("Content"));
		if (id.isEmpty()) {
			return reply("300", "未登录", null);
		}
		if (forum(s, d.getString("ForumId")) == null) {
			return reply("-1", "版块不存在", null);
		}
		if (content.trim().isEmpty()) {
			return reply("-1", "内容不能为空", null);
		}
		JSONArray posts = list(s.db, "posts");
		long qid = 100;
		for (int i = 0; i < posts.size(); i++) {
			qid = Math.max(qid, num(posts.getJSONObject(i).getString("QuestionId"), 0));
		}
		String time = now();
		JSONObject p = new JSONObject(true);
		p.put("QuestionId", String.valueOf(qid + 1));
		p.put("ForumId", d.getString("ForumId"));
		p.put("UserId", id);
		p.put("UserType", type);
		p.put("Content", content);
		p.put("AddTime", time);
		p.put("UpdateTime", time);
		p.put("Images", imagesIn(d));
		p.put("LocationName", decode(d.getString("LocationName")));
		p.put("LocationCity", decode(d.getString("LocationCity")));
		for (String key : new String[] {"IsTop", "IsGood", "IsHot", "IsRecommend", "ReadNum"}) {
			p.put(key, "0");
		}
		p.put("IsVisable", "1");
		p.put("IsRead", "1");
		p.put("Praises", new JSONArray());
		p.put("Favourites", new JSONArray());
		p.put("Replies", new JSONArray());
		posts.add(p);
		JSONArray follows = list(s.db, "follows");
		for (int i = 0; i < follows.size(); i++) {
			JSONObject f = follows.getJSONObject(i);
			if (id.equals(f.getString("PersonId")) && type.equals(str(f.getString("PersonType")))) {
				f.put("HasNew", "1");
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("QuestionId", p.getString("QuestionId"));
		return reply("0", "success", data);
	}
}
