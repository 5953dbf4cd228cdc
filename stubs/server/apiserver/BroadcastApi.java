/*
 * Part of the API stand-in (see ApiServer): live radio and on-demand programmes (channel.php, program.php, column.php, vod.php).
 * Today's programmes are timed from the current day (or from the seed's "clock", in ms, when a test sets one), so one
 * of them is on air; aired ones have a replay stream. Stream URLs point at this server's /stream/ (nothing fetches them
 * under the tests: they register them with ShadowMediaPlayer).
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class BroadcastApi {

	static void register(final ApiServer s) {
		// the live channel: its stream, preview image, and the programme on air and the next one
		s.on("channel.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONObject seed = s.seed("broadcast");
				JSONObject channel = seed.getJSONObject("channel");
				JSONArray programs = seed.getJSONArray("programs");
				long now = now(seed), midnight = midnight(now);
				int cur = 0;
				for (int i = 0; i < programs.length(); i++) {
					if (time(midnight, programs.getJSONObject(i).getString("start")) <= now) {
						cur = i;
					}
				}
				JSONObject c = programs.getJSONObject(cur), n = programs.getJSONObject((cur + 1) % programs.length());
				return new JSONArray().put(new JSONObject().put("m3u8", stream(s, channel.getString("stream")))
						.put("snap", s.image(channel.getString("snap")))
						.put("cur_program", new JSONObject().put("program", c.getString("theme")).put("start_time", c.getString("start")))
						.put("next_program", new JSONObject().put("program", n.getString("theme")).put("start_time", n.getString("start"))))
						.toString();
			}
		});
		// today's programmes: aired ones (display 1) with their replay, the one on air (zhi_play 1), later ones (display 0)
		s.on("program.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONObject seed = s.seed("broadcast");
				JSONArray programs = seed.getJSONArray("programs");
				long now = now(seed), midnight = midnight(now);
				String dates = new SimpleDateFormat("yyyy-MM-dd").format(midnight);
				JSONArray out = new JSONArray();
				for (int i = 0; i < programs.length(); i++) {
					JSONObject p = programs.getJSONObject(i);
					long start = time(midnight, p.getString("start")), end = time(midnight, p.getString("end"));
					boolean onAir = start <= now && now < end;
					out.put(new JSONObject().put("id", p.getString("id")).put("theme", p.getString("theme"))
							.put("display", start <= now ? "1" : "0").put("zhi_play", onAir ? "1" : "0")
							.put("m3u8", end <= now ? stream(s, "replay/" + p.getString("id") + ".mp3") : "")
							.put("start", p.getString("start")).put("end", p.getString("end")).put("dates", dates)
							.put("start_time", String.valueOf(start / 1000)));
				}
				return out.toString();
			}
		});
		// the on-demand columns
		s.on("column.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray columns = s.seed("broadcast").getJSONArray("columns");
				JSONArray out = new JSONArray();
				for (int i = 0; i < columns.length(); i++) {
					JSONObject c = columns.getJSONObject(i);
					out.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
							.put("content", c.getString("content")).put("keywords", c.getString("keywords"))
							.put("indexpic", s.image("column" + c.getString("id"))));
				}
				return out.toString();
			}
		});
		// a column's episodes, paged by offset
		s.on("vod.php", new ApiServer.Handler() {
			@Override
			public String handle(ApiServer.Request r) throws Exception {
				JSONArray episodes = s.seed("broadcast").getJSONArray("episodes");
				String host = s.url("");
				JSONArray all = new JSONArray();
				for (int i = 0; i < episodes.length(); i++) {
					JSONObject e = episodes.getJSONObject(i);
					if (e.getString("column_id").equals(r.get("column_id"))) {
						all.put(new JSONObject().put("id", e.getString("id")).put("title", e.getString("title"))
								.put("publish_time", e.getString("publish_time"))
								.put("video", new JSONObject().put("host", host).put("dir", "stream").put("filepath", "vod/")
										.put("filename", e.getString("id") + ".mp3").put("duration", e.getString("duration"))));
					}
				}
				return ApiServer.page(all, r).toString();
			}
		});
	}

	private static String stream(ApiServer s, String name) throws Exception {
		return s.url("stream/" + name);
	}

	private static long now(JSONObject seed) {
		return seed.optLong("clock", System.currentTimeMillis());
	}

	private static long midnight(long now) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** "HH:mm" of the day starting at midnight, in ms ("24:00" is the day's end). */
	private static long time(long midnight, String hhmm) {
		String[] t = hhmm.split(":");
		return midnight + (Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1])) * 60000L;
	}
}
