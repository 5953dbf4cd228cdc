/*
 * Part of the API stand-in (see ApiServer): a user's own help requests (whom to ask, sending) and tip-offs.
 * seed("myhelp") holds "accounts" (whom one can ask: seekhelp_account.php) and "contributes" (the tip-offs:
 * contribute_show.php pages them newest first, contribute.php adds one). seekhelp_create.php adds the signed-in
 * member's help request to seed("interactive")'s "helps", in InteractiveApi's shape, where seekhelp.php and
 * seekhelp_detail.php find it. As in InteractiveApi, the seeds keep an image as a name this server serves and a
 * media file as a path under media/.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class MyHelpApi {

	static void register(final ApiServer s) {
		s.on("seekhelp_account.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				return s.seed("myhelp").getJSONArray("accounts").toString();
			}
		});
		// a help request (multipart, access_token in the query): the text, whom to ask and the files
		s.on("seekhelp_create.php", new MemberApi.UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				if (r.get("content").trim().length() == 0) {
					return ApiServer.error("400", "请输入求助内容");
				}
				JSONArray helps = s.seed("interactive").getJSONArray("helps");
				String id = String.valueOf(ApiServer.nextId(helps));
				JSONObject account = ApiServer.byId(s.seed("myhelp").getJSONArray("accounts"), r.get("account_id"));
				JSONObject help = new JSONObject().put("id", id).put("member_id", user.getString("member_id"))
						.put("member_name", user.getString("member_name")).put("member_avatar", user.optString("avatar"))
						.put("title", r.get("content")).put("content", r.get("content"))
						.put("account_id", r.get("account_id")).put("account_name", account == null ? "" : account.getString("name"))
						.put("create_time", String.valueOf(System.currentTimeMillis() / 1000))
						.put("is_push", "0").put("status", "0").put("is_reply", "0");
				attach(r, help, "help" + id, "image_url", "video_source_url", "audio_url");
				if (help.has("video_source_url")) {
					help.put("video_url", "help" + id + "_video");
				}
				helps.put(help);
				return new JSONObject().put("id", id).toString();
			}
		});
		s.on("contribute_show.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray list = InteractiveApi.newest(s.seed("myhelp").getJSONArray("contributes"));
				return InteractiveApi.answer(s, ApiServer.page(list, r)).toString();
			}
		});
		// a tip-off (multipart, access_token in the query), kept at the top of the tip-offs
		s.on("contribute.php", new MemberApi.UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				if (r.get("content").trim().length() == 0) {
					return ApiServer.error("400", "请输入报料内容");
				}
				JSONArray list = s.seed("myhelp").getJSONArray("contributes");
				String id = String.valueOf(ApiServer.nextId(list));
				JSONObject c = tipOff(id, r, user);
				attach(r, c, "contribute" + id, "image_url_submit", "video_url_submit", "audio_url");
				list.put(c);
				return new JSONObject().put("id", id).toString();
			}
		});
	}

	/** A new, unaudited tip-off of the user, in the shape contribute_detail.php reads (posts have it too). */
	static JSONObject tipOff(String id, ApiServer.Request r, JSONObject user) throws Exception {
		return new JSONObject().put("id", id).put("title", r.get("title")).put("content", r.get("content"))
				.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("audit", "未审核").put("user_name", user.getString("member_name"))
				.put("member_id", user.getString("member_id")).put("name", "").put("opinion", "");
	}

	/** Keeps the posted photo (photos[]) as an image name and a video or recording (video[]) as a media path. */
	static void attach(ApiServer.Request r, JSONObject into, String name, String imageKey, String videoKey,
			String audioKey) throws Exception {
		if (r.files.containsKey("photos[]")) {
			into.put(imageKey, name);
		}
		String media = r.get("video[]");
		if (media.length() > 0) {
			into.put(media.matches(".*\\.(amr|mp3|3ga|m4a)$") ? audioKey : videoKey, "media/" + name + "_" + media);
		}
	}
}
