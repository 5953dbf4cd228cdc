/*
 * Part of the API stand-in (see ApiServer): the members (users), sign-in and profiles.
 * m_plant.php lists the sign-in platforms; m_check_mobile_bind.php tells whether a number belongs to a user;
 * m_sendcode.php issues an SMS code and keeps it in the seed ("codes", number -> code, as the phone would
 * receive it), m_check_verifycode.php checks it; m_register.php, m_reset_password.php and m_reset_mobile.php
 * take the code once; m_login.php signs in by number and password (or a Weibo account, made on first sign-in);
 * m_member.php answers the profile of an access_token; m_update_name/email/pass.php and the multipart
 * m_update_avatar.php (kept in "avatars", name -> base64) change it; about.php gives the station's html text.
 * Errors are ErrorCode/ErrorText replies.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Random;

class MemberApi {

	private static final Random random = new Random();

	/** A handler that works on the member seed, one request at a time. */
	abstract static class SeedHandler implements ApiServer.Handler {
		final ApiServer s;

		SeedHandler(ApiServer s) {
			this.s = s;
		}

		@Override
		public String handle(ApiServer.Request r) throws Exception {
			JSONObject seed = s.seed("member");
			synchronized (seed) {
				return answer(r, seed);
			}
		}

		abstract String answer(ApiServer.Request r, JSONObject seed) throws Exception;
	}

	/** A handler of the signed-in user, the one whose access_token the request carries; others are refused. */
	abstract static class UserHandler extends SeedHandler {

		UserHandler(ApiServer s) {
			super(s);
		}

		@Override
		String answer(ApiServer.Request r, JSONObject seed) throws Exception {
			JSONObject user = byKey(s, "access_token", r.get("access_token"));
			return user == null ? notSignedIn() : answer(r, seed, user);
		}

		abstract String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception;
	}

	static void register(final ApiServer s) {
		s.on("m_member.php", new UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				return new JSONArray().put(profile(s, user)).toString();
			}
		});
		s.on("m_plant.php", new SeedHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed) throws Exception {
				return seed.getJSONArray("plants").toString();
			}
		});
		s.on("m_check_mobile_bind.php", new SeedHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed) throws Exception {
				String bound = byKey(s, "mobile", r.get("tel")) != null ? "1" : "0";
				return new JSONArray().put(new JSONObject().put("is_bind", bound)).toString();
			}
		});
		s.on("m_sendcode.php", new SeedHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed) throws Exception {
				String mobile = r.get("mobile");
				if (mobile.length() == 0) {
					return ApiServer.error("0x0070", "请输入手机号");
				}
				JSONArray abnormal = seed.getJSONArray("abnormal_mobiles");
				for (int i = 0; i < abnormal.length(); i++) {
					if (mobile.equals(abnormal.getString(i))) {
						return ApiServer.error("0x0072", "该号码异常");
					}
				}
				seed.getJSONObject("codes").put(mobile, String.format("%06d", random.nextInt(1000000)));
				return new JSONArray().put(new JSONObject().put("mobile", mobile).put("result", "1")).toString();
			}
		});
		s.on("m_check_verifycode.php", new SeedHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed) throws Exception {
				String ok = codeMatches(seed, r.get("mobile"), r.get("verifycode")) ? "1" : "0";
				return new JSONArray().put(new JSONObject().put("result", ok)).toString();
			}
		});
		s.on("m_login.php", new SeedHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed) throws Exception {
				String type = r.get("type"), platformId = r.get("platform_id");
				JSONObject user;
				if ("shouji".equals(type)) {
					user = byKey(s, "mobile", platformId);
					if (user == null) {
						return ApiServer.error("0x0021", "该手机号尚未注册");
					}
					if (user.optString("password").length() == 0 || !user.optString("password").equals(r.get("password"))) {
						return ApiServer.error("0x0022", "密码错误");
					}
				} else {
					// 微博账号：按平台和平台id找，第一次登录时建立
					user = null;
					JSONArray users = seed.getJSONArray("users");
					for (int i = 0; i < users.length(); i++) {
						JSONObject u = users.getJSONObject(i);
						if (type.equals(u.optString("type")) && platformId.length() > 0 && platformId.equals(u.optString("platform_id"))) {
							user = u;
						}
					}
					if (user == null) {
						if (type.length() == 0 || platformId.length() == 0) {
							return ApiServer.error("0x0020", "登录信息不完整");
						}
						user = newUser(seed, r.get("nick_name"), "", "", type);
						user.put("platform_id", platformId);
					}
				}
				return new JSONArray().put(profile(s, user)).toString();
			}
		});
		s.on("m_register.php", new SeedHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed) throws Exception {
				String mobile = r.get("member_name");
				if (mobile.length() == 0 || r.get("password").length() == 0) {
					return ApiServer.error("0x0030", "手机号和密码不能为空");
				}
				if (byKey(s, "mobile", mobile) != null) {
					return ApiServer.error("0x0031", "该手机号已注册");
				}
				if (!takeCode(seed, mobile, r.get("mobile_verifycode"))) {
					return ApiServer.error("0x0032", "验证码不正确");
				}
				JSONObject user = newUser(seed, mobile, mobile, r.get("password"), "shouji");
				return new JSONArray().put(profile(s, user)).toString();
			}
		});
		s.on("m_reset_password.php", new SeedHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed) throws Exception {
				String mobile = r.get("member_name");
				JSONObject user = byKey(s, "mobile", mobile);
				if (user == null) {
					return ApiServer.error("0x0021", "该手机号尚未注册");
				}
				if (r.get("password").length() == 0) {
					return ApiServer.error("0x0030", "密码不能为空");
				}
				if (!takeCode(seed, mobile, r.get("verifycode"))) {
					return ApiServer.error("0x0032", "验证码不正确");
				}
				user.put("password", r.get("password"));
				return new JSONArray().put(new JSONObject().put("result", "1")).toString();
			}
		});
		s.on("m_reset_mobile.php", new UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				String mobile = r.get("new_mobile");
				JSONObject other = byKey(s, "mobile", mobile);
				if (other != null && other != user) {
					return ApiServer.error("0x0051", "该手机号已绑定其他账号");
				}
				if (!takeCode(seed, mobile, r.get("verifycode"))) {
					return ApiServer.error("0x0032", "验证码不正确");
				}
				user.put("mobile", mobile);
				return new JSONArray().put(profile(s, user)).toString();
			}
		});
		s.on("m_update_name.php", new UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				if (r.get("member_name").length() == 0) {
					return ApiServer.error("0x0061", "昵称不能为空");
				}
				user.put("member_name", r.get("member_name"));
				return new JSONArray().put(profile(s, user)).toString();
			}
		});
		s.on("m_update_email.php", new UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				user.put("email", r.get("email"));
				return new JSONArray().put(profile(s, user)).toString();
			}
		});
		s.on("m_update_pass.php", new UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				if (!user.optString("password").equals(r.get("old_password"))) {
					return ApiServer.error("0x0041", "原密码不正确");
				}
				if (r.get("password").length() == 0) {
					return ApiServer.error("0x0030", "密码不能为空");
				}
				user.put("password", r.get("password"));
				return new JSONArray().put(new JSONObject().put("result", "1")).toString();
			}
		});
		s.on("m_update_avatar.php", new UserHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed, JSONObject user) throws Exception {
				byte[] file = r.files.get("avatar");
				if (file == null || file.length == 0) {
					return ApiServer.error("0x0081", "没有收到头像");
				}
				JSONObject avatars = seed.getJSONObject("avatars");
				String name = "avatar" + user.getString("member_id") + "_" + (avatars.length() + 1);
				avatars.put(name, Base64.getEncoder().encodeToString(file));
				user.put("avatar", name);
				return new JSONArray().put(profile(s, user)).toString();
			}
		});
		s.on("about.php", new SeedHandler(s) {
			@Override
			String answer(ApiServer.Request r, JSONObject seed) throws Exception {
				return new JSONArray().put(new JSONObject().put("about", seed.getString("about"))).toString();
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

	static String notSignedIn() throws Exception {
		return ApiServer.error("401", "登录已失效，请重新登录");
	}

	/** Whether the code is the one last sent to the number. */
	private static boolean codeMatches(JSONObject seed, String mobile, String code) throws Exception {
		String sent = seed.getJSONObject("codes").optString(mobile);
		return sent.length() > 0 && sent.equals(code);
	}

	/** Checks the code sent to the number and uses it up. */
	private static boolean takeCode(JSONObject seed, String mobile, String code) throws Exception {
		if (!codeMatches(seed, mobile, code)) {
			return false;
		}
		seed.getJSONObject("codes").remove(mobile);
		return true;
	}

	/** Adds a user with the next member_id and its own access_token. */
	private static JSONObject newUser(JSONObject seed, String name, String mobile, String password, String type) throws Exception {
		JSONArray users = seed.getJSONArray("users");
		int id = 0;
		for (int i = 0; i < users.length(); i++) {
			id = Math.max(id, Integer.parseInt(users.getJSONObject(i).getString("member_id")));
		}
		id++;
		JSONObject u = new JSONObject().put("member_id", String.valueOf(id)).put("member_name", name).put("mobile", mobile)
				.put("password", password).put("email", "").put("access_token", "token-" + id).put("type", type).put("avatar", "");
		users.put(u);
		return u;
	}
}
