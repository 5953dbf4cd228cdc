/*
 * Part of the API stand-in (see ApiServer): plain web pages (page/NAME.html) that the app's web view opens.
 * Each page of seed/pages.json is served as an HTML document with its title in <head><title> and its
 * paragraphs in the body.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

class PageApi {

	static void register(final ApiServer s) {
		Iterator<String> names = s.seed("pages").optJSONObject("pages").keys();
		while (names.hasNext()) {
			final String name = names.next();
			s.on("page/" + name + ".html", new ApiServer.Handler() {
				@Override
				public String handle(ApiServer.Request r) throws Exception {
					JSONObject page = s.seed("pages").getJSONObject("pages").getJSONObject(name);
					StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
							.append(escape(page.getString("title"))).append("</title></head><body>");
					JSONArray paragraphs = page.getJSONArray("paragraphs");
					for (int i = 0; i < paragraphs.length(); i++) {
						html.append("<p>").append(escape(paragraphs.getString(i))).append("</p>");
					}
					return html.append("</body></html>").toString();
				}
			});
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
