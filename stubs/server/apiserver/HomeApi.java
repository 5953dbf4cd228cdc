/*
 * Part of the API stand-in (see ApiServer): the home screen's scripts — the banner pages (indexpic.php),
 * the weather of a city (weather.php) and the device report sent at start-up (mobile_client.php).
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApi {

	static void register(final ApiServer s) {
		s.on("indexpic.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray banners = s.seed("home").getJSONArray("banners");
				JSONArray out = new JSONArray();
				for (int i = 0; i < banners.length(); i++) {
					JSONObject b = banners.getJSONObject(i);
					out.put(new JSONObject().put("id", b.getString("id")).put("title", b.getString("title"))
							.put("outlink", b.getString("outlink")).put("indexpic", s.image("banner" + b.getString("id"))));
				}
				return out.toString();
			}
		});
		s.on("weather.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONObject cities = s.seed("home").getJSONObject("weather");
				if (!cities.has(r.get("name"))) {
					return ApiServer.error("404", "没有该城市的天气");
				}
				JSONObject city = cities.getJSONObject(r.get("name"));
				JSONArray days = city.getJSONArray("days");
				JSONArray out = new JSONArray();
				for (int i = 0; i < days.length(); i++) {
					JSONObject d = days.getJSONObject(i);
					JSONObject day = new JSONObject().put("report", d.getString("report")).put("temp", d.getString("temp"))
							.put("icon", new JSONArray().put(s.image("weather_" + d.getString("icon"))));
					if (i == 0) {
						day.put("fl", city.getString("fl")).put("zwx", city.getString("zwx")).put("pm25", city.getString("pm25"))
								.put("update_time", String.valueOf(city.getLong("update_time")))
								.put("realtime", city.getJSONObject("realtime"))
								.put("bg_image", new JSONArray().put(s.image("weather_bg_" + d.getString("icon"))));
					}
					out.put(day);
				}
				return out.toString();
			}
		});
		s.on("mobile_client.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONObject client = new JSONObject(r.params);
				s.seed("home").getJSONArray("clients").put(client);
				return new JSONObject().put("id", s.seed("home").getJSONArray("clients").length()).toString();
			}
		});
	}
}
