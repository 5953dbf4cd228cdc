/*
 * Part of the API stand-in (see ApiServer): the members (users) and their profiles. m_member.php answers the
 * profile of the user whose access_token is given, or an ErrorCode/ErrorText reply for an unknown token.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

class MemberApi {

	static void register(final ApiServer s) {
		s.on("m_member.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONObject user = byKey(s, "access_token", r.get("access_token"));
				if (user == null) {
					return ApiServer.error("401", "登录已失效，请重新登录");
				}
				return new JSONArray().put(profile(s, user)).toString();
			}
		});
	}

	/** The stored user whose field key has the value, or null. */
	static JSONObject byKey(ApiServer s, String key, String value) throws Exception {
		JSONArray users = s.seed("member").getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (value.length() > 0 && value.equals(u.optString(key))) {
				return u;
			}
		}
		return null;
	}

	/** A user as the app's JSON carries it (what UserJsonUtil.getSettingList reads); the password stays here. */
	static JSONObject profile(ApiServer s, JSONObject u) throws Exception {
		JSONObject p = new JSONObject();
		for (String key : new String[] {"member_id", "member_name", "access_token", "mobile", "email", "type"}) {
			p.put(key, u.optString(key));
		}
		p.put("is_bind_mobile", u.optString("mobile").length() > 0 ? "1" : "0");
		p.put("avatar", u.optString("avatar").length() > 0 ? s.image(u.getString("avatar"))
				: new JSONObject().put("host", "").put("dir", "").put("filepath", "").put("filename", ""));
		return p;
	}
}
