/*
 * Part of the API stand-in (see ApiServer): the interactive posts, everyone's help requests, help details and comments.
 * seed("interactive") holds "posts" (contribute_show_hd/contribute_detail/contribute_hd), "helps" (seekhelp*.php;
 * MyHelpApi's seekhelp_create.php adds to it too) and "comments" (seekhelp_comment*.php). Lists are newest first
 * (highest id) and paged by offset. In the seed an image is a name this server serves and a media file a path
 * under media/; answers carry them as image objects and URLs of this server.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class InteractiveApi {

	private static final String[] IMAGES = {"member_avatar", "image_url", "video_url", "reply_pic", "reply_video_url",
			"image_url_submit"};

	static void register(final ApiServer s) {
		// the interactive posts, newest first
		s.on("contribute_show_hd.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				return ApiServer.page(answer(s, newest(s.seed("interactive").getJSONArray("posts"))), r).toString();
			}
		});
		s.on("contribute_detail.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONObject post = ApiServer.byId(s.seed("interactive").getJSONArray("posts"), r.get("id"));
				if (post == null) {
					// the tip-offs (MyHelpApi) open in the same detail screen
					post = ApiServer.byId(s.seed("myhelp").getJSONArray("contributes"), r.get("id"));
				}
				if (post == null) {
					return ApiServer.error("404", "内容不存在");
				}
				return new JSONArray().put(answer(s, post)).toString();
			}
		});
		// a post (multipart, access_token in the query): the text, the location and the files it carries
		s.on("contribute_hd.php", new MemberApi.UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				if (r.get("content").trim().length() == 0) {
					return ApiServer.error("400", "输入内容不能为空");
				}
				JSONArray posts = s.seed("interactive").getJSONArray("posts");
				String id = String.valueOf(ApiServer.nextId(posts));
				JSONObject post = MyHelpApi.tipOff(id, r, user)
						.put("baidu_latitude", r.get("baidu_latitude")).put("baidu_longitude", r.get("baidu_longitude"));
				JSONObject files = new JSONObject();
				for (String part : r.files.keySet()) {
					files.put(part, new JSONObject().put("name", r.get(part)).put("size", r.files.get(part).length));
				}
				post.put("files", files);
				MyHelpApi.attach(r, post, "post" + id, "image_url_submit", "video_url_submit", "audio_url");
				posts.put(post);
				return new JSONArray().put(InteractiveApi.answer(s, post)).toString();
			}
		});
		// help requests: everyone's (is_push=1&status=1) or a member's own (access_token + member_id)
		s.on("seekhelp.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				String member = r.get("member_id");
				if (r.get("access_token").length() > 0 || member.length() > 0) {
					JSONObject user = MemberApi.byKey(s, "access_token", r.get("access_token"));
					if (user == null || !user.getString("member_id").equals(member)) {
						return MemberApi.notSignedIn();
					}
				}
				JSONArray all = s.seed("interactive").getJSONArray("helps");
				JSONArray out = new JSONArray();
				for (int i = 0; i < all.length(); i++) {
					JSONObject h = all.getJSONObject(i);
					if ((member.length() == 0 || member.equals(h.optString("member_id")))
							&& (r.get("is_push").length() == 0 || r.get("is_push").equals(h.optString("is_push")))
							&& (r.get("status").length() == 0 || r.get("status").equals(h.optString("status")))) {
						out.put(h);
					}
				}
				return ApiServer.page(answer(s, newest(out)), r).toString();
			}
		});
		s.on("seekhelp_detail.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONObject help = ApiServer.byId(s.seed("interactive").getJSONArray("helps"), r.get("id"));
				if (help == null) {
					return ApiServer.error("404", "求助不存在");
				}
				return new JSONArray().put(answer(s, help)).toString();
			}
		});
		// the comments of a help request, newest first
		s.on("seekhelp_comment.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				return ApiServer.page(newest(comments(s, r.get("cid"))), r).toString();
			}
		});
		s.on("seekhelp_comment_create.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONObject user = MemberApi.byKey(s, "access_token", r.get("access_token"));
				if (user == null) {
					return ApiServer.error("401", "请先登录");
				}
				if (ApiServer.byId(s.seed("interactive").getJSONArray("helps"), r.get("cid")) == null) {
					return ApiServer.error("404", "求助不存在");
				}
				if (r.get("content").trim().length() == 0) {
					return ApiServer.error("400", "请输入评论内容");
				}
				JSONArray comments = s.seed("interactive").getJSONArray("comments");
				JSONObject c = new JSONObject().put("id", String.valueOf(ApiServer.nextId(comments))).put("cid", r.get("cid"))
						.put("member_id", user.getString("member_id")).put("member_name", user.getString("member_name"))
						.put("content", r.get("content")).put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
				comments.put(c);
				return c.toString();
			}
		});
	}

	/** An item as the app reads it: images as image objects, media paths as URLs, a help's comment count. */
	private static JSONObject answer(ApiServer s, JSONObject item) throws Exception {
		JSONObject out = new JSONObject(item.toString());
		out.remove("files");
		for (String key : IMAGES) {
			Object v = item.opt(key);
			if (v instanceof String && ((String) v).length() > 0) {
				out.put(key, s.image((String) v));
			}
		}
		for (Iterator<String> it = item.keys(); it.hasNext();) {
			String key = it.next();
			if (item.get(key) instanceof String && item.getString(key).startsWith("media/")) {
				out.put(key, s.url(item.getString(key)));
			}
		}
		if (item.has("is_push")) {
			out.put("comment_num_help", String.valueOf(comments(s, item.getString("id")).length()));
		}
		return out;
	}

	static JSONArray answer(ApiServer s, JSONArray items) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			out.put(answer(s, items.getJSONObject(i)));
		}
		return out;
	}

	private static JSONArray comments(ApiServer s, String cid) throws Exception {
		JSONArray all = s.seed("interactive").getJSONArray("comments");
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("cid").equals(cid)) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}

	/** The items by id, highest (newest) first. */
	static JSONArray newest(JSONArray items) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			list.add(items.getJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id"));
			}
		});
		return new JSONArray(list);
	}

}
