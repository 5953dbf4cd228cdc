/*
 * Part of the API stand-in (see ApiServer): the Weibo circle (weibo_group.php, weibo.php, weibo_detail.php, weibo_comment.php, weibo_group_user.php, weibo_user.php, weibo_timeline.php).
 * The seed (seed/weiquan.json) holds the circles, the Weibo users and their statuses (newest first) with their
 * comments; each script renders them in the shape the app parses. Image URLs point at this stand-in.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class WeiquanApi {

	static void register(final ApiServer s) {
		// the circles: [{id, name}]
		s.on("weibo_group.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				return s.seed("weiquan").getJSONArray("groups").toString();
			}
		});
		// the station's copy of a circle's statuses: [{id, weibo_id, uname, create_time, ...}], paged by offset
		s.on("weibo.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray statuses = s.seed("weiquan").getJSONArray("statuses");
				JSONArray all = new JSONArray();
				for (int i = 0; i < statuses.length(); i++) {
					JSONObject st = statuses.getJSONObject(i);
					if (!st.getString("circle").equals(r.get("circleid"))) {
						continue;
					}
					JSONObject o = post(s, st)
							.put("id", String.valueOf(i + 1))
							.put("weibo_id", String.valueOf(st.getLong("id")))
							.put("uname", st.getString("user"))
							.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(st.getLong("time") * 1000)))
							.put("comefrom", from(st))
							.put("avatar", s.imageUrl("avatar" + user(s, st.getString("user")).getString("uid")));
					all.put(o);
				}
				return ApiServer.page(all, r).toString();
			}
		});
		// one status as Sina gives it: [{screen_name, text, create_at, from, ..., avatar}]
		s.on("weibo_detail.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray out = new JSONArray();
				JSONObject st = ApiServer.byId(s.seed("weiquan").getJSONArray("statuses"), r.get("weibo_id"));
				if (st != null) {
					out.put(timelinePost(s, st).put("avatar", s.imageUrl("avatar" + user(s, st.getString("user")).getString("uid"))));
				}
				return out.toString();
			}
		});
		// a status's comments, in the first element: [[{created_at, text, user: {name, avatar{...}}}]], paged by offset
		s.on("weibo_comment.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray all = new JSONArray();
				JSONObject st = ApiServer.byId(s.seed("weiquan").getJSONArray("statuses"), r.get("weibo_id"));
				JSONArray comments = st == null ? new JSONArray() : st.getJSONArray("comments");
				for (int i = 0; i < comments.length(); i++) {
					JSONObject c = comments.getJSONObject(i);
					JSONObject u = user(s, c.getString("user"));
					all.put(new JSONObject().put("created_at", c.getLong("time")).put("text", c.getString("text"))
							.put("user", new JSONObject().put("name", u.getString("name")).put("avatar", s.image("avatar" + u.getString("uid")))));
				}
				return new JSONArray().put(ApiServer.page(all, r)).toString();
			}
		});
		// the users of a circle: [{id, name, avatar, location, friends_count, ...}]
		s.on("weibo_group_user.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray users = s.seed("weiquan").getJSONArray("users");
				JSONArray out = new JSONArray();
				for (int i = 0; i < users.length(); i++) {
					JSONObject u = users.getJSONObject(i);
					if (u.getJSONArray("circles").toString().contains("\"" + r.get("circle_id") + "\"")) {
						out.put(profile(s, u).put("id", u.getString("uid")).put("name", u.getString("name"))
								.put("avatar", s.imageUrl("avatar" + u.getString("uid"))));
					}
				}
				return out.toString();
			}
		});
		// a user's profile: [{avatar{...}, location, friends_count, ...}], [] for an unknown name
		s.on("weibo_user.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray out = new JSONArray();
				JSONObject u = user(s, r.get("uname"));
				if (u.has("uid")) {
					out.put(profile(s, u).put("avatar", s.image("avatar" + u.getString("uid"))));
				}
				return out.toString();
			}
		});
		// a user's statuses as Sina gives them: [{id, screen_name, text, create_at, from, ...}], paged by offset
		s.on("weibo_timeline.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray statuses = s.seed("weiquan").getJSONArray("statuses");
				JSONArray all = new JSONArray();
				for (int i = 0; i < statuses.length(); i++) {
					if (statuses.getJSONObject(i).getString("user").equals(r.get("name"))) {
						all.put(timelinePost(s, statuses.getJSONObject(i)).put("id", String.valueOf(statuses.getJSONObject(i).getLong("id"))));
					}
				}
				return ApiServer.page(all, r).toString();
			}
		});
	}

	/** The fields both shapes share: text, counts, the reposted status and the picture (small/normal/big URLs). */
	private static JSONObject post(ApiServer s, JSONObject st) throws Exception {
		JSONObject o = new JSONObject().put("text", st.getString("text"))
				.put("comments_count", String.valueOf(st.getJSONArray("comments").length()))
				.put("reposts_count", String.valueOf(st.getInt("reposts")));
		images(s, o, "original", st.getString("image"));
		JSONObject rp = st.optJSONObject("repost");
		o.put("sourceuname", rp == null ? "" : rp.getString("user")).put("sourcetext", rp == null ? "" : rp.getString("text"));
		images(s, o, "source", rp == null ? "" : rp.getString("image"));
		return o;
	}

	private static JSONObject timelinePost(ApiServer s, JSONObject st) throws Exception {
		return post(s, st).put("screen_name", st.getString("user"))
				.put("create_at", st.getLong("time")).put("from", from(st));
	}

	private static void images(ApiServer s, JSONObject o, String prefix, String image) throws Exception {
		for (String size : new String[] {"small", "normal", "big"}) {
			o.put(prefix + "img" + size, image.length() == 0 ? "" : s.imageUrl(image + "_" + size));
		}
	}

	/** The client a status was sent from, as Sina's HTML link. */
	private static String from(JSONObject st) throws Exception {
		return "<a href=\"http://weibo.com/\" rel=\"nofollow\">" + st.getString("source") + "</a>";
	}

	private static JSONObject profile(ApiServer s, JSONObject u) throws Exception {
		int count = 0;
		JSONArray statuses = s.seed("weiquan").getJSONArray("statuses");
		for (int i = 0; i < statuses.length(); i++) {
			if (statuses.getJSONObject(i).getString("user").equals(u.getString("name"))) {
				count++;
			}
		}
		return new JSONObject().put("location", u.getString("location")).put("friends_count", u.getInt("friends"))
				.put("followers_count", u.getInt("followers")).put("statuses_count", count)
				.put("description", u.getString("description"));
	}

	/** The user of that name, or an empty object. */
	private static JSONObject user(ApiServer s, String name) throws Exception {
		JSONArray users = s.seed("weiquan").getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("name").equals(name)) {
				return users.getJSONObject(i);
			}
		}
		return new JSONObject();
	}
}
